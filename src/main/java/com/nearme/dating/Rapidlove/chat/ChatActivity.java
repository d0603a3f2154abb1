/*
 * Shows a one-to-one chat between the signed-in user and the user whose object id arrives in the
 * EXTRA_USER_TO_ID intent extra. onCreate loads that user, fills the header and then calls
 * refreshMessages. refreshMessages loads up to 50 messages in both directions, newest first, into
 * mMessages, the list given to ChatAdapter and drawn by a reversed RecyclerView.
 * setupMessagePosting must run before the Live Query callbacks, because it creates mMessages,
 * mAdapter and rvChat. Sending saves a MessagerClass, adds it to the list at once, then calls the
 * sendPush cloud function and updates or creates a MessageList summary row. Live Query adds
 * incoming messages as they are created and reloads the list when the user's own messages are
 * updated; the client is disconnected in onDestroy.
 */
package com.nearme.dating.Rapidlove.chat;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.dating.Adapters.ChatAdapter;
import com.nearme.dating.Class.MessagerClass;
import com.nearme.dating.Class.MessagerListClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.Push.RapidOnPushReceiveListener;
import com.nearme.dating.Push.RapidPushReceiver;
import com.nearme.dating.R;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SubscriptionHandling;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

        static final String TAG = ChatActivity.class.getSimpleName();
        /**
         * Applied to both refreshMessages and UpdateMessages, so only the 50 newest messages of
         * the conversation are ever listed.
         */
        static final int MAX_CHAT_MESSAGES_TO_SHOW = 50;

        RecyclerView rvChat;
        /**
         * Kept newest first: index 0 is the latest message, and the reversed layout draws it at
         * the bottom.
         */
        ArrayList<MessagerClass> mMessages;
    ChatAdapter mAdapter;
    boolean mFirstLoad;

    ImageView mback, emojiImageView;
    TextView mName,mStatus;
    CircleImageView mProfile;
    RelativeLayout mLoading,mNomessages;
    EmojiconEditText etMessage;
    ImageView btSend;
    ImageView mMore;
    User mUser;
    /**
     * myMessage is set by the UPDATE live-query callback and read by UpdateMessages' callback to
     * decide whether the seen sound plays.
     */
    String userToId;boolean myMessage;
    /**
     * Key under which the starting intent must pass the other user's object id.
     */
    public static String EXTRA_USER_TO_ID = "user_to_id";
    User CurrentUser;
    CircleImageView otherProfile;

    EmojIconActions emojIcon;
    View rootView;
    SwipeRefreshLayout swipeRefrsh;
    ParseLiveQueryClient parseLiveQueryClient;
    /**
     * Created lazily on the first UpdateMessages call and reused afterwards.
     */
    MediaPlayer seen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);


        RapidPushReceiver.setOnPushReceiveListener(new OnPushReceiveListener());

        // Played on each incoming CREATE event; it is final so the anonymous callback below can
        // capture it.
        final MediaPlayer received = MediaPlayer.create(ChatActivity.this,R.raw.received);

        rootView = findViewById(R.id.root_view);
        mName = (TextView) findViewById(R.id.textView3);
        mStatus = (TextView) findViewById(R.id.textView5);
        mProfile = (CircleImageView) findViewById(R.id.ivLogo);
        otherProfile = (CircleImageView) findViewById(R.id.imageView5);
        mMore = (ImageView) findViewById(R.id.send_private);
        mback = (ImageView) findViewById(R.id.new_post);
        emojiImageView = (ImageView) findViewById(R.id.imageView4);
        etMessage = (EmojiconEditText) findViewById(R.id.txt_msg);
        mLoading = (RelativeLayout) findViewById(R.id.prograss_layout);
        mNomessages = (RelativeLayout) findViewById(R.id.no_message_layout);

        emojIcon=new EmojIconActions(this,rootView,etMessage,emojiImageView);
        emojIcon.ShowEmojIcon();

        // Icons for the keyboard and emoji toggle
        emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);

        // The loading overlay stays until a refreshMessages result, or the user lookup failing,
        // decides what to show.
        mLoading.setVisibility(View.VISIBLE);
        mNomessages.setVisibility(View.GONE);

        CurrentUser=(User)User.getCurrentUser();

        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        userToId = getIntent().getStringExtra(EXTRA_USER_TO_ID);


       ParseQuery<User> getUserTo = User.getUserQuery();
        // With CACHE_THEN_NETWORK, Parse can call done twice, once from cache and once from the
        // network, so the header is filled and refreshMessages runs twice.
        getUserTo.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        getUserTo.getInBackground(userToId, new GetCallback<User>() {
            @Override
            public void done(User user, ParseException e) {
                if (e == null){
                    mUser = user;
                    mName.setText(mUser.getColFirstName() + " " + mUser.getColLastName());

                    // An empty photo URL shows the default drawable; otherwise Picasso loads the
                    // URL, with the same drawable as placeholder and error image.
                    if(mUser.getPhotoUrl().isEmpty()){

                        mProfile.setImageResource(R.drawable.profile_default_photo);
                    }else{

                        Picasso.with(ChatActivity.this.getApplicationContext()).load(mUser.getPhotoUrl()).fit().placeholder(R.drawable.profile_default_photo).error(R.drawable.profile_default_photo).into(mProfile);

                    }

                    if(mUser.getPhotoUrl().isEmpty()){

                        otherProfile.setImageResource(R.drawable.profile_default_photo);
                    }else{

                        Picasso.with(ChatActivity.this.getApplicationContext()).load(mUser.getPhotoUrl()).fit().placeholder(R.drawable.profile_default_photo).error(R.drawable.profile_default_photo).into(otherProfile);

                    }


                    // When lastActive is set, getOnlineTime is shown as is if it equals "Online",
                    // otherwise as "last seen: " plus its value; without lastActive the status
                    // falls back to the onlineStatus string, where "online" gives "online" and
                    // anything else gives "offline".
                    if(mUser.getLastActive() != null){
                        if(mUser.getOnlineTime().equals("Online")){

                            mStatus.setText(mUser.getOnlineTime());

                        } else {
                            mStatus.setText("last seen: "+ mUser.getOnlineTime());
                        }

                    }else{

                        if(mUser.getOnlineStatus().equals("online")){

                            mStatus.setText("online");
                        }else{
                            mStatus.setText("offline");

                        }



                    }
                    // Called only after mUser is set, because the message queries filter on mUser.
                    refreshMessages();
                } else {
                    // On failure mUser stays null, so the send button ignores taps and the loading
                    // overlay stays visible.
                    Toast.makeText(ChatActivity.this, "Error finding this User!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Creates mMessages, mAdapter and rvChat, which the live-query callbacks below and
        // refreshMessages use.
        setupMessagePosting();

        parseLiveQueryClient = null;
        try {
            // The server URL comes from a string resource; if it cannot be parsed, the client
            // stays null.
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(getString(R.string.live_query_url)));


        } catch (URISyntaxException e) {
            e.printStackTrace();
        }


        // Create a query the same way you would create a plain old query.
       ParseQuery<MessagerClass> parseQuery = ParseQuery.getQuery(MessagerClass.class);
       // Matches only incoming messages, from the other user to the current one, so a message this
       // user sends is not added a second time next to the one added on send.
       parseQuery.whereEqualTo("toUserId", CurrentUser);
       parseQuery.whereEqualTo("fromUserId", User.createWithoutData(User.class, userToId));

        assert parseLiveQueryClient != null;
        SubscriptionHandling<MessagerClass> subscriptionHandling = parseLiveQueryClient.subscribe(parseQuery);
        // Listen for CREATE Events on your Query
        subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<MessagerClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerClass> query, MessagerClass message) {
                //If I received a message PLAY THE SOUND

                runOnUiThread(new Runnable(){
                    public void run(){

                        // Inserting at 0 keeps the newest-first order that refreshMessages sets
                        // with its descending sort.
                        mMessages.add(0, message);
                        // RecyclerView notification w/animation
                        mAdapter.notifyDataSetChanged();
                        // Position 0 is the newest message, which the reversed layout shows at the
                        // bottom.
                        rvChat.scrollToPosition(0);
                        received.start();
                        mNomessages.setVisibility(View.GONE);

                    }
                });

            }
        });



        ParseQuery<MessagerClass> UpdateQuery = ParseQuery.getQuery(MessagerClass.class);
        // Filters only on sender, so an update to any message the current user sent, to any
        // recipient, triggers a reload here.
        UpdateQuery.whereEqualTo("fromUserId", CurrentUser);

        SubscriptionHandling<MessagerClass> subscriptionHandling2 = parseLiveQueryClient.subscribe(UpdateQuery);
        // Listen for UPDATE Events on your Query
        subscriptionHandling2.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<MessagerClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerClass> query, final MessagerClass message) {

                runOnUiThread(new Runnable(){
                    public void run(){

                        // Reloads the whole conversation from the server rather than patching the
                        // one updated message.
                        UpdateMessages();
                        // True when the updated message's sender differs from the current user;
                        // UpdateMessages skips the seen sound in that case.
                        myMessage = !message.getUserFrom().getObjectId().equals(CurrentUser.getObjectId());

                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);

                    }
                });

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        parseLiveQueryClient.disconnect();
    }

    // Setup button event handler which posts the entered message to Parse
    void setupMessagePosting() {
        // Played after each successful save.
        final MediaPlayer sent = MediaPlayer.create(ChatActivity.this,R.raw.send);


        btSend = (ImageView) this.findViewById(R.id.imageView2);
        rvChat = (RecyclerView) this.findViewById(R.id.rvChat);
        mMessages = new ArrayList<MessagerClass>();
        mFirstLoad = true;
        // The current user's id is given to the adapter together with mMessages; the code below
        // only changes this list and then calls notifyDataSetChanged.
        final String userId = ParseUser.getCurrentUser().getObjectId();
        mAdapter = new ChatAdapter(ChatActivity.this, userId, mMessages);
        rvChat.setAdapter(mAdapter);

        // associate the LayoutManager with the RecycleView
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvChat.setLayoutManager(linearLayoutManager);

        // With reverse layout, index 0 is drawn at the bottom, so scrollToPosition(0) keeps the
        // newest message in view.
        linearLayoutManager.setReverseLayout(true);

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text is read before the field is cleared below, so the save and push callbacks
                // use what was typed.
                final String data = etMessage.getText().toString();

                // An empty field or an unloaded recipient ignores the tap; text of only spaces is
                // still sent.
                if (!etMessage.getText().toString().isEmpty() && mUser != null){

                    final MessagerClass message = new MessagerClass();
                    message.setText(data);
                    message.setFrom(CurrentUser);
                    message.setTo(mUser);
                    // The read flag is stored as the string "false", not a boolean.
                    message.setRead("false");
                    // The save runs in the background; the message is added to mMessages below
                    // before this callback runs, which is why the failure branch removes it again.
                    message.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {

                            if (e == null){

                                // The push is only requested when the recipient has an
                                // installation linked.
                                if (mUser.getInstallation() != null) {

                                    String instalation = mUser.getInstallation().getObjectId();
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("instalation", instalation);

                                    params.put("type", RapidPushReceiver.PUSH_TYPE_MESSAGE);
                                    params.put("message", data);
                                    params.put("senderName", CurrentUser.getColFirstName() + " " + CurrentUser.getColLastName());
                                    params.put("senderId", CurrentUser.getObjectId());
                                    params.put("receiverId", mUser.getObjectId());
                                    // useMasterKey is passed as a parameter to the sendPush cloud
                                    // function.
                                    params.put("useMasterKey", true);
                                    ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                        @Override
                                        public void done(String success, ParseException e) {

                                        }
                                    });
                                }

                                // Keeps one MessageList row per pair of users, holding the latest
                                // text. If A sends to B, a row A→B is updated. Otherwise a row B→A
                                // is rewritten to A→B. If neither exists, a new row is created.
                                ParseQuery<MessagerListClass> query1 = ParseQuery.getQuery("MessageList");
                                query1.whereEqualTo("fromUserId",CurrentUser);
                                query1.whereEqualTo("toUserId",mUser);
                                query1.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                    public void done(MessagerListClass object, ParseException e) {
                                        // getFirstInBackground reports an error when no row
                                        // matches, so the else branch covers the case where no
                                        // sender→recipient row exists.
                                        if (e == null) {
                                            ParseQuery<MessagerListClass> query0 = ParseQuery.getQuery("MessageList");

                                            // The row just found is fetched again by its id before
                                            // it is edited.
                                            query0.getInBackground(object.getObjectId(), new GetCallback<MessagerListClass>() {
                                                @Override
                                                public void done(MessagerListClass object, ParseException e) {
                                                    if (e == null) {
                                                        object.setText(data);
                                                        object.setFrom(CurrentUser);
                                                        object.setTo(mUser);
                                                        object.setRead("false");
                                                        object.saveInBackground();
                                                    }

                                                }
                                            });

                                        }else{

                                            ParseQuery<MessagerListClass> query = ParseQuery.getQuery("MessageList");
                                            query.whereEqualTo("toUserId",CurrentUser);
                                            query.whereEqualTo("fromUserId",mUser);
                                            query.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                                public void done(MessagerListClass object, ParseException e) {
                                                    if (e == null) {
                                                        ParseQuery<MessagerListClass> query0 = ParseQuery.getQuery("MessageList");

                                                        query0.getInBackground(object.getObjectId(), new GetCallback<MessagerListClass>() {
                                                            @Override
                                                            public void done(MessagerListClass object, ParseException e) {
                                                                if (e == null) {
                                                                    object.setText(data);
                                                                    // Setting from and to here turns the row's direction
                                                                    // around, so it now runs from the current user to
                                                                    // mUser.
                                                                    object.setFrom(CurrentUser);
                                                                    object.setTo(mUser);
                                                                    object.setRead("false");
                                                                    object.saveInBackground();
                                                                }

                                                            }
                                                        });

                                                    }else{
                                                        // No row exists in either direction, so a new
                                                        // summary row is created.
                                                        MessagerListClass messageList = new MessagerListClass();
                                                        messageList.setText(data);
                                                        messageList.setFrom(CurrentUser);
                                                        messageList.setTo(mUser);
                                                        messageList.setRead("false");
                                                        messageList.saveInBackground();

                                                    }

                                                }
                                            });

                                        }

                                    }
                                });

                                sent.start();

                                // On success the list already holds the message from the add on
                                // send, so only a redraw is needed.
                                mAdapter.notifyDataSetChanged();
                                rvChat.scrollToPosition(0);
                            } else {
                                // Undoes the add made on send and tells the user the save failed.
                                mMessages.remove(message);
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(ChatActivity.this, "Message not sent", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    // These steps run as soon as the tap is handled, before the save finishes.
                    mNomessages.setVisibility(View.GONE);
                    // Add the message to ArrayList
                    mMessages.add(0, message);

                    // RecyclerView notification w/animation
                    runOnUiThread(new Runnable(){
                        public void run(){

                            mAdapter.notifyDataSetChanged();
                            rvChat.scrollToPosition(0);

                        }
                    });

                    // The field is cleared right away, without waiting for the save.
                    etMessage.setText(null);

                }}
        });
    }

    /**
     * Loads both directions of the conversation with an OR of two queries, newest first, capped at
     * MAX_CHAT_MESSAGES_TO_SHOW; with CACHE_THEN_NETWORK the callback can run twice, and the
     * network result replaces the cached one.
     */
    void refreshMessages() {

        ParseQuery<MessagerClass> query1 = MessagerClass.getMessageQuery();
        query1.whereEqualTo("fromUserId",CurrentUser);
        query1.whereEqualTo("toUserId",mUser);

        ParseQuery<MessagerClass> query2 = MessagerClass.getMessageQuery();
        query2.whereEqualTo("toUserId",CurrentUser);
        query2.whereEqualTo("fromUserId",mUser);

        // Create the compound query
        List<ParseQuery<MessagerClass>> queries = new ArrayList<ParseQuery<MessagerClass>>();
        queries.add(query1);
        queries.add(query2);
        ParseQuery<MessagerClass> query = ParseQuery.or(queries);

        query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        query.orderByDescending("createdAt");
        query.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        query.findInBackground(new FindCallback<MessagerClass>() {
            @Override
            public void done(List<MessagerClass> messages, ParseException e) {

                if (e == null) {

                    // No messages: hide the loader and show the empty-state layout.
                    if (messages.size() == 0){

                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.VISIBLE);

                    }
                    // The body does not use i: each pass clears and refills the list with the full
                    // result, so n messages give the same end state as one pass, and an empty
                    // result leaves the list as it was.
                    for (int i = 0; i < messages.size(); i++) {

                        mMessages.clear();
                        mMessages.addAll(messages);

                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.GONE);

                    }


                } else {
                    // On a query error both overlays are hidden and the list is left as it was.
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Runs the same two-direction query without a cache policy; it replaces the list only when the
     * result is not empty, and plays the seen sound unless myMessage is true.
     */
    void UpdateMessages() {

        // The seen player is created once and reused on later reloads.
        if (seen == null) seen = MediaPlayer.create(ChatActivity.this,R.raw.seen);

        ParseQuery<MessagerClass> query1 = MessagerClass.getMessageQuery();
        query1.whereEqualTo("fromUserId",CurrentUser);
        query1.whereEqualTo("toUserId",mUser);

        ParseQuery<MessagerClass> query2 = MessagerClass.getMessageQuery();
        query2.whereEqualTo("toUserId",CurrentUser);
        query2.whereEqualTo("fromUserId",mUser);

        // Create the compound query
        List<ParseQuery<MessagerClass>> queries = new ArrayList<ParseQuery<MessagerClass>>();
        queries.add(query1);
        queries.add(query2);
        ParseQuery<MessagerClass> query = ParseQuery.or(queries);

        query.orderByDescending("createdAt");
        query.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        query.findInBackground(new FindCallback<MessagerClass>() {
            @Override
            public void done(List<MessagerClass> messages, ParseException e) {

                if (e == null) {

                    // An empty result leaves the current list unchanged.
                    if (messages.size() > 0) {

                        runOnUiThread(new Runnable(){
                            public void run(){

                                if (myMessage == true){

                                    //Do nothing
                                }else {

                                    seen.start();
                                }


                                mMessages.clear();
                                mMessages.addAll(messages);
                                mAdapter.notifyDataSetChanged();
                                rvChat.scrollToPosition(0);

                            }
                        });

                    }


                } else {
                    // Errors here are only logged; the list keeps its current contents.
                    Log.e("message", "Error Loading Messages" + e);
                }

            }
        });

    }

    /**
     * An instance is registered with RapidPushReceiver in onCreate.
     */
    private class OnPushReceiveListener implements RapidOnPushReceiveListener{

        @Override
        public void onPushReceive(JSONObject userInfo){


        }
}}
