/*
 * Builds a list whose adapter gets a query factory, not results. Each query asks for notifications
 * addressed to the signed-in user, newest first, with author and post loaded. Running the query
 * and any paging are left to the adapter.
 */
package com.nearme.dating.Rapidlove.Notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.dating.Adapters.NotificationAdapter;
import com.nearme.dating.Class.NotificationsClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.parse.ParseQuery;

/**
 * The notifications sent to the signed-in user, newest first.
 */
public class NotificationsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter calls this lambda to get a fresh query whenever it needs one.
        list.setAdapter(new NotificationAdapter(() -> {
            ParseQuery<NotificationsClass> query = NotificationsClass.getQuery();
            // The user is read when the query is built, not when the fragment is created.
            query.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, User.getUser());
            // Both includes let the adapter read the author's and the post's fields without
            // further fetches.
            query.include(NotificationsClass.COL_AUTHOR);
            query.include(NotificationsClass.COL_POST);
            query.orderByDescending("createdAt");
            return query;
        }, false));
        return view;
    }
}
