/*
 * Shows a feed of notification records loaded through a Parse query adapter, one row each. Every
 * row has the author's photo, a short time and a line that joins the author's name to a
 * type-specific action text; likes and comments also get a post thumbnail. onCreateViewHolder
 * inflates the row, ViewHolder looks up its views once, and onBindViewHolder fills them and
 * attaches click listeners. Each listener replaces the fragment in R.id.main_container of the
 * hosting RapidLoveActivity, adds the step to the back stack and passes an object id under the key
 * "objectID": the author's for the photo and name, the post's for the thumbnail.
 */
package com.nearme.dating.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.dating.Class.NotificationsClass;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.Posts.PostFragment;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Rapidlove.profile.UserProfileFragment;
import com.nearme.dating.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationAdapter
        extends ParseRecyclerQueryAdapter<NotificationsClass, NotificationAdapter.ViewHolder> {
     private Context mContext;
    private int lastPosition = -1;

    public NotificationAdapter(ParseQueryAdapter.QueryFactory<NotificationsClass> factory, boolean hasStableIds) {
        super(factory, hasStableIds);

    }


    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {




        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving attachment to the RecyclerView itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);

        return new NotificationAdapter.ViewHolder(v);
    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // Inflates the load-more layout only when no view is passed in; a view that is passed in
        // is returned unchanged and reused as is.
        if (v == null) {
            v = ((LayoutInflater)  parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.view_load_more, null);

            v.measure(v.getMeasuredWidth(),
                    v.getMeasuredWidth());
        }
        return v;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        // Item at this position from the query results; it is final so the click listeners below
        // capture this row's record.
        final  NotificationsClass notificationsClass = getItem(position);

        // An author with an empty photo URL gets the bundled default picture without a Picasso
        // call; any other URL is loaded and fitted to the view, with gray1 shown while loading and
        // on failure.
        if (notificationsClass.getAuthor().getPhotoUrl().isEmpty()){
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        }else {
            Picasso.with(context).load(notificationsClass.getAuthor().getPhotoUrl()).fit().
                    error(R.color.gray1)
                    .placeholder(R.color.gray1)
                    .into(holder.userPhoto);
        }


        holder.time.setText(notificationsClass.getTimeShort());

            // Type strings are compared exactly and case-sensitively; the three branches differ
            // only in which action string they use and whether the post thumbnail is shown.
            if (notificationsClass.getColNotiType().equals("follow")){

                // Follow notifications have no post, so the thumbnail is removed from the layout
                // rather than only made invisible.
                holder.PostPhoto.setVisibility(View.GONE);

                // First and last name are joined with one space: for first name "A" and last name
                // "B" the result is "A B", length 3.
                String name = notificationsClass.getAuthor().getColFirstName() + " " +
                        notificationsClass.getAuthor().getColLastName();

                String action = context.getString(R.string.noti_follow);

                // `name` is the full name of the notification's author

                SpannableString spannableString = new SpannableString(name);

                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                // Bolds the whole name from index 0 to name.length(), so with "A B" characters 0
                // to 3 are bold and the action text that follows keeps normal weight.
                spannableString.setSpan(boldSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // `action` is the notification text
                SpannableString actionSpannable = new SpannableString(action);

                // A scale of 1f keeps the action text at the same size as the name.
                RelativeSizeSpan smallerSize = new RelativeSizeSpan(1f);

                actionSpannable.setSpan(smallerSize, 0, action.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

// Finally, concatenate the name and the action:
                CharSequence finalCharSequence = TextUtils.concat(spannableString, " ", actionSpannable);

                // The concatenated CharSequence keeps each part's spans, so the row reads the bold
                // name, a space, then the action text.
                holder.fullname.setText(finalCharSequence);

            }else if (notificationsClass.getColNotiType().equals("like")){

                String name = notificationsClass.getAuthor().getColFirstName() + " " +
                        notificationsClass.getAuthor().getColLastName();

                String action = context.getString(R.string.noti_like);

                // `name` is the full name of the notification's author

                SpannableString spannableString = new SpannableString(name);

                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                spannableString.setSpan(boldSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // `action` is the notification text
                SpannableString actionSpannable = new SpannableString(action);

                RelativeSizeSpan smallerSize = new RelativeSizeSpan(1f);

                actionSpannable.setSpan(smallerSize, 0, action.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

// Finally, concatenate the name and the action:
                CharSequence finalCharSequence = TextUtils.concat(spannableString, " ", actionSpannable);

                holder.fullname.setText(finalCharSequence);


                    // Like and comment rows show the slot that follow rows hide, and load the post
                    // image into it.
                    holder.PostPhoto.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(notificationsClass.getPostImageUrl()).fit()
                            .placeholder(R.color.gray1)
                            .error(R.color.gray1)
                            .into(holder.PostPhoto);

            }else if (notificationsClass.getColNotiType().equals("comment")){

                String name = notificationsClass.getAuthor().getColFirstName() + " " +
                        notificationsClass.getAuthor().getColLastName();

                String action = context.getString(R.string.noti_comment);

                // `name` is the full name of the notification's author

                SpannableString spannableString = new SpannableString(name);

                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                spannableString.setSpan(boldSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // `action` is the notification text
                SpannableString actionSpannable = new SpannableString(action);

                RelativeSizeSpan smallerSize = new RelativeSizeSpan(1f);

                actionSpannable.setSpan(smallerSize, 0, action.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

// Finally, concatenate the name and the action:
                CharSequence finalCharSequence = TextUtils.concat(spannableString, " ", actionSpannable);

                holder.fullname.setText(finalCharSequence);

                    holder.PostPhoto.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(notificationsClass.getPostImageUrl()).fit().
                            error(R.color.gray1)
                            .placeholder(R.color.gray1)
                            .into(holder.PostPhoto);

            }

        // Listeners are set on every bind and replace the previous one on a recycled view, so a
        // tap always uses the record bound last. The cast requires the view's context to be a
        // RapidLoveActivity; any other context throws ClassCastException.
        holder.userPhoto.setOnClickListener(v -> {

            RapidLoveActivity activity= (RapidLoveActivity) v.getContext();
            FragmentManager manager = activity.getSupportFragmentManager();

            UserProfileFragment fragment =new UserProfileFragment();

            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            // replace swaps whatever fragment is in main_container for the author's profile, and
            // addToBackStack(null) lets the back button return to this list.
            fragmentTransaction.replace(R.id.main_container ,fragment );

            Bundle bundle=new Bundle();

            // UserProfileFragment receives the author's object id under the "objectID" key.
            bundle.putString("objectID" , notificationsClass.getAuthor().getObjectId());

            fragment.setArguments(bundle);

            fragmentTransaction.addToBackStack(null);

            fragmentTransaction.commit();
        });

        // The name line opens the same author profile as the photo, built in the same way.
        holder.fullname.setOnClickListener(v -> {

            RapidLoveActivity activity= (RapidLoveActivity) v.getContext();
            FragmentManager manager = activity.getSupportFragmentManager();

            UserProfileFragment fragment =new UserProfileFragment();

            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.main_container ,fragment );

            Bundle bundle=new Bundle();

            bundle.putString("objectID" , notificationsClass.getAuthor().getObjectId());

            fragment.setArguments(bundle);

            fragmentTransaction.addToBackStack(null);

            fragmentTransaction.commit();
        });

        holder.PostPhoto.setOnClickListener(v -> {

            RapidLoveActivity activity= (RapidLoveActivity) v.getContext();
            FragmentManager manager = activity.getSupportFragmentManager();

            PostFragment fragment =new PostFragment();

            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.main_container ,fragment );

            Bundle bundle=new Bundle();

            // The thumbnail opens the post itself, so the id passed here is the notification's
            // post object id, not the author's.
            bundle.putString("objectID" , notificationsClass.getPost().getObjectId());

            fragment.setArguments(bundle);

            fragmentTransaction.addToBackStack(null);

            fragmentTransaction.commit();
        });


    }

    /**
     * Holds the row's views, looked up once by id, so binding does not search the view tree each
     * time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        ImageView PostPhoto;
        RelativeLayout PostID;

        ViewHolder(View itemView) {
            super(itemView);
            userPhoto = itemView.findViewById(R.id.userProfile);
            fullname = itemView.findViewById(R.id.username);
            time = itemView.findViewById(R.id.message_txt);
            PostPhoto = itemView.findViewById(R.id.postPhoto);
            PostID = itemView.findViewById(R.id.list);
        }

    }
}
