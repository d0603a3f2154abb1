/*
 * Binds a paged feed of posts, loaded through a Parse query factory, into RecyclerView rows, and
 * connects each row's buttons to Parse reads and writes. onCreateViewHolder inflates the row
 * layout, ViewHolder caches its child views, and onBindViewHolder fills them from the post at the
 * bound position. onBindViewHolder also starts background count and like-lookup queries whose
 * callbacks write back into that same holder. Clicks on the comment counter, the comment button or
 * the header replace the activity's main container with a comments or profile fragment and push
 * the change onto the back stack. The like button toggles a like record together with its
 * notification and push. The more button offers hide, unhide, delete or report, depending on
 * whether the current user wrote the post, and calls loadObjects to refresh the feed after a
 * change.
 */
package com.nearme.dating.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nearme.dating.Utils.ParseRecyclerQueryAdapter;
import com.nearme.dating.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseRelation;
import com.parse.SaveCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Feed adapter over PostsClass items. The superclass runs the query from the factory and handles
 * paging, and loadObjects, inherited from it, reloads the whole list after a post is deleted,
 * hidden or unhidden.
 */
public class PostAdapter extends ParseRecyclerQueryAdapter<PostsClass, PostAdapter.ViewHolder> {

    private int lastPosition = -1;
    private Context context;
    /**
     * Signed-in user, re-read from User.getCurrentUser() on every bind. The like and more-menu
     * listeners read this field when they fire, not when they are created, so every row sees the
     * value stored by the most recent bind.
     */
    User mCurrentUser;

    /**
     * Passes the query factory and the stable-id flag unchanged to ParseRecyclerQueryAdapter,
     * which owns loading and paging.
     */
    public PostAdapter(ParseQueryAdapter.QueryFactory<PostsClass> theFactory, boolean stableIds) {
        super(theFactory, stableIds);
    }

