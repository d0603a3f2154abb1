package com.nearme.dating.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.dating.Class.CommentClass;
import com.nearme.dating.Class.LikesClass;
import com.nearme.dating.Class.NotificationsClass;
import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.Class.RepportClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.Push.RapidPushReceiver;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.Comment.CommentsFragment;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Rapidlove.profile.ProfileFragment;
import com.nearme.dating.Rapidlove.profile.UserProfileFragment;
import com.nearme.dating.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.SaveCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Equals the 0 that RecyclerView.Adapter's default getItemViewType returns, so with that
     * default every row is created from item_feed and bound as a post.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private int lastPosition = -1;
    /**
     * Used for the progress dialogs and to inflate the edit dialog; the other dialogs and toasts
     * in a row use the row view's own context instead.
     */
    final Context mContext;
    /**
     * Holds one PostsClass per row, typed as Object; onBindViewHolder casts each element, so a
     * non-PostsClass element at a post row throws ClassCastException. The adapter removes and
     * replaces entries in this same list, so the caller's list changes too.
     */
    private final List<Object> mPostsClasses;
    private Activity mActivity;
    /**
     * Reassigned from User.getCurrentUser() on every bind and read later by the listeners of all
     * rows, as the like author, notification sender, report author and in the owner check.
     */
    User mCurrentUser;

    /**
     * Creates the adapter for the given list of posts.
     *
     * @param context the context used for dialogs and layouts
     */
    public PostsAdsAdapter(Context context, List<Object> postsClasses) {
        // Only the context and list are stored here; no view or network work happens until
        // RecyclerView asks for holders.
        mContext = context;
        mPostsClasses = postsClasses;
    }

    /**
     * Creates a holder for a row type; a view type other than MENU_ITEM_VIEW_TYPE yields null, so
     * only type 0 rows can be shown.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                // Inflating with parent and attachToRoot false gives the row the parent's layout
                // params while leaving RecyclerView to attach it.
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_feed, parent, false);
                // The ViewHolder constructor looks up all child views once, so binding can reuse
                // them without further findViewById calls.
                viewHolder = new ViewHolder(menuItemLayoutView);
                break;
            // Any other view type falls through to a null holder.
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    /**
     * Fills a recycled holder for one post and installs fresh listeners; since holders are reused,
     * every view touched here is set on both branches of its condition so state from a previous
     * post never leaks into this one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType decides which branch runs; with the default of 0 every position takes
        // the post branch.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                final ViewHolder viewHolder = (ViewHolder) holder;
                // position is the index at bind time and is captured by the callbacks and
                // listeners below; they write back to this same index later.
                final PostsClass postsClass = (PostsClass) mPostsClasses.get(position);
                // The row's own context is used for Picasso, dialogs and strings so they tie to
                // the hosting screen.
                Context context = holder.itemView.getContext();

                // Any non-null edited value shows the "Edited" label; null hides it with
                // INVISIBLE, so it keeps its space in the layout.
                if (postsClass.getEdited() != null) {
                    viewHolder.edited.setText("Edited");
                    viewHolder.edited.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.edited.setVisibility(View.INVISIBLE);
                }

                // Read again on each bind so the listeners created below compare against and act
                // as whoever is logged in now.
                mCurrentUser = (User) User.getCurrentUser();

                // With no place the view is GONE, so it takes no space and the header closes up.
                if (postsClass.getPlace() != null) {
                    viewHolder.place.setText(postsClass.getPlace());
                    viewHolder.place.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.place.setVisibility(View.GONE);
                }

                // set the author photo
                if (postsClass.getAuthor().getPhotoUrl().isEmpty()) {
                    // getPhotoUrl() must not be null here, as isEmpty() is called on it; an empty
                    // string shows the bundled default photo without any request.
                    viewHolder.userPhoto.setImageResource(R.drawable.profile_default_photo);
                } else {
                    // fit() scales the image to the view's measured size; the default photo shows
                    // while loading and again on any load error.
                    Picasso.with(context)
                            .load(postsClass.getAuthor().getPhotoUrl())
                            .error(R.drawable.profile_default_photo)
                            .fit()
                            .placeholder(R.drawable.profile_default_photo)
                            .into((viewHolder.userPhoto));

                }

                // Tapping the comments counter opens the same CommentsFragment as the comments
                // button below, passing the post's objectId under "objectID".
                viewHolder.tsCommentsCounter.setOnClickListener(view1 -> {
                    // The cast requires the row to live inside a RapidLoveActivity; any other host
                    // throws ClassCastException on tap.
                    RapidLoveActivity activity = (RapidLoveActivity) view1.getContext();
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    CommentsFragment commentsFragment = new CommentsFragment();
                    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, commentsFragment);
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", postsClass.getObjectId());
                    commentsFragment.setArguments(bundle);
                    // Adding to the back stack lets the back key return to the feed instead of
                    // leaving the activity.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                });


                // Joins first and last name with one space, for example "Ann" and "Lee" give "Ann
                // Lee"; a null part is printed as "null".
                viewHolder.fullname.setText(String.format("%s %s", postsClass.getAuthor().getColFirstName(), postsClass.getAuthor().getColLastName()));

                // Shows the post's short time string as it comes from PostsClass, with no
                // formatting here.
                viewHolder.time.setText(postsClass.getTimeShort());

                String imageUrlHolder = postsClass.getPostImageUrl();
                // getPostImageUrl() must not be null; an empty string means no image, and only the
                // gray background is shown: a reused row's request and image are cleared.
                if (imageUrlHolder.isEmpty()) {
                    Picasso.with(context).cancelRequest(viewHolder.PostImage);
                    viewHolder.PostImage.setImageDrawable(null);
                    viewHolder.PostImage.setBackgroundResource(R.color.gray1);
                } else {
                    // The spinner is shown in white until Picasso's callback hides it on either
                    // success or error.
                    viewHolder.progressBarLoad.setVisibility(View.VISIBLE);
                    viewHolder.progressBarLoad.setColor(Color.WHITE);
                    // The gray color stands in as placeholder and error image, matching the
                    // empty-image branch, so every outcome leaves a gray area at worst.
                    Picasso.with(context)
                            .load(postsClass.getPostImageUrl())
                            .error(R.color.gray1)
                            .fit()
                            .placeholder(R.color.gray1)
                            .into(viewHolder.PostImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Called on the main thread by Picasso once the image is set.
                                    viewHolder.progressBarLoad.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    // On failure the gray background is set again in addition to
                                    // the gray error drawable, and the spinner is hidden.
                                    viewHolder.PostImage.setBackgroundResource(R.color.gray1);
                                    viewHolder.progressBarLoad.setVisibility(View.GONE);
                                }
                            });
                }

                // The comment icon and the comment counter both open the comments of this post in
                // the main container.
                viewHolder.mbtnComments.setOnClickListener(view -> {
                    RapidLoveActivity activity = (RapidLoveActivity) view.getContext();
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    CommentsFragment commentsFragment = new CommentsFragment();
                    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, commentsFragment);
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", postsClass.getObjectId());
                    commentsFragment.setArguments(bundle);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                });

                // Counts the rows of the "like" class that point at this post; the result becomes
                // the text of the likes counter.
                ParseQuery<LikesClass> countLikes = ParseQuery.getQuery("like");
                countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);
                // CACHE_THEN_NETWORK can call the callback twice, first with the cached count and
                // then with the network count, so the counter may update twice per bind.
                countLikes.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                countLikes.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        // The holder may have been recycled for another row by the time the count
                        // arrives; comparing getAdapterPosition with the captured position drops
                        // stale results, for example a holder bound for row 3 and now showing row
                        // 10 ignores row 3's count. NO_POSITION (-1) also fails this check.
                        if (e == null && viewHolder.getAdapterPosition() == position) {
                            // The plural resource picks its form from count and formats count into
                            // it, so 1 and 5 can read differently.
                            viewHolder.tsLikesCounter.setCurrentText(viewHolder.vImageRoot.getResources()
                                    .getQuantityString(R.plurals.likes_count, count, count));
                        }
                    }
                });

                // Same pattern as the likes count, over the "comments" class, filling the comments
                // counter.
                ParseQuery<CommentClass> countCooments = ParseQuery.getQuery("comments");
                countCooments.whereEqualTo(LikesClass.COL_POST, postsClass);
                countCooments.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                countCooments.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        // Same stale-holder check as for likes: only a holder still at the bound
                        // position gets the comment count.
                        if (e == null && viewHolder.getAdapterPosition() == position) {
                            viewHolder.tsCommentsCounter.setCurrentText(viewHolder.vImageRoot.getResources()
                                    .getQuantityString(R.plurals.comments_count, count, count));
                        }
                    }
                });

                // Looks for the current user's own like on this post; a match turns the heart red,
                // while no match or an error leaves the grey heart that each bind starts from.
                viewHolder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                // Matches on both post and author, so at most the first like of this user on this
                // post is fetched.
                ParseQuery<LikesClass> CheckLike = ParseQuery.getQuery("like");
                CheckLike.whereEqualTo(LikesClass.COL_POST, postsClass);
                CheckLike.whereEqualTo(LikesClass.COL_AUTHOR, mCurrentUser);

                CheckLike.getFirstInBackground(new GetCallback<LikesClass>() {
                    @Override
                    public void done(LikesClass object, ParseException e) {
                        // Only a found like changes the icon; errors, including not found, keep
                        // the grey heart set just above.
                        if (object != null) {
                            viewHolder.btnLike.setImageResource(R.drawable.ic_heart_red);
                        }
                    }
                });


                // Acts as a toggle: the server is asked for this user's like on the post and the
                // action depends on whether it exists.
                viewHolder.btnLike.setOnClickListener(view -> {
                    // The heart turns red at once, before any query returns; the callbacks below
                    // set the final icon.
                    viewHolder.btnLike.setImageResource(R.drawable.ic_heart_red);

                    // an existing like is removed; when none is found, a new like is stored
                    ParseQuery<LikesClass> LikeQuery = LikesClass.getQuery();
                    //to get the current user
                    User currentUser = (User) User.getCurrentUser();
                    // Set the column property and value
                    LikeQuery.whereEqualTo(LikesClass.COL_AUTHOR, currentUser);
                    LikeQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
                    //Return result if they were all equal to the property and value

                    LikeQuery.getFirstInBackground(new GetCallback<LikesClass>() {
                        // e is null only when a like exists; then it is removed. The not-found
                        // error code means no like, and a new one is created. Any other error code
                        // has no branch, so the heart stays red as set at the start of the click.
                        public void done(LikesClass update, ParseException e) {
                            if (e == null) {
                                // The like row is removed first; the matching notification is only
                                // looked up after this delete succeeds.
                                update.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            // Grey heart once the server confirms the like is
                                            // gone.
                                            viewHolder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);

                                            // Finds the "like" notification that this user sent to
                                            // the post author for this post, so unliking also
                                            // withdraws the notification.
                                            ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
                                            //to get the current user
                                            User deleteUser = (User) User.getCurrentUser();
                                            deleteNotification.whereEqualTo(NotificationsClass.COL_AUTHOR, deleteUser);
                                            deleteNotification.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, postsClass.getAuthor());
                                            deleteNotification.whereEqualTo(NotificationsClass.COL_POST, postsClass);
                                            deleteNotification.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");

                                            //asking for the notification
                                            deleteNotification.getFirstInBackground((object, error) -> {
                                                // Only the first match is deleted, and the delete
                                                // runs without a callback; no notification found
                                                // leaves nothing to do.
                                                if (object != null) {
                                                    object.deleteInBackground();
                                                }
                                            });
                                            // Rebinds every visible row, which reruns the count
                                            // and like queries so the likes counter shows the
                                            // lower total.
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {

                                // The new like links to the post through a relation under key
                                // "post" and stores the current user as its author.
                                LikesClass likesClass = new LikesClass();
                                ParseRelation relation = likesClass.getRelation("post");
                                relation.add(postsClass);

                                // Store the current user as the author
                                likesClass.setAuthor(mCurrentUser);
                                // Everything after the like is saved, the notification, push and
                                // recount, runs only inside this callback, so a failed save sends
                                // nothing.
                                likesClass.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            // Posts with a photo file get a notification that also
                                            // carries that file; otherwise the same notification
                                            // is built without an image.
                                            if (postsClass.getPostPhotoFile() != null) {
                                                NotificationsClass sendNotification = new NotificationsClass();

                                                // Store the current user as the author
                                                sendNotification.setAuthor(mCurrentUser);
                                                // get who post
                                                sendNotification.setToAuthor(postsClass.getAuthor());
                                                //get the post
                                                sendNotification.setPost(postsClass);
                                                sendNotification.setPostImage(postsClass.getPostPhotoFile());
                                                // The type "like" is the same value the unlike path
                                                // filters on to find and delete this notification.
                                                sendNotification.setColNotiType("like");

                                                // The push goes out only after the notification
                                                // record is stored.
                                                sendNotification.saveInBackground(e1 -> {
                                                    if (e1 == null) {
                                                        // push only when the post author has an installation and is not the current user
                                                        if (postsClass.getAuthor().getInstallation() != null && !postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                                                            String instalation = postsClass.getAuthor().getInstallation().getObjectId();
                                                            String messageText = context.getString(R.string.noti_like);
                                                            // Parameters for the "sendPush" cloud function: the
                                                            // author's installation id, the push type, the
                                                            // localized message, the sender's full name and id,
                                                            // and the post id as receiverId.
                                                            Map<String, Object> params = new HashMap<String, Object>();
                                                            params.put("instalation", instalation);
                                                            params.put("type", RapidPushReceiver.PUSH_TYPE_LIKE);
                                                            params.put("message", messageText);
                                                            params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                            params.put("senderId", mCurrentUser.getObjectId());
                                                            params.put("receiverId", postsClass.getObjectId());
                                                            // Passed to the cloud function as a plain parameter
                                                            // named "useMasterKey".
                                                            params.put("useMasterKey", true);


                                                            // The result and any error of the cloud call are
                                                            // ignored; the like and notification are already
                                                            // saved either way.
                                                            ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                                public void done(String success, ParseException e) {
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            } else {
                                                // Same notification as above minus the post image,
                                                // since this post has no photo file.
                                                NotificationsClass sendNotification = new NotificationsClass();

                                                // Store the current user as the author
                                                sendNotification.setAuthor(mCurrentUser);
                                                // get who post
                                                sendNotification.setToAuthor(postsClass.getAuthor());
                                                //get the post
                                                sendNotification.setPost(postsClass);
                                                // The type must stay "like" so the unlike path can
                                                // match and delete it.
                                                sendNotification.setColNotiType("like");

                                                sendNotification.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        if (e == null) {
                                                            // push only when the post author has an installation and is not the current user
                                                            if (postsClass.getAuthor().getInstallation() != null && !postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                                                                String instalation = postsClass.getAuthor().getInstallation().getObjectId();
                                                                String messageText = context.getString(R.string.noti_like);
                                                                Map params = new HashMap<String, Object>();
                                                                params.put("instalation", instalation);
                                                                params.put("type", RapidPushReceiver.PUSH_TYPE_LIKE);
                                                                params.put("message", messageText);
                                                                params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                                params.put("senderId", mCurrentUser.getObjectId());
                                                                params.put("receiverId", postsClass.getObjectId());
                                                                params.put("useMasterKey", true);


                                                                ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                                    public void done(String success, ParseException e) {
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                });
                                            }

                                            // Recounts likes after the save so the counter
                                            // includes the new one; unlike the bind-time count,
                                            // this callback does not check the holder's position.
                                            ParseQuery<LikesClass> likeCount = ParseQuery.getQuery("like");
                                            likeCount.whereEqualTo(LikesClass.COL_POST, postsClass);
                                            likeCount.countInBackground(new CountCallback() {
                                                @Override
                                                public void done(int count, ParseException e) {
                                                    if (e == null) {
                                                        viewHolder.tsLikesCounter.setCurrentText(viewHolder.vImageRoot.getResources()
                                                                .getQuantityString(R.plurals.likes_count, count, count));
                                                    }
                                                }
                                            });
                                            // The heart is set red again once the save has
                                            // succeeded.
                                            viewHolder.btnLike.setImageResource(R.drawable.ic_heart_red);

                                        } else {
                                            // A failed save turns the heart back to grey, undoing
                                            // the optimistic red set at the start of the click.
                                            viewHolder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                                        }
                                    }
                                });
                            }
                        }
                    });
                });

                // The more button builds a menu that depends on ownership: the post author gets
                // management actions, everyone else can report the post.
                viewHolder.Edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The author of the post gets the edit options, everybody else can report it
                        if (postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                            // A non-null hidden value means the post is hidden, so the author is
                            // offered unhide instead of hide, plus delete and edit.
                            if (postsClass.getHidden() != null) {
                                // Actions are matched later by comparing the tapped text with
                                // these strings, so the order here only sets the display order.
                                final CharSequence[] items = {
                                        context.getString(R.string.not_hide_post),
                                        context.getString(R.string.delete_post),
                                        context.getString(R.string.edit_post)};

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int item) {
                                        // The edit_post entry has an empty branch, so choosing it
                                        // only closes the menu.
                                        if (items[item].equals(context.getString(R.string.edit_post))) {

                                        } else if (items[item].equals(context.getString(R.string.delete_post))) {
                                            // Deleting asks for confirmation first; the dialog
                                            // cannot be cancelled by tapping outside, so the user
                                            // must pick one of the two buttons.
                                            android.support.v7.app.AlertDialog.Builder confirmDialog = new android.support.v7.app.AlertDialog.Builder(context);

                                            // Setting Dialog Message
                                            confirmDialog.setTitle(context.getString(R.string.atten));
                                            confirmDialog
                                                    .setMessage(context.getString(R.string.dele_me));

                                            confirmDialog.setCancelable(false);
                                            confirmDialog.setPositiveButton(context.getString(R.string.dele_post),
                                                    new DialogInterface.OnClickListener() {
                                                        // Runs on the positive button; the negative button
                                                        // below only closes the dialog.
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Deletes the server object, then takes its row out
                                                            // of mPostsClasses.
                                                            postsClass.deleteInBackground(new DeleteCallback() {
                                                                @Override
                                                                public void done(ParseException e) {
                                                                    if (e == null) {
                                                                        Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                                        // Removes by object equality rather than index, so
                                                                        // the right entry goes even if its position has
                                                                        // shifted since the bind.
                                                                        mPostsClasses.remove(postsClass);
                                                                        // A full rebind is needed because every later row
                                                                        // moves up one index after the removal.
                                                                        notifyDataSetChanged();
                                                                    } else {
                                                                        Toast.makeText(context, "Post not deleted", Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    });

                                            confirmDialog.setNegativeButton(context.getString(R.string.conf_4),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    });

                                            confirmDialog.show();
                                        } else if (items[item].equals(context.getString(R.string.not_hide_post))) {
                                            // Unhiding asks for confirmation the same way as
                                            // delete, with a non-cancelable dialog.
                                            android.support.v7.app.AlertDialog.Builder confirmDialog = new android.support.v7.app.AlertDialog.Builder(context);

                                            // Setting Dialog Message
                                            confirmDialog.setTitle(context.getString(R.string.atten));
                                            confirmDialog
                                                    .setMessage(context.getString(R.string.not_hide_me));

                                            confirmDialog.setCancelable(false);
                                            confirmDialog.setPositiveButton(context.getString(R.string.not_hideh_post),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The post is fetched fresh from the "posts" class
                                                            // by objectId instead of editing the bound object;
                                                            // include("author") loads the author so the fetched
                                                            // copy can be bound later.
                                                            ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                                            query.include("author");

                                                            // Fetch the post and clear its hidden flag
                                                            query.getInBackground(postsClass.getObjectId(), new GetCallback<PostsClass>() {
                                                                // Only a successful fetch continues; any fetch error
                                                                // shows the not_hidden_not message.
                                                                public void done(PostsClass update, ParseException e) {
                                                                    if (e == null) {
                                                                        // Removing the hidden field turns the post back into
                                                                        // a visible one.
                                                                        update.remove(PostsClass.COL_HIDDEN);
                                                                        update.saveInBackground(new SaveCallback() {
                                                                            @Override
                                                                            public void done(ParseException e) {
                                                                                if (e == null) {
                                                                                    Toast.makeText(context, R.string.not_hidden_update, Toast.LENGTH_LONG).show();
                                                                                    // Replaces the entry at the index captured at bind
                                                                                    // time with the fetched and saved copy, then rebinds
                                                                                    // so the menu offers hide again.
                                                                                    mPostsClasses.set(position, update);
                                                                                    notifyDataSetChanged();
                                                                                } else {
                                                                                    Toast.makeText(context, R.string.not_hidden_not, Toast.LENGTH_LONG).show();
                                                                                }
                                                                            }
                                                                        });


                                                                    } else {
                                                                        Toast.makeText(context, R.string.not_hidden_not, Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            });


                                                        }
                                                    });

                                            confirmDialog.setNegativeButton(context.getString(R.string.conf_4),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    });

                                            confirmDialog.show();
                                        }
                                    }
                                });
                                builder.show();
                            } else {
                                // A visible post gets four entries: edit its text, hide, delete,
                                // and an edit_post entry whose branch is empty.
                                final CharSequence[] items = {
                                        context.getString(R.string.edit_this_post),
                                        context.getString(R.string.hide_post),
                                        context.getString(R.string.delete_post),
                                        context.getString(R.string.edit_post)};

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int item) {
                                        // Entries are told apart by text; if two of these string
                                        // resources had equal text, the first matching branch
                                        // below would run.
                                        if (items[item].equals(context.getString(R.string.edit_this_post))) {

                                            // Text editing goes through a non-cancelable
                                            // confirmation before any network call.
                                            android.support.v7.app.AlertDialog.Builder confirmDialog = new android.support.v7.app.AlertDialog.Builder(context);

                                            // Setting Dialog Message
                                            confirmDialog.setTitle(context.getString(R.string.atten));
                                            confirmDialog
                                                    .setMessage(context.getString(R.string.edit_me));

                                            confirmDialog.setCancelable(false);
                                            confirmDialog.setPositiveButton(context.getString(R.string.edit_this),
                                                    (dialog12, which) -> {
                                                        // The progress dialog stays up while the post is
                                                        // fetched and is dismissed on both the success and
                                                        // the error path.
                                                        showProgressBar("Wait...");
                                                        // Fetches the current server copy with its author so
                                                        // the edit dialog title can show the author's name.
                                                        ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                                        query.include("author");

                                                        // Fetch the post and show the edit dialog
                                                        query.getInBackground(postsClass.getObjectId(), (update, e) -> {
                                                            if (e == null) {
                                                                // Dismissed before the edit dialog opens, so only
                                                                // the dialog is shown while the user types.
                                                                dismissProgressBar();
                                                                // Inflated with mContext and no parent because the
                                                                // view goes into an AlertDialog, which attaches it
                                                                // itself.
                                                                View promptsView = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);
                                                                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(mContext);

                                                                alertDialogBuilder.setTitle(update.getAuthor().getColFirstName() + " " + update.getAuthor().getColLastName());
                                                                alertDialogBuilder.setIcon(R.drawable.passport_explore);
                                                                alertDialogBuilder.setView(promptsView);

                                                                // et_input in custom_dialog holds the new text; it
                                                                // starts empty here, so Update with no typing saves
                                                                // an empty text.
                                                                final EditText userInput = (EditText) promptsView.findViewById(R.id.et_input);

                                                                // set dialog message
                                                                alertDialogBuilder
                                                                        .setCancelable(false)
                                                                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                                            // Runs on Update: sets the new text, marks the post
                                                                            // as edited, and saves; the progress dialog covers
                                                                            // the save.
                                                                            public void onClick(DialogInterface dialog, int id) {
                                                                                showProgressBar("Updating...");
                                                                                userInput.setText(userInput.getText());
                                                                                // The whole text is replaced by the field's content.
                                                                                update.setText(userInput.getText().toString());
                                                                                // Sets the edited marker that the bind checks to
                                                                                // show the "Edited" label.
                                                                                update.setEdited("true");
                                                                                update.saveInBackground(new SaveCallback() {
                                                                                    @Override
                                                                                    public void done(ParseException e) {
                                                                                        if (e == null) {
                                                                                            dismissProgressBar();
                                                                                            Toast.makeText(context, R.string.updated, Toast.LENGTH_LONG).show();
                                                                                            // On success the saved copy replaces the bound entry
                                                                                            // and the rows are rebound, so the new text and the
                                                                                            // label appear.
                                                                                            mPostsClasses.set(position, update);
                                                                                            notifyDataSetChanged();
                                                                                            notifyItemChanged(position);
                                                                                        } else {
                                                                                            // Dismissal happens on both outcomes so the progress
                                                                                            // dialog never stays up after the save callback.
                                                                                            dismissProgressBar();
                                                                                            Toast.makeText(context, R.string.error_edit, Toast.LENGTH_LONG).show();
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                        })
                                                                        .setNegativeButton("Cancel",
                                                                                new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                                        dialog.cancel();
                                                                                    }
                                                                                });

                                                                // create alert dialog
                                                                android.app.AlertDialog alertDialog = alertDialogBuilder.create();

                                                                // show it
                                                                alertDialog.show();
                                                            } else {

                                                                // A failed fetch also closes the progress dialog
                                                                // before reporting that the object was not found.
                                                                dismissProgressBar();
                                                                Toast.makeText(context, "ObjectId not found", Toast.LENGTH_LONG).show();
                                                            }
                                                        });


                                                    });

                                            confirmDialog.setNegativeButton(context.getString(R.string.conf_4),
                                                    (dialog1, which) -> {

                                                    });

                                            confirmDialog.show();
                                        } else if (items[item].equals(context.getString(R.string.edit_post))) {

                                        } else if (items[item].equals(context.getString(R.string.delete_post))) {
                                            // Same confirm-then-delete flow as for hidden posts.
                                            android.support.v7.app.AlertDialog.Builder confirmDialog = new android.support.v7.app.AlertDialog.Builder(context);

                                            // Setting Dialog Message
                                            confirmDialog.setTitle(context.getString(R.string.atten));
                                            confirmDialog
                                                    .setMessage(context.getString(R.string.dele_me));

                                            confirmDialog.setCancelable(false);
                                            confirmDialog.setPositiveButton(context.getString(R.string.dele_post),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The server delete must succeed before the row is
                                                            // taken out of the list; on failure the list is left
                                                            // as it is.
                                                            postsClass.deleteInBackground(new DeleteCallback() {
                                                                @Override
                                                                public void done(ParseException e) {
                                                                    if (e == null) {
                                                                        Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                                        // Removal by object, then a full rebind, since rows
                                                                        // after it change index.
                                                                        mPostsClasses.remove(postsClass);
                                                                        notifyDataSetChanged();
                                                                        notifyItemChanged(position);
                                                                    } else {
                                                                        Toast.makeText(context, "Post not deleted", Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    });

                                            confirmDialog.setNegativeButton(context.getString(R.string.conf_4),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    });

                                            confirmDialog.show();
                                        } else if (items[item].equals(context.getString(R.string.hide_post))) {
                                            // Hiding also asks for confirmation with a
                                            // non-cancelable dialog.
                                            android.support.v7.app.AlertDialog.Builder confirmDialog = new android.support.v7.app.AlertDialog.Builder(context);

                                            // Setting Dialog Message
                                            confirmDialog.setTitle(context.getString(R.string.atten));
                                            confirmDialog
                                                    .setMessage(context.getString(R.string.hide_me));

                                            confirmDialog.setCancelable(false);
                                            // Fetches the post fresh by objectId, sets the hidden
                                            // field and saves it.
                                            confirmDialog.setPositiveButton(context.getString(R.string.hideh_post),
                                                    (dialog13, which) -> {
                                                        ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                                        query.include("author");

                                                        // Fetch the post and mark it as hidden
                                                        query.getInBackground(postsClass.getObjectId(), (update, e) -> {
                                                            if (e == null) {
                                                                // "YES" is what gets stored; the bind-time check
                                                                // only tests for a non-null hidden value, and the
                                                                // unhide path removes this same field.
                                                                update.put(PostsClass.COL_HIDDEN, "YES");
                                                                update.saveInBackground(new SaveCallback() {
                                                                    @Override
                                                                    public void done(ParseException e) {
                                                                        if (e == null) {
                                                                            Toast.makeText(context, R.string.hidden_update, Toast.LENGTH_LONG).show();
                                                                            // The saved copy replaces the entry at the bound
                                                                            // index so the next bind offers unhide.
                                                                            mPostsClasses.set(position, update);
                                                                            notifyDataSetChanged();
                                                                            notifyItemChanged(position);
                                                                        } else {
                                                                            Toast.makeText(context, R.string.not_hidden, Toast.LENGTH_LONG).show();
                                                                        }
                                                                    }
                                                                });


                                                            } else {

                                                                // Reached when the fetch fails for any reason, not
                                                                // only a missing object.
                                                                Toast.makeText(context, "ObjectId not found", Toast.LENGTH_LONG).show();
                                                            }
                                                        });


                                                    });

                                            confirmDialog.setNegativeButton(context.getString(R.string.conf_4),
                                                    (dialog14, which) -> {

                                                    });

                                            confirmDialog.show();
                                        }
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            // Anyone other than the author sees only a report entry and a cancel
                            // entry.
                            final CharSequence[] items = {
                                    context.getString(R.string.repport_post),
                                    context.getString(R.string.cancel)};


                            AlertDialog.Builder builder = new AlertDialog.Builder(context);

                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {

                                    // A report saves a RepportClass of type "post" that names the
                                    // reporter, the post's author and the post.
                                    if (items[item].equals(context.getString(R.string.repport_post))) {

                                        // Posts with a photo file also attach that file to the
                                        // report; otherwise the same report is saved without an
                                        // image.
                                        if (postsClass.getPostPhotoFile() != null) {
                                            RepportClass repportClass = new RepportClass();

                                            // Store the current user as the author
                                            repportClass.setAuthor(mCurrentUser);
                                            // get who post
                                            repportClass.setToAuthor(postsClass.getAuthor());
                                            //get the post
                                            repportClass.setPost(postsClass);
                                            //get the image
                                            repportClass.setPostImage(postsClass.getPostPhotoFile());
                                            // The type "post" marks the reported object as a post.
                                            repportClass.setColType("post");


                                            repportClass.saveInBackground(e -> {
                                                if (e == null) {
                                                    Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                                }
                                            });

                                        } else {
                                            // Same report without the image, for posts that have
                                            // no photo file.
                                            RepportClass repportClass = new RepportClass();

                                            // Store the current user as the author
                                            repportClass.setAuthor(mCurrentUser);
                                            // get who post
                                            repportClass.setToAuthor(postsClass.getAuthor());
                                            //get the post
                                            repportClass.setPost(postsClass);
                                            repportClass.setColType("post");


                                            repportClass.saveInBackground(e -> {
                                                if (e == null) {
                                                    Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                                }

                                            });


                                        }


                                    } else if (items[item].equals(context.getString(R.string.cancel))) {

                                        // Cancel just closes the menu; no record is written.
                                        dialog.dismiss();

                                    }


                                }
                            });
                            builder.show();
                        }
                    }
                });

                // Sets the post text every bind so a recycled holder never shows the previous
                // post's text.
                viewHolder.PostText.setText(postsClass.getText());
                // Tapping the header opens a profile: the user's own profile for their own posts,
                // otherwise the author's profile.
                viewHolder.PostHeader.setOnClickListener(v -> {
                    // Compares objectIds rather than object references, so two separately loaded
                    // copies of the same user still match.
                    if (postsClass.getAuthor().getObjectId().equals(User.getUser().getObjectId())) {

                        // Own profile: ProfileFragment opens with no arguments.
                        RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        ProfileFragment profileFragment = new ProfileFragment();
                        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, profileFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {

                        // Another user's profile: UserProfileFragment gets the author's objectId
                        // under "objectID".
                        RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        UserProfileFragment userProfileFragment = new UserProfileFragment();
                        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, userProfileFragment);
                        Bundle bundle = new Bundle();
                        // Same "objectID" key as CommentsFragment, but here it holds the author's
                        // id, not the post's.
                        bundle.putString("objectID", postsClass.getAuthor().getObjectId());
                        userProfileFragment.setArguments(bundle);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
                // Rows with any other view type are left unbound.
                break;
            default:
                break;
        }

    }

    /**
     * The row count follows mPostsClasses directly, so removals made by the delete actions shrink
     * it at once.
     */
    @Override
    public int getItemCount() {
        return mPostsClasses.size();
    }

    /**
     * Caches the child views of one item_feed row so binding can set them without further lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userPhoto;
        TextView fullname, time;
        TextView place, edited;
        TextView PostText;
        ImageView PostImage;
        RelativeLayout PostHeader;
        /**
         * Edit is the more button, which opens the author's or the reader's menu.
         */
        ImageButton mbtnComments, btnLike, Edit;
        /**
         * TextSwitchers let the counters change text with setCurrentText when the counts arrive.
         */
        TextSwitcher tsLikesCounter, tsCommentsCounter;
        FrameLayout vImageRoot;
        CustomProgressView progressBarLoad;

        /**
         * Every id must exist in item_feed; a missing one leaves its field null, and binding that
         * row throws.
         */
        ViewHolder(View view) {
            super(view);
            userPhoto = (CircleImageView) view.findViewById(R.id.user_iv);
            fullname = view.findViewById(R.id.display_name_tv);
            time = view.findViewById(R.id.timestamp_tv);
            place = view.findViewById(R.id.place_text);
            edited = view.findViewById(R.id.edited_text);
            PostText = view.findViewById(R.id.message_tv);
            PostImage = view.findViewById(R.id.ivFeedCenter);
            PostHeader = view.findViewById(R.id.header_rl);
            mbtnComments = view.findViewById(R.id.btnComments);
            btnLike = view.findViewById(R.id.btnLike);
            Edit = view.findViewById(R.id.btnMore);
            tsLikesCounter = view.findViewById(R.id.tsLikesCounter);
            tsCommentsCounter = view.findViewById(R.id.tsCommentsCounter);
            vImageRoot = view.findViewById(R.id.vImageRoot);
            progressBarLoad = view.findViewById(R.id.progress_bar_load);
        }
    }

    /**
     * One dialog reference shared by every row; each showProgressBar call replaces it, so
     * dismissProgressBar closes only the most recent one.
     */
    private Dialog progressDialog;

    /**
     * Shows an indeterminate progress dialog with an empty title and the given message, built from
     * mContext.
     */
    public void showProgressBar(String message) {
        progressDialog = ProgressDialog.show(mContext, "", message, true);
    }

    /**
     * Safe to call when nothing is showing: it only dismisses a dialog that exists and is
     * currently showing.
     */
    public void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
