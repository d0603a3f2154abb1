/*
 * Creates an empty list and its adapter, then fills both from one location query when the
 * signed-in user has a location. The query sorts users by distance from that point. A user without
 * a location sees an empty list and no query is made.
 */
package com.nearme.dating.Rapidlove.People;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.dating.Adapters.UsersAdapter;
import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * People nearby: the users with a location, nearest to the signed-in user first.
 */
public class PeopleFragment extends Fragment {

    /**
     * Typed as Object because it is handed to UsersAdapter as is; it holds only User objects here.
     */
    private final List<Object> users = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        UsersAdapter adapter = new UsersAdapter(getActivity(), users);
        list.setAdapter(adapter);

        User currentUser = User.getUser();
        // Without a location no query runs and the list stays empty.
        if (currentUser.getGeoPoint() != null) {
            ParseQuery<User> query = User.getUserQuery();
            // whereNear also orders results nearest first. Users without a geoPoint are left out,
            // but the current user is not excluded.
            query.whereNear(User.COL_GEO_POINT, currentUser.getGeoPoint());
            query.findInBackground((objects, e) -> {
                if (e == null) {
                    users.clear();
                    // Replaces the contents, so a repeated load gives no duplicates.
                    users.addAll(objects);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return view;
    }
}