    /**
     * Row shown where the next page can be loaded. A view passed in is returned as is; only when
     * none is given is view_load_more inflated, with no parent, and measured before it is
     * returned.
     */
    @Override
    public View getNextPageView(View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.view_load_more, null);
            view.measure(view.getMeasuredWidth(), view.getMeasuredWidth());
        }
        return view;
    }

    /**
     * Inflates item_feed with attachToRoot false, so the parent's layout params apply but
     * RecyclerView attaches the view itself when it places the row.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Fills a recycled holder from the post at this position. Every view whose state depends on
     * the post is set or reset here, because a recycled holder still shows whatever the last post
     * bound to it left behind. The counts and the like state arrive later from background queries.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Taken from the item view, so it is the context that hosts the list. This local hides the
        // unused field of the same name inside all the listeners below.
        final Context context = holder.itemView.getContext();
        final PostsClass postsClass = getItem(position);

        // Any non-null edited value shows the label. INVISIBLE, unlike GONE, keeps the label's
        // space, so the header lays out the same whether or not a post was edited.
        if (postsClass.getEdited() != null){
            holder.edited.setText("Edited");
            holder.edited.setVisibility(View.VISIBLE);
        }
        else
            holder.edited.setVisibility(View.INVISIBLE);

        // Refreshed on each bind so the listeners created below act for whoever is signed in at
        // this moment.
        mCurrentUser = (User) User.getCurrentUser();

        // A missing place uses GONE, so the row collapses the line instead of leaving a blank gap.
        if (postsClass.getPlace() != null) {
            holder.place.setText(postsClass.getPlace());
            holder.place.setVisibility(View.VISIBLE);
        }
        else
            holder.place.setVisibility(View.GONE);

        mCurrentUser = (User) User.getCurrentUser();

        // Assumes the author and its photo URL are non-null. An empty URL shows the bundled
        // default picture, and any other URL is loaded by Picasso, resized to fit, with a gray
        // placeholder shown until the image arrives.
        if (postsClass.getAuthor().getPhotoUrl().isEmpty())
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        else
            Picasso.with(context).load(postsClass.getAuthor().getPhotoUrl())
                    .fit()
                    .placeholder(R.color.gray1)
                    .into(holder.userPhoto);

        // Tapping the comment counter opens CommentsFragment for this post, passing the post's
        // objectId under "objectID". It does the same as the comment button below. The cast
        // assumes the row is hosted by RapidLoveActivity.
        holder.tsCommentsCounter.setOnClickListener(v -> {
            RapidLoveActivity activity = (RapidLoveActivity)v.getContext();
            FragmentManager manager = activity.getSupportFragmentManager();

            CommentsFragment fragment = new CommentsFragment();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();

            fragmentTransaction.replace(R.id.main_container, fragment);
            Bundle bundle = new Bundle();
            bundle.putString("objectID",  postsClass.getObjectId());
            fragment.setArguments(bundle);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        });

        // Joins first and last name with one space; for example "Ana" and "Ruiz" give "Ana Ruiz".
        holder.fullname.setText(String.format("%s %s", postsClass.getAuthor().getColFirstName(), postsClass.getAuthor().getColLastName()));
        holder.time.setText(postsClass.getTimeShort());

        String imageUrlHolder = postsClass.getPostImageUrl();

        // With no image, any Picasso request still pending for this recycled ImageView is
        // cancelled, so an older post's picture cannot arrive late and replace the cleared, gray
        // view.
        if (imageUrlHolder.isEmpty()) {
            Picasso.with(context).cancelRequest(holder.PostImage);
            holder.PostImage.setImageDrawable(null);
            holder.PostImage.setBackgroundResource(R.color.gray1);
        } else {
            // The white progress indicator is shown before loading starts, and both Picasso
            // callbacks hide it again, whether the load succeeds or fails.
            holder.progressBarLoad.setVisibility(View.VISIBLE);
            holder.progressBarLoad.setColor(Color.WHITE);

            Picasso.with(context).load(postsClass.getPostImageUrl())
                    .error(R.color.gray1)
                    .fit()
                    .placeholder(R.color.gray1)
                    .into(holder.PostImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBarLoad.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // On a failed load the gray background stays, matching the look of a
                            // post without an image.
                            holder.PostImage.setBackgroundResource(R.color.gray1);
                            holder.progressBarLoad.setVisibility(View.GONE);
                        }
                    });
        }

        holder.mbtnComments.setOnClickListener(v -> {
            RapidLoveActivity activity = (RapidLoveActivity)v.getContext();
            FragmentManager manager = activity.getSupportFragmentManager();

            CommentsFragment fragment = new CommentsFragment();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();

            fragmentTransaction.replace(R.id.main_container, fragment);
            Bundle bundle = new Bundle();
            bundle.putString("objectID",  postsClass.getObjectId());
            fragment.setArguments(bundle);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });

        // Counts the "like" rows that point at this post. The result is applied only if the holder
        // is still bound to the same adapter position, so a holder recycled while the query ran is
        // not given another post's count. getQuantityString picks the plural form from the number
        // and also formats the number into the text.
        ParseQuery<LikesClass> countLikes = ParseQuery.getQuery("like");
        countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);
        countLikes.countInBackground(new CountCallback() {
            @Override
            public void done(int number, ParseException e) {
                if (e == null && holder.getAdapterPosition() == position) {
                    holder.tsLikesCounter.setCurrentText(holder.vImageRoot.getResources().
                            getQuantityString(R.plurals.likes_count, number, number));
                }
            }

        });

        // Counts this post's comments, filtering on the column named by LikesClass.COL_POST. With
        // CACHE_THEN_NETWORK the callback can run twice: first with the cached count, then with
        // the count from the server.
        ParseQuery<CommentClass> countCooments = ParseQuery.getQuery("comments");
        countCooments.whereEqualTo(LikesClass.COL_POST, postsClass);
        countCooments.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        countCooments.countInBackground(new CountCallback() {
            @Override
            public void done(int number, ParseException e) {
                if (e == null && holder.getAdapterPosition() == position) {
                    holder.tsCommentsCounter.setCurrentText(holder.vImageRoot.getResources().
                            getQuantityString(R.plurals.comments_count, number, number));
                }
            }

        });

        // The heart is reset to the grey outline before the lookup so a recycled row never keeps a
        // red heart from another post. It turns red only if a like by the current user on this
        // post is found, either in the cache or on the server.
        holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
        ParseQuery<LikesClass> CheckLike = ParseQuery.getQuery("like");
        CheckLike.whereEqualTo(LikesClass.COL_POST, postsClass);
        CheckLike.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        CheckLike.whereEqualTo(LikesClass.COL_AUTHOR, mCurrentUser);

        CheckLike.getFirstInBackground(new GetCallback<LikesClass>() {
            @Override
            public void done(LikesClass object, ParseException e) {
                if (object != null)
                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);
            }
        });

        // Toggles the current user's like. The heart turns red at once, then a lookup decides the
        // outcome. If a like exists, it is deleted and its notification removed. If the lookup
        // reports OBJECT_NOT_FOUND, a new like is created. On any other lookup error nothing more
        // happens, and the heart keeps the red set at the start.
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.btnLike.setImageResource(R.drawable.ic_heart_red);

                ParseQuery<LikesClass> LikeQuery = LikesClass.getQuery();
                User currentUser = (User) User.getCurrentUser();
                LikeQuery.whereEqualTo(LikesClass.COL_AUTHOR, currentUser);
                LikeQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
                LikeQuery.getFirstInBackground((update, e) -> {
                    if (e == null) {
                        // After the like is deleted, the heart goes back to the outline.
                        // notifyDataSetChanged then rebinds the visible rows, which runs the count
                        // queries again.
                        update.deleteInBackground(e1 -> {
                            if (e1 == null) {
                                holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);

                                // Find liked noti
                                ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
                                User currentUser1 = (User) User.getCurrentUser();
                                deleteNotification.whereEqualTo(NotificationsClass.COL_AUTHOR, currentUser1);
                                deleteNotification.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, postsClass.getAuthor());
                                deleteNotification.whereEqualTo(NotificationsClass.COL_POST, postsClass);
                                deleteNotification.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");
                                deleteNotification.getFirstInBackground((object, e12) -> {
                                    if (object != null)
                                        object.deleteInBackground();
                                });

                                Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                notifyDataSetChanged();
                            }
                        });
                    } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                        // New like: the post is linked through a relation on the "post" key and
                        // the author is set to mCurrentUser. The notification, the push and the
                        // recount all wait until this save succeeds; if it fails, the heart goes
                        // back to the outline.
                        LikesClass likesClass = new LikesClass();
                        ParseRelation<ParseObject> relation = likesClass.getRelation("post");
                        relation.add(postsClass);
                        likesClass.setAuthor(mCurrentUser);
                        likesClass.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {

                                    // The two branches differ only in that a post with a photo
                                    // file also copies that file into the notification. Both save
                                    // a "like" notification from the current user to the post's
                                    // author.
                                    if (postsClass.getPostPhotoFile() != null){

                                        NotificationsClass sendNotification = new NotificationsClass();
                                        sendNotification.setAuthor(mCurrentUser);
                                        sendNotification.setToAuthor(postsClass.getAuthor());
                                        sendNotification.setPost(postsClass);
                                        sendNotification.setPostImage(postsClass.getPostPhotoFile());
                                        sendNotification.setColNotiType("like");

                                        sendNotification.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {

                                                    // A push is sent only when the author has an
                                                    // installation and is not the current user. Liking
                                                    // your own post therefore stores the notification
                                                    // but sends no push.
                                                    if (postsClass.getAuthor().getInstallation() != null){
                                                        if (!postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId()))
                                                        {
                                                            String instalation   = postsClass.getAuthor().getInstallation().getObjectId();
                                                            String messageText   = context.getString(R.string.noti_like);

                                                            // Arguments for the "sendPush" cloud function: the
                                                            // target installation id, the like push type, the
                                                            // localized message, the sender's full name and id,
                                                            // and the post id under "receiverId". The function's
                                                            // result is ignored.
                                                            Map<String, Object> params = new HashMap<String, Object>();
                                                            params.put("instalation", instalation);
                                                            params.put("type", RapidPushReceiver.PUSH_TYPE_LIKE);
                                                            params.put("message", messageText);
                                                            params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                            params.put("senderId", mCurrentUser.getObjectId());
                                                            params.put("receiverId", postsClass.getObjectId());
                                                            params.put("useMasterKey", true);

                                                            ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                                @Override
                                                                public void done(String result, ParseException e) {
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        });

                                    }else{


                                        NotificationsClass sendNotification = new NotificationsClass();
                                        sendNotification.setAuthor(mCurrentUser);
                                        sendNotification.setToAuthor(postsClass.getAuthor());
                                        sendNotification.setPost(postsClass);
                                        sendNotification.setColNotiType("like");

                                        sendNotification.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {

                                                    // Same guards as the photo branch: an installation
                                                    // is needed, and no push is sent to yourself.
                                                    if (postsClass.getAuthor().getInstallation() != null){

                                                        if (!postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId()))
                                                        {

                                                            String instalation   = postsClass.getAuthor().getInstallation().getObjectId();
                                                            String messageText   = context.getString(R.string.noti_like);

                                                            Map<String, Object> params = new HashMap<String, Object>();
                                                            params.put("instalation", instalation);
                                                            params.put("type", RapidPushReceiver.PUSH_TYPE_LIKE);
                                                            params.put("message", messageText);
                                                            params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                            params.put("senderId", mCurrentUser.getObjectId());
                                                            params.put("receiverId", postsClass.getObjectId());
                                                            params.put("useMasterKey", true);

                                                            ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                                @Override
                                                                public void done(String result, ParseException e) {
                                                                }
                                                            });

                                                        }
                                                    }
                                                }
                                            }
                                        });

                                    }

                                    // Recounts the likes once the new like is saved, so the
                                    // counter includes it, and sets the heart red again as the
                                    // final state.
                                    ParseQuery<LikesClass> countLikes = ParseQuery.getQuery("like");
                                    countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);
                                    countLikes.countInBackground(new CountCallback() {
                                        @Override
                                        public void done(int number, ParseException e) {
                                            if (e == null) {
                                                holder.tsLikesCounter.setCurrentText(holder.vImageRoot.getResources().
                                                        getQuantityString(R.plurals.likes_count, number, number));
                                            }
                                        }

                                    });

                                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);

                                } else
                                    holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                            }
                        });
                    }
                });
            }
        });

        // More-button menu. Ownership is decided by comparing the author's objectId with
        // mCurrentUser's objectId. Authors get hide or unhide, delete and edit; everyone else gets
        // report and cancel.
        holder.Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())){

                    // Any non-null hidden value marks the post as hidden, so the menu offers
                    // unhide instead of hide.
                    if (postsClass.getHidden() != null){

                        final CharSequence[] items = {context.getString(R.string.not_hide_post), context.getString(R.string.delete_post), context.getString(R.string.edit_post)};

                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                // Choices are matched by comparing the tapped label with each
                                // string resource, not by index. Reordering the items array
                                // therefore keeps the actions the same; if two labels were equal,
                                // the first matching branch would run.
                                if (items[item].equals(context.getString(R.string.edit_post))) {

                                }
                                else if (items[item].equals(context.getString(R.string.delete_post))) {

                                    // Deleting asks for confirmation first. The dialog cannot be
                                    // cancelled, so the user must choose one of the two buttons.
                                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);

                                    confirmDialog.setTitle(context.getString(R.string.atten));
                                    confirmDialog.setMessage(context.getString(R.string.dele_me));
                                    confirmDialog.setCancelable(false);

                                    confirmDialog.setPositiveButton(context.getString(R.string.dele_post), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {

                                            // Deletes the post on the server. On success,
                                            // loadObjects reloads the feed so the removed row
                                            // disappears; on failure, only a toast is shown.
                                            postsClass.deleteInBackground(e -> {
                                                if (e == null){

                                                    Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                    loadObjects();
                                                } else
                                                    Toast.makeText(context, "Post not deleted", Toast.LENGTH_LONG).show();
                                            });
                                        }
                                    });

                                    confirmDialog.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                                    confirmDialog.show();
                                }
                                else if (items[item].equals(context.getString(R.string.not_hide_post))) {

                                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);

                                    confirmDialog.setTitle(context.getString(R.string.atten));
                                    confirmDialog.setMessage(context.getString(R.string.not_hide_me));
                                    confirmDialog.setCancelable(false);

                                    confirmDialog.setPositiveButton(context.getString(R.string.not_hideh_post), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {

                                            // Unhide fetches a fresh copy of the post by objectId,
                                            // removes the hidden column and saves it. The feed
                                            // reloads only after the save succeeds, and either
                                            // failure, the fetch or the save, shows the same error
                                            // toast.
                                            ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                            query.getInBackground(postsClass.getObjectId(), new GetCallback<PostsClass>() {
                                                @Override
                                                public void done(PostsClass update, ParseException e) {
                                                    if (e == null) {
                                                        update.remove(PostsClass.COL_HIDDEN);
                                                        update.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(ParseException e) {
                                                                if (e == null){
                                                                    Toast.makeText(context, R.string.not_hidden_update, Toast.LENGTH_LONG).show();
                                                                    loadObjects();
                                                                }
                                                                else
                                                                    Toast.makeText(context, R.string.not_hidden_not, Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                                    } else
                                                        Toast.makeText(context, R.string.not_hidden_not, Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    });

                                    confirmDialog.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });

                                    confirmDialog.show();
                                }
                            }
                        });
                        builder.show();
                    }else{

                        // Menu for an author's visible post: edit, hide and delete, in that order.
                        final CharSequence[] items = {context.getString(R.string.edit_post), context.getString(R.string.hide_post), context.getString(R.string.delete_post)};
                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                if (items[item].equals(context.getString(R.string.edit_post))) {

                                }
                                else if (items[item].equals(context.getString(R.string.delete_post))) {
                                    final AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);

                                    confirmDialog.setTitle(context.getString(R.string.atten));
                                    confirmDialog.setMessage(context.getString(R.string.dele_me));
                                    confirmDialog.setCancelable(false);

                                    confirmDialog.setPositiveButton(context.getString(R.string.dele_post), (dialog12, which) -> {

                                        // On a successful delete, notifications that reference the
                                        // post are queried, the confirmation toast is shown and
                                        // the feed is reloaded.
                                        postsClass.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null){
                                                    ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
                                                    deleteNotification.whereEqualTo(NotificationsClass.COL_POST, postsClass);
                                                    deleteNotification.findInBackground((object, e1) -> {

                                                    });

                                                    Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                    loadObjects();
                                                } else
                                                    Toast.makeText(context, "Post not deleted", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    });

                                    confirmDialog.setNegativeButton(context.getString(R.string.conf_4), (dialog1, which) -> {

                                    });

                                    confirmDialog.show();
                                }
                                else if (items[item].equals(context.getString(R.string.hide_post))) {
                                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);

                                    confirmDialog.setTitle(context.getString(R.string.atten));
                                    confirmDialog.setMessage(context.getString(R.string.hide_me));
                                    confirmDialog.setCancelable(false);

                                    // Hide has the same fetch-then-save structure as unhide.
                                    confirmDialog.setPositiveButton(context.getString(R.string.hideh_post), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {
                                            ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                            query.getInBackground(postsClass.getObjectId(), (update, e) -> {
                                                if (e == null){
                                                    // Stores "YES" in the hidden column. Elsewhere the
                                                    // code checks only that the value is non-null, so
                                                    // any stored value counts as hidden.
                                                    update.put(PostsClass.COL_HIDDEN, "YES");
                                                    update.saveInBackground(e1 -> {
                                                        if (e1 == null) {
                                                            Toast.makeText(context, R.string.hidden_update, Toast.LENGTH_LONG).show();
                                                            loadObjects();
                                                        } else
                                                            Toast.makeText(context, R.string.not_hidden, Toast.LENGTH_LONG).show();
                                                    });
                                                } else
                                                    Toast.makeText(context, R.string.not_hidden, Toast.LENGTH_LONG).show();
                                            });
                                        }
                                    });

                                    confirmDialog.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });

                                    confirmDialog.show();
                                }
                            }
                        });
                        builder.show();
                    }
                }
                else{

                    // Non-authors can only report the post or dismiss the menu.
                    final CharSequence[] items = {context.getString(R.string.repport_post), context.getString(R.string.cancel)};
                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {

                            if (items[item].equals(context.getString(R.string.repport_post))) {
                                // The report records the reporter, the post's author, the post and
                                // the type "post". If the post has a photo file, it is attached as
                                // well. The result is shown only as a success or error toast.
                                if (postsClass.getPostPhotoFile() != null){

                                    RepportClass repportClass = new RepportClass();
                                    repportClass.setAuthor(mCurrentUser);
                                    repportClass.setToAuthor(postsClass.getAuthor());
                                    repportClass.setPost(postsClass);
                                    repportClass.setPostImage(postsClass.getPostPhotoFile());
                                    repportClass.setColType("post");
                                    repportClass.saveInBackground(e -> {
                                        if (e == null)
                                            Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                    });


                                }else{

                                    RepportClass repportClass = new RepportClass();
                                    repportClass.setAuthor(mCurrentUser);
                                    repportClass.setToAuthor(postsClass.getAuthor());
                                    repportClass.setPost(postsClass);
                                    repportClass.setColType("post");
                                    repportClass.saveInBackground(e -> {
                                        if (e == null)
                                            Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                    });

                                }
                            } else if (items[item].equals(context.getString(R.string.cancel))) {
                                // Cancel closes the menu without writing anything.
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
            }
        });

        // Post text is set on every bind so a recycled row never shows an earlier post's text.
        holder.PostText.setText(postsClass.getText());

        // Header tap opens the user's own ProfileFragment when the author is the current user.
        // Otherwise it opens UserProfileFragment with the author's objectId under "objectID". Both
        // replace the main container and can be undone with back.
        holder.PostHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares the author with User.getUser() at click time, not with the mCurrentUser
                // field.
                if (postsClass.getAuthor().getObjectId().equals(User.getUser().getObjectId()))
                {
                    RapidLoveActivity activity = (RapidLoveActivity)v.getContext();
                    FragmentManager manager = activity.getSupportFragmentManager();

                    ProfileFragment fragment = new ProfileFragment();
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                else {
                    RapidLoveActivity activity = (RapidLoveActivity)v.getContext();
                    FragmentManager manager = activity.getSupportFragmentManager();

                    UserProfileFragment fragment = new UserProfileFragment();
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID",  postsClass.getAuthor().getObjectId());
                    fragment.setArguments(bundle);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });
    }

    /**
     * Looks up each child view of item_feed once, when the holder is created, so binding a
     * recycled row reuses these references instead of searching the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        TextView place;
        TextView edited;
        TextView PostText;
        ImageView PostImage;
        RelativeLayout PostHeader;
        ImageButton mbtnComments;
        ImageButton btnLike;
        ImageButton Edit;
        TextSwitcher tsLikesCounter;
        TextSwitcher tsCommentsCounter;
        FrameLayout vImageRoot;
        CustomProgressView progressBarLoad;

        ViewHolder(final View itemView) {
            super(itemView);

            userPhoto = (CircleImageView) itemView.findViewById(R.id.user_iv);
            fullname = (TextView) itemView.findViewById(R.id.display_name_tv);
            time = (TextView) itemView.findViewById(R.id.timestamp_tv);
            place = (TextView) itemView.findViewById(R.id.place_text);
            edited = (TextView) itemView.findViewById(R.id.edited_text);
            PostText = (TextView) itemView.findViewById(R.id.message_tv);
            PostImage = (ImageView) itemView.findViewById(R.id.ivFeedCenter);
            PostHeader = (RelativeLayout) itemView.findViewById(R.id.header_rl);
            mbtnComments = (ImageButton) itemView.findViewById(R.id.btnComments);
            btnLike = (ImageButton) itemView.findViewById(R.id.btnLike);
            // The more button (btnMore), whose click listener shows the author or report menu.
            Edit = (ImageButton) itemView.findViewById(R.id.btnMore);
            tsLikesCounter = (TextSwitcher) itemView.findViewById(R.id.tsLikesCounter);
            // Shows the comment count and also acts as a tap target that opens the comments.
            tsCommentsCounter = (TextSwitcher) itemView.findViewById(R.id.tsCommentsCounter);
            // Used only for its Resources, which format the like and comment plural strings.
            vImageRoot = (FrameLayout) itemView.findViewById(R.id.vImageRoot);
            progressBarLoad = (CustomProgressView) itemView.findViewById(R.id.progress_bar_load);

        }

    }
}
