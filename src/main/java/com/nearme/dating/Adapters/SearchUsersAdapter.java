/*
 * Lists users from a Parse query with their first name and a circular photo, and opens a profile
 * when the photo is tapped. onBindViewHolder refreshes mCurrentUser from the logged-in user on
 * every bind. The tap handler compares ids with it to choose between the user's own profile and
 * another user's profile. Both routes replace the fragment in main_container of the hosting
 * RapidLoveActivity and add it to the back stack.
 */
package com.nearme.dating.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Rapidlove.profile.ProfileFragment;
import com.nearme.dating.Rapidlove.profile.UserProfileFragment;
import com.nearme.dating.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchUsersAdapter
        extends ParseRecyclerQueryAdapter<User, SearchUsersAdapter.ViewHolder> {
     private Context  mContext;
    public User mCurrentUser;
    private int lastPosition = -1;

    public SearchUsersAdapter(ParseQueryAdapter.QueryFactory<User> factory,boolean hasStableIds) {
        super(factory, hasStableIds);

    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // Inflates the load-more layout only when no view is passed in; otherwise the given view
        // is returned unchanged.
        if (v == null) {
            v = ((LayoutInflater)  parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.view_load_more, null);

            v.measure(v.getMeasuredWidth(),
                    v.getMeasuredWidth());
        }
        return v;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final User user = getItem(position);


        // Only the first name is shown in this row.
        holder.name.setText(user.getColFirstName());

        // Read again on every bind, so the comparison in the tap handler uses whoever is logged in
        // at bind time; the handler needs it to be non-null.
        mCurrentUser = (User) User.getCurrentUser();

        // Picasso is called only for a non-empty URL, with the default profile photo as
        // placeholder and error image; an empty URL sets that same drawable directly.
        if (!user.getPhotoUrl().isEmpty()){
            Picasso.with(context).load(user.getPhotoUrl()).
                    error(R.drawable.profile_default_photo)
                    .fit()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(holder.userPhoto);
        }else {
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        }

        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Matching object ids mean the row is the logged-in user, who gets ProfileFragment
                // with no arguments; any other user gets UserProfileFragment with their id under
                // "objectID".
                if (user.getObjectId().equals(mCurrentUser.getObjectId())){
                    // The cast requires the tapped view's context to be a RapidLoveActivity.
                    RapidLoveActivity activity= (RapidLoveActivity) v.getContext();
                    FragmentManager manager = activity.getSupportFragmentManager();

                    ProfileFragment fragment =new ProfileFragment();

                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container ,fragment );

                    fragmentTransaction.addToBackStack(null);

                    fragmentTransaction.commit();
                }else {
                    RapidLoveActivity activity= (RapidLoveActivity) v.getContext();
                    FragmentManager manager = activity.getSupportFragmentManager();

                    UserProfileFragment fragment =new UserProfileFragment();

                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container ,fragment );

                    Bundle bundle=new Bundle();

                    bundle.putString("objectID" , user.getObjectId());

                    fragment.setArguments(bundle);

                    fragmentTransaction.addToBackStack(null);

                    fragmentTransaction.commit();
                }
            }
        });


    }

    /**
     * Caches the photo and name views found in item_user so binding does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userPhoto ;
        TextView name ;

        ViewHolder(View itemView) {
            super(itemView);
            userPhoto = itemView.findViewById(R.id.ivPhoto);
            name= itemView.findViewById(R.id.username);
        }

    }
}
