/*
 * Shows the current user's conversation list in a RecyclerView. When the view is created, it
 * fetches up to 50 message records sent by or to the user, most recently updated first, and hands
 * them to the adapter through the shared mMessages list. A Parse live query then keeps the list
 * current: records newly created for the user are pushed on top with a sound, and updated records
 * involving the user trigger a full reload through UpdateMessages. Pull-to-refresh repeats the
 * initial query. The live query client opened in onCreateView is closed in onDestroyView, and the
 * hosting activity must implement OnFragmentInteractionListener.
 */
package com.nearme.dating.Rapidlove.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nearme.dating.Adapters.ChatListAdapter;
import com.nearme.dating.Class.MessagerListClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SubscriptionHandling;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatListFragment extends Fragment {
    /**
     * Applied as the query limit in all three fetch paths, so with 80 matching records only the 50
     * most recently updated are shown.
     */
    static final int MAX_CHAT_MESSAGES_TO_SHOW = 50;
    /**
     * Backing list shared with mAdapter. Every path clears and refills it or inserts into it in
     * place, so the adapter keeps seeing the same list object; index 0 holds the most recently
     * updated record.
     */
    ArrayList<MessagerListClass> mMessages;
    RecyclerView rvChat;
    ChatListAdapter mAdapter;
    /**
     * Read only by the pull-to-refresh path, which scrolls to the top on its first non-empty
     * result and then sets this to false.
     */
    boolean mFirstLoad;
    User CurrentUser;
    /**
     * Set by the UPDATE live-query handler to true when the updated record's sender is someone
     * other than the current user; UpdateMessages plays the seen sound only while it is false.
     */
    boolean myMessage;
    RelativeLayout mLoading;
    RelativeLayout mNomessages;
    SwipeRefreshLayout swipeRefrsh;
    ParseLiveQueryClient parseLiveQueryClient;
    /**
     * Created on the first UpdateMessages call and reused by later calls.
     */
    MediaPlayer seen;

    private OnFragmentInteractionListener mListener;

    /**
     * Host callback contract that onAttach enforces; nothing in this fragment calls it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public ChatListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);

        ButterKnife.bind(this, view);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The cast requires an AppCompatActivity host, whose action bar becomes this toolbar with
        // a fixed title and no up arrow.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("Messages");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);


        // Loaded once per view creation and played for every live-created message.
        final MediaPlayer received = MediaPlayer.create(getActivity(), R.raw.received);

        mLoading = (RelativeLayout) view.findViewById(R.id.prograss_layout);
        mNomessages = (RelativeLayout) view.findViewById(R.id.no_message_layout);
        rvChat = (RecyclerView) view.findViewById(R.id.rvChat);
        swipeRefrsh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        // The spinner and loading overlay start visible; each fetch callback hides them once it
        // has a result or an error.
        swipeRefrsh.setRefreshing(true);

        mLoading.setVisibility(View.VISIBLE);
        mNomessages.setVisibility(View.GONE);

        CurrentUser = (User) User.getCurrentUser();

        // Starts the first fetch; its result fills mMessages and the adapter set up below.
        refreshMessages();

        // Set up message list
        mMessages = new ArrayList<>();

        mFirstLoad = true;

        // The adapter receives the current user's object id together with the shared list.
        final String userId = ParseUser.getCurrentUser().getObjectId();
        // Linking up the Adapter with the RecyclerView
        mAdapter = new ChatListAdapter(getActivity(), userId, mMessages);
        rvChat.setAdapter(mAdapter);

        // Set layout manager to position the items
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvChat.setLayoutManager(manager);

        //Live Query
        parseLiveQueryClient = null;
        try {
            // The endpoint comes from a string resource; if it is not a valid URI, the stack trace
            // is printed and the client stays null.
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(getString(R.string.live_query_url)));
        } catch (URISyntaxException e) {
            ThrowableExtension.printStackTrace(e);
        }
        ParseQuery<MessagerListClass> parseQuery = ParseQuery.getQuery(MessagerListClass.class);
        // Covers only records addressed to the current user, and only CREATE events are handled
        // below, so messages the user sends appear only after a refresh or an update event.
        parseQuery.whereEqualTo("toUserId", CurrentUser);
        assert parseLiveQueryClient != null;
        SubscriptionHandling<MessagerListClass> subscriptionHandling = parseLiveQueryClient.subscribe(parseQuery);
        subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<MessagerListClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerListClass> query, final MessagerListClass object) {
                // RecyclerView updates need to be run on the UI thread
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Inserting at index 0 matches the newest-first order of the fetch
                        // queries. The no-messages panel is hidden because the list now has at
                        // least one entry.
                        mMessages.add(0, object);
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                        received.start();
                        mNomessages.setVisibility(View.GONE);
                    }
                });
            }
        });

        //UPDATE MESSAGES
        ParseQuery<MessagerListClass> UpdateQuery = ParseQuery.getQuery(MessagerListClass.class);
        UpdateQuery.whereEqualTo("fromUserId", CurrentUser);
        // ORs the sender and recipient conditions, so an update to any record the user sent or
        // received is delivered.
        UpdateQuery = ParseQuery.or(Arrays.asList(UpdateQuery, ParseQuery.getQuery(MessagerListClass.class).whereEqualTo("toUserId", CurrentUser)));
        SubscriptionHandling<MessagerListClass> subscriptionHandling2 = parseLiveQueryClient.subscribe(UpdateQuery);
        subscriptionHandling2.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<MessagerListClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerListClass> query, final MessagerListClass message) {
                // RecyclerView updates need to be run on the UI thread
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // UpdateMessages only starts a background query, so the notify and scroll
                        // below act on the list as it is now; the reload is applied when the query
                        // completes.
                        UpdateMessages();
                        // Compares the sender's object id with the current user's. If the ids are
                        // equal, myMessage becomes false and the reload plays the seen sound; a
                        // different sender makes it true and keeps the sound silent.
                        myMessage = !message.getUserFrom().getObjectId().equals(CurrentUser.getObjectId());
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                    }
                });
            }
        });

        // Runs the same or-query as refreshMessages, but scrolls to the top only on the first
        // successful load, as tracked by mFirstLoad.
        swipeRefrsh.setOnRefreshListener(() -> {
            ParseQuery<MessagerListClass> messageFromQuery = MessagerListClass.getMessageQuery();
            messageFromQuery.whereEqualTo("fromUserId", CurrentUser);
            ParseQuery<MessagerListClass> messageToQuery = MessagerListClass.getMessageQuery();
            messageToQuery.whereEqualTo("toUserId", CurrentUser);

            List<ParseQuery<MessagerListClass>> messageQueries = new ArrayList<ParseQuery<MessagerListClass>>();
            messageQueries.add(messageFromQuery);
            messageQueries.add(messageToQuery);
            ParseQuery<MessagerListClass> messageQuery = ParseQuery.or(messageQueries);
            messageQuery.orderByDescending("updatedAt");

            // Get messages
            messageQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
            messageQuery.findInBackground(new FindCallback<MessagerListClass>() {
                @Override
                public void done(List<MessagerListClass> messages, ParseException e) {
                    if (e == null) {
                        // With zero records the loop below does not run, so this branch alone
                        // hides the loader, shows the no-messages panel and stops the spinner.
                        if (messages.size() == 0) {
                            mLoading.setVisibility(View.GONE);
                            mNomessages.setVisibility(View.VISIBLE);
                            swipeRefrsh.setRefreshing(false);
                        }
                        for (int i = 0; i < messages.size(); i++) {
                            mMessages.clear();
                            mMessages.addAll(messages);
                            mAdapter.notifyDataSetChanged(); // update adapter
                            // Scroll to the top of the list on initial load
                            if (mFirstLoad) {
                                rvChat.scrollToPosition(0);
                                mFirstLoad = false;
                            }
                            mLoading.setVisibility(View.GONE);
                            mNomessages.setVisibility(View.GONE);
                            swipeRefrsh.setRefreshing(false);
                        }
                    } else {
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.GONE);
                        swipeRefrsh.setRefreshing(false);
                    }
                }
            });
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the client opened in onCreateView, so no live-query events are delivered after
        // the view is gone.
        parseLiveQueryClient.disconnect();
    }

    /**
     * Initial fetch of up to 50 records in which the current user is sender or recipient, ordered
     * by updatedAt descending. On success the shared list is replaced and the view scrolls to the
     * top; an empty result shows the no-messages panel; on error only the loaders are hidden.
     */
    void refreshMessages() {
        // Construct query to execute
        ParseQuery<MessagerListClass> messageFromQuery = MessagerListClass.getMessageQuery();
        messageFromQuery.whereEqualTo("fromUserId", CurrentUser);
        ParseQuery<MessagerListClass> messageToQuery = MessagerListClass.getMessageQuery();
        messageToQuery.whereEqualTo("toUserId", CurrentUser);

        List<ParseQuery<MessagerListClass>> messageQueries = new ArrayList<ParseQuery<MessagerListClass>>();
        messageQueries.add(messageFromQuery);
        messageQueries.add(messageToQuery);
        ParseQuery<MessagerListClass> messageQuery = ParseQuery.or(messageQueries);

        // Get messages
        messageQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        messageQuery.orderByDescending("updatedAt");
        messageQuery.findInBackground(new FindCallback<MessagerListClass>() {
            @Override
            public void done(List<MessagerListClass> messages, ParseException e) {
                if (e == null) {
                    if (messages.size() == 0) {
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.VISIBLE);
                        swipeRefrsh.setRefreshing(false);
                    }
                    for (int i = 0; i < messages.size(); i++) {
                        mMessages.clear();
                        mMessages.addAll(messages);
                        mAdapter.notifyDataSetChanged(); // update adapter
                        rvChat.scrollToPosition(0);
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.GONE);
                        swipeRefrsh.setRefreshing(false);
                    }
                } else {
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.GONE);
                    swipeRefrsh.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Re-runs the same or-query as refreshMessages without touching the loading or empty panels.
     * An empty result or an error leaves the list unchanged, and errors are only logged.
     */
    void UpdateMessages() {
        if (seen == null) seen = MediaPlayer.create(getActivity(), R.raw.seen);
        // Construct query to execute
        ParseQuery<MessagerListClass> messageFromQuery = MessagerListClass.getMessageQuery();
        messageFromQuery.whereEqualTo("fromUserId", CurrentUser);
        ParseQuery<MessagerListClass> messageToQuery = MessagerListClass.getMessageQuery();
        messageToQuery.whereEqualTo("toUserId", CurrentUser);

        List<ParseQuery<MessagerListClass>> messageQueries = new ArrayList<ParseQuery<MessagerListClass>>();
        messageQueries.add(messageFromQuery);
        messageQueries.add(messageToQuery);
        ParseQuery<MessagerListClass> messageQuery = ParseQuery.or(messageQueries);

        // Get messages
        messageQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        messageQuery.orderByDescending("updatedAt");
        messageQuery.findInBackground(new FindCallback<MessagerListClass>() {
            @Override
            public void done(List<MessagerListClass> messages, ParseException e) {
                if (e == null) {
                    if (messages.size() > 0) {
                        // The posted work plays the seen sound unless myMessage is true, then
                        // notifies the adapter and scrolls to the top.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!myMessage) {
                                    seen.start();
                                }
                                mAdapter.notifyDataSetChanged();
                                rvChat.scrollToPosition(0);
                            }
                        });
                        // Replaces the shared list in place with the fresh result, so the adapter
                        // shows the reloaded records.
                        mMessages.clear();
                        mMessages.addAll(messages);
                        mAdapter.notifyDataSetChanged(); // update adapter
                        rvChat.scrollToPosition(0);
                    }
                } else {
                    Log.e("message", "Error Loading Messages" + e);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Make sure that the hosting activity has implemented
        // the correct callback interface; if not, it throws an exception.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity.
        mListener = null;
    }


    /**
     * Exposes the listener directly.
     */
    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    /**
     * Assigns the listener without the type check that onAttach performs.
     */
    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }
}
