/*
 * Builds the feed from two queries joined with or. One matches posts with no hidden column, and
 * the other matches the signed-in user's own posts. The includes and sort order are set on the
 * combined query. On success its results replace the shared list that the adapter shows.
 */
package com.nearme.dating.Rapidlove.Posts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.dating.Adapters.PostsAdsAdapter;
import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The feed: every post, newest first, with hidden ones shown to their own author only.
 */
public class FeedFragment extends Fragment {

    /**
     * Typed as Object for PostsAdsAdapter; only PostsClass objects are added here.
     */
    private final List<Object> posts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        PostsAdsAdapter adapter = new PostsAdsAdapter(getActivity(), posts);
        list.setAdapter(adapter);

        ParseQuery<PostsClass> visible = ParseQuery.getQuery(PostsClass.class);
        // Tests only that the column is absent, so a post with any hidden value, even "false", is
        // left out.
        visible.whereDoesNotExist(PostsClass.COL_HIDDEN);
        ParseQuery<PostsClass> own = ParseQuery.getQuery(PostsClass.class);
        own.whereEqualTo(PostsClass.COL_AUTHOR, User.getUser());
        // The user's own posts match the second query whether hidden or not, so authors still see
        // their hidden posts.
        ParseQuery<PostsClass> query = ParseQuery.or(Arrays.asList(visible, own));
        query.include(PostsClass.COL_AUTHOR);
        query.orderByDescending("createdAt");
        query.findInBackground((objects, e) -> {
            if (e == null) {
                // Replaced on success only; on failure the list keeps what it had.
                posts.clear();
                posts.addAll(objects);
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }
}
