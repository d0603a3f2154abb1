/*
 * Shows a user's profile. onCreateView calls bindUser, which here shows the signed-in user and
 * turns on the edit button. Subclasses override bindUser to load someone else and then call
 * showUser. showUser fills the photo, name and age, and builds a three-column grid of that user's
 * posts, newest first.
 */
package com.nearme.dating.Rapidlove.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.dating.Adapters.SearchIamgesAdapter;
import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.profile.Activities.EditProfileActivity;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

/**
 * The signed-in user's profile: photo, name, age, a grid of their posts and the edit button.
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The hook that decides whose profile is shown.
        bindUser(view);
        return view;
    }

    protected void bindUser(View view) {
        showUser(view, User.getUser());
        View edit = view.findViewById(R.id.edit_profile_btn);
        // The edit button is made visible only in this own-profile path.
        edit.setVisibility(View.VISIBLE);
        // Opens the edit screen for the signed-in user.
        edit.setOnClickListener(v -> startActivity(new Intent(getActivity(), EditProfileActivity.class)));
    }

    /** Shows the user's photo, name, age and the grid of their posts (hidden ones to their author only). */
    protected void showUser(View view, User user) {
        ImageView photo = (ImageView) view.findViewById(R.id.profile_photo);
        // An empty URL shows the default drawable with no network load. Otherwise the same
        // drawable is the placeholder while Picasso loads.
        if (user.getPhotoUrl().isEmpty()) {
            photo.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(getActivity()).load(user.getPhotoUrl()).fit()
                    .placeholder(R.drawable.profile_default_photo).into(photo);
        }
        ((TextView) view.findViewById(R.id.profile_name))
                .setText(user.getColFirstName() + " " + user.getColLastName());
        ((TextView) view.findViewById(R.id.profile_age))
                .setText(user.getAge() + " " + getString(R.string.ages));
        RecyclerView posts = (RecyclerView) view.findViewById(R.id.list_view);
        posts.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Only posts whose author is this user appear.
        posts.setAdapter(new SearchIamgesAdapter(() -> {
            ParseQuery<PostsClass> query = ParseQuery.getQuery(PostsClass.class);
            query.whereEqualTo(PostsClass.COL_AUTHOR, user);
            // Compares object ids, not references, because a fetched user and the signed-in user
            // are separate objects.
            if (!user.getObjectId().equals(User.getUser().getObjectId())) {
                query.whereDoesNotExist(PostsClass.COL_HIDDEN);
            }
            // Newest posts come first.
            query.orderByDescending("createdAt");
            return query;
        }, false));
    }
}
