/*
 * Shows a single post in a one-row list. PostAdapter receives a query factory that matches the
 * post id from the "objectID" argument and fetches the post's author in the same request.
 */
package com.nearme.dating.Rapidlove.Posts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.dating.Adapters.PostAdapter;
import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.R;
import com.parse.ParseQuery;

/**
 * One post, whose id comes as "objectID", with the feed's row actions.
 */
public class PostFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // The lambda captures this id, so every query the adapter builds asks for the same post.
        // The id is null when the fragment was created without arguments.
        String postId = getArguments() != null ? getArguments().getString("objectID") : null;
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new PostAdapter(() -> {
            ParseQuery<PostsClass> query = ParseQuery.getQuery(PostsClass.class);
            query.whereEqualTo("objectId", postId);
            // Including the author pointer means each row gets the author's fields with the post,
            // without a second fetch per row.
            query.include(PostsClass.COL_AUTHOR);
            return query;
        }, false));
        return view;
    }
}
