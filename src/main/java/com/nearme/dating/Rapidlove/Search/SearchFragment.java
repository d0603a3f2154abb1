/*
 * Searches users and shows recent photos. The photo grid is filled once from a query for posts
 * that have an image and are not hidden, newest first. Each edit of the search box rebuilds the
 * user list with a new adapter, whose query is the OR of two prefix matches, on first name and on
 * last name.
 */
package com.nearme.dating.Rapidlove.Search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nearme.dating.Adapters.SearchIamgesAdapter;
import com.nearme.dating.Adapters.SearchUsersAdapter;
import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.parse.ParseQuery;

import java.util.Arrays;

/**
 * Search: the users whose first or last name starts with the typed text, and a grid of the posts
 * that have a photo.
 */
public class SearchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        RecyclerView usersList = (RecyclerView) view.findViewById(R.id.users_list);
        usersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView photos = (RecyclerView) view.findViewById(R.id.list_view);
        // Three columns of thumbnails.
        photos.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        photos.setAdapter(new SearchIamgesAdapter(() -> {
            ParseQuery<PostsClass> query = ParseQuery.getQuery(PostsClass.class);
            query.whereExists(PostsClass.COL_IMAGE);
            // Posts carrying the hidden field are left out of the grid for every viewer.
            query.whereDoesNotExist(PostsClass.COL_HIDDEN);
            query.orderByDescending("createdAt");
            return query;
        }, false));

        ((EditText) view.findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
            // Only the final text matters, so the two earlier callbacks do nothing.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes input of spaces only count as empty.
                String text = s.toString().trim();
                // Empty text removes the adapter, which clears the list. Any other text gets a
                // fresh adapter, whose query captures that exact text.
                usersList.setAdapter(text.isEmpty() ? null : new SearchUsersAdapter(() -> {
                    ParseQuery<User> byFirstName = User.getUserQuery();
                    // A prefix match on the stored name, so "An" finds a first name "Anna" or a
                    // last name "Andrews".
                    byFirstName.whereStartsWith(User.COL_FIRST_NAME, text);
                    ParseQuery<User> byLastName = User.getUserQuery();
                    byLastName.whereStartsWith(User.COL_LAST_NAME, text);
                    // The OR query returns users that match either the first-name test or the
                    // last-name test.
                    return ParseQuery.or(Arrays.asList(byFirstName, byLastName));
                }, false));
            }
        });
        return view;
    }
}
