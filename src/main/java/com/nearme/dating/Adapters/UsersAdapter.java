/*
 * Shows a list of users held in memory, and opens a profile when a row is tapped. Each row has a
 * photo, first name, age, distance from the logged-in user and an online or offline icon. The
 * constructor stores the caller's list by reference, so the rows follow that list and getItemCount
 * reads its size. onCreateViewHolder builds a holder for view type 0 only, and with RecyclerView's
 * default getItemViewType, which returns 0, every row uses that type. onBindViewHolder casts each
 * element to User and refreshes mCurrentUser, which both the distance and the tap handler use.
 */
package com.nearme.dating.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Rapidlove.profile.ProfileFragment;
import com.nearme.dating.Rapidlove.profile.UserProfileFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes compared in onCreateViewHolder and onBindViewHolder; only
     * MENU_ITEM_VIEW_TYPE has a row layout and binding.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;

    public final Context mContext;
    public Activity mActivity;
    /**
     * Elements are typed Object but onBindViewHolder casts each one to User, so every element must
     * be a User.
     */
    private final List<Object> mUSersClasses;
    public int lastPosition = -1;
    public User mCurrentUser;

    public UsersAdapter(Context context,  List<Object> users) {
        mContext = context;

        // Stores the caller's list without copying, so later changes to it show up once the
        // adapter is notified.
        mUSersClasses=users;
    }




    @Override
    public RecyclerView.ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:

                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.users_new_item, parent, false);
                holder= new ViewHolder(menuItemLayoutView);
                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                // fall through
            default:
                break;
        }

        return  holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                ViewHolder holder = (ViewHolder) viewHolder;
                User user = (User) mUSersClasses.get(position);
                Context context = holder.itemView.getContext();
                // The logged-in user is read on every bind; it must be non-null and have a geo
                // point, since the distance below is measured to it.
                mCurrentUser=(User) User.getCurrentUser();
                if (user.getPhotoUrl().isEmpty()){

                    if (user.isMale()==false){
                        holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
                    }else{
                        holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
                    }

                }else {

                    // Non-empty URLs go through Picasso, fitted to the view, with the default
                    // photo as placeholder and error image.
                    Picasso.with(context).load(user.getPhotoUrl())
                            .error(R.drawable.profile_default_photo)
                            .fit()
                            .placeholder(R.drawable.profile_default_photo)
                            .into(holder.userPhoto);
                }

                holder.username.setText(user.getColFirstName());
                // Age is printed in its string form followed by a space and the localized ages
                // label, so 25 becomes "25 " plus that label.
                String age = user.getAge().toString();
                String ages = context.getString(R.string.ages);
                holder.age.setText(age + " "+ages);
                // Parse geo point distance in kilometres between this row's user and the logged-in
                // user.
                double distance = user.
                        getGeoPoint()
                        .distanceInKilometersTo(mCurrentUser.getGeoPoint());
                // Two decimals in the default locale: 3.14159 becomes "3.14 km", and locales with
                // a decimal comma give "3,14 km".
                String kilometers = String.format("%.2f km", distance);

                holder.distance.setText(kilometers);

                // Only the exact string "online" shows the online icon; any other status,
                // including an empty one, shows the offline icon.
                if (user.getOnlineStatus().equals("online")) {

                    // set online status
                    holder.onlineStatusImage.setImageResource(R.drawable.ic_online_15_0_alizarin);


                } else {

                    //set offline status
                    holder.onlineStatusImage.setImageResource(R.drawable.ic_offline_15_0_alizarin);

                }


                // A new lambda is attached on each bind and captures this row's user, so a
                // recycled row opens the user bound last.
                holder.cardView.setOnClickListener(v -> {

                    // The logged-in user's own row opens ProfileFragment with no arguments; any
                    // other row opens UserProfileFragment with that user's id under "objectID".
                    // Both replace main_container and go on the back stack, and the cast needs a
                    // RapidLoveActivity context.
                    if (user.getObjectId().
                            equals(mCurrentUser.getObjectId())){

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
                });
                break;
            default:

                break;
        }
    }

    @Override
    public int getItemCount() {

        // Counts every element of the stored list, each bound as a user row.
        return mUSersClasses.size();

    }

    /**
     * Caches the row's views from users_new_item so binding does not search the view tree each
     * time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView   userPhoto ;
        TextView username ;
        ImageView onlineStatusImage;
        TextView distance ;
        TextView age ;
        RelativeLayout cardView;

        ViewHolder(View itemView) {
            super(itemView);
            userPhoto = (ImageView) itemView.findViewById(R.id.user_photo);
            username = (TextView)  itemView.findViewById(R.id.username);
            onlineStatusImage = (ImageView) itemView.findViewById(R.id.image_online_status);
            distance = (TextView)  itemView.findViewById(R.id.text_distance);
            age = (TextView)  itemView.findViewById(R.id.user_age);
            cardView =  itemView.findViewById(R.id.cv);
        }
    }
}
