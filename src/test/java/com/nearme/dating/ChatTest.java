/*
 * Exercises the chat screen and the conversations list against the running backend. Each test
 * signs users up, and whoever was signed up or logged in last is the current user whose screens
 * are opened. Messages are seeded either through the SDK (message) or as raw Message and
 * MessageList objects over master-key REST (fromTo). Screens are built with Robolectric, and
 * waitUntil polls the main looper until the screen or a fresh server query matches. Read flags are
 * the strings "true" and "false".
 */
package com.nearme.dating;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.nearme.dating.Class.MessagerClass;
import com.nearme.dating.Class.MessagerListClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Rapidlove.chat.ChatActivity;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations and chat, against the backend and its LiveQuery server. */
public class ChatTest extends BackendTest {

    /**
     * Bob's message is saved while bob is current, then ann logs in and replies. The chat, seen
     * from ann's side, must therefore show both directions.
     */
    @Test
    public void openingAChatShowsBothDirectionsAndMarksIncomingAsRead() throws Exception {
        User ann = signUp("Ann", "Lee");
        User bob = signUp("Bob", "Ray");
        MessagerClass fromBob = message(bob, ann, "hi ann");
        logIn(ann);
        message(ann, bob, "hi bob");

        ChatActivity chat = openChat(bob);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.rvChat);
        waitUntil("the history", () -> list.getAdapter().getItemCount() == 2);
        // The header shows the partner's full name, not the current user's.
        assertEquals("Bob Ray", text(chat.findViewById(R.id.textView3)));
        List<View> rows = rows(list);
        // The expected order puts ann's later message before bob's earlier one.
        assertEquals(Arrays.asList("hi bob", "hi ann"), Arrays.asList(text(rows.get(0), R.id.message_text), text(rows.get(1), R.id.message_text)));
        // Opening the chat must set the incoming message's read flag on the server, and a fresh
        // fetch sees it.
        waitUntil("bob's message read", () -> "true".equals(fetch(fromBob).getRead()));
    }

    @Test
    public void sendingSavesTheMessageKeepsOneConversationRowAndPushes() throws Exception {
        User bob = signUp("Bob", "Ray");
        // The device's installation is saved first so it can be stored on bob. Ann, signed up
        // next, then sends to a user who has a push target.
        ParseInstallation.getCurrentInstallation().save();
        bob.put(User.COL_INSTALLATION, ParseInstallation.getCurrentInstallation());
        bob.save();
        User ann = signUp("Ann", "Lee");
        ChatActivity chat = openChat(bob);
        waitUntil("the chat", () -> chat.findViewById(R.id.no_message_layout).getVisibility() == View.VISIBLE);

        send(chat, "first words");
        ParseQuery<MessagerListClass> conversation = MessagerListClass.getMessageQuery()
                .whereEqualTo("fromUserId", ann).whereEqualTo("toUserId", bob);
        // Both conditions must hold: exactly one conversation row, and that row already carries
        // the first text.
        waitUntil("the conversation row", () -> count(conversation) == 1 && "first words".equals(first(conversation).getText()));
        assertEquals(1, count(MessagerClass.getMessageQuery().whereEqualTo("fromUserId", ann).whereEqualTo("text", "first words")));

        // Ann's object id makes the text unique, so the payload regex over every stored push
        // status matches only this run's push.
        send(chat, "second words " + ann.getObjectId());
        waitUntil("the conversation updated", () -> first(conversation).getText().startsWith("second words"));
        // There is still one row, because the second message updated the conversation instead of
        // adding one.
        assertEquals(1, count(conversation));
        waitUntil("the push", () -> pushes("second words " + ann.getObjectId()) == 1);
        // The stored payload is itself a JSON string, so it is parsed again to read its fields.
        JSONObject payload = new JSONObject(masterGet("classes/_PushStatus",
                "{\"payload\":{\"$regex\":\"" + ann.getObjectId() + "\"}}").getJSONArray("results").getJSONObject(0).getString("payload"));
        assertEquals(1, payload.getInt("type"));
        assertEquals("Ann Lee", payload.getString("title"));
        assertEquals(ann.getObjectId(), payload.getString("senderId"));
    }

    /**
     * Bob has no installation stored, so no push can be addressed to him, yet the conversation row
     * must still be written.
     */
    @Test
    public void aMessageToAUserWithoutAnInstallationStartsAConversationWithoutAPush() throws Exception {
        User bob = signUp("Bob", "Ray");
        User ann = signUp("Ann", "Lee");
        ChatActivity chat = openChat(bob);
        waitUntil("the chat", () -> chat.findViewById(R.id.no_message_layout).getVisibility() == View.VISIBLE);

        String text = "before bob's phone " + ann.getObjectId();
        send(chat, text);
        ParseQuery<MessagerListClass> conversation = MessagerListClass.getMessageQuery()
                .whereEqualTo("fromUserId", ann).whereEqualTo("toUserId", bob);
        waitUntil("the conversation row", () -> count(conversation) == 1 && text.equals(first(conversation).getText()));
        // This is checked only after the row exists: no push status holds this run's unique text.
        assertEquals(0, pushes(text));
    }

    /**
     * Sets up data for three users and four screens, then changes the server directly. Only the
     * bob-to-ann message may reach ann's open chat with bob and her conversations list.
     */
    @Test
    public void theOtherUsersMessageArrivesLiveInTheChatAndTheConversations() throws Exception {
        User bob = signUp("Bob", "Ray");
        User carl = signUp("Carl", "Fox");
        // Carl's message and conversation to bob exist before ann signs up. Updating them later
        // must not touch ann's screens.
        String carlsMessage = masterPost("classes/Message", fromTo(carl, bob, "to bob")).getString("objectId");
        String carlsConversation = masterPost("classes/MessageList", fromTo(carl, bob, "to bob")).getString("objectId");
        User ann = signUp("Ann", "Lee");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every media player created from here on, so the test can check afterwards which
        // sounds were loaded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A second chat with bob, destroyed further down, which must not receive the live message.
        ActivityController<ChatActivity> closed = Robolectric.buildActivity(ChatActivity.class, chatWith(bob.getObjectId())).setup();
        ChatActivity chat = openChat(bob);
        RapidLoveActivity main = Robolectric.setupActivity(RapidLoveActivity.class);
        main.findViewById(R.id.nav_messages).performClick();
        View conversations = page(main).getView();
        // Ann has no conversations yet, since carl's row is addressed to bob.
        waitUntil("the empty list", () -> conversations.findViewById(R.id.no_message_layout).getVisibility() == View.VISIBLE);
        closed.pause().stop().destroy();
        // Waits before writing to the server, so the changes below come well after the screens
        // were set up and the second chat was destroyed.
        Thread.sleep(1500);

        // Other users' messages and conversations: neither shows nor sounds here.
        masterPut("classes/Message/" + carlsMessage, new JSONObject().put("read", "true"));
        masterPut("classes/MessageList/" + carlsConversation, new JSONObject().put("read", "true"));
        // This message is addressed to ann but comes from carl, so it belongs to no chat with bob.
        masterPost("classes/Message", fromTo(carl, ann, "not in bob's chat"));
        masterPost("classes/Message", fromTo(bob, ann, "live hello"));
        masterPost("classes/MessageList", fromTo(bob, ann, "live hello"));
        RecyclerView chatList = (RecyclerView) chat.findViewById(R.id.rvChat);
        // Expects exactly one row: the bob-to-ann message and none of the other writes above.
        waitUntil("the live message", () -> chatList.getAdapter().getItemCount() == 1);
        assertEquals("live hello", text(rows(chatList).get(0), R.id.message_text));
        RecyclerView list = (RecyclerView) conversations.findViewById(R.id.rvChat);
        waitUntil("the live conversation", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, conversations.findViewById(R.id.no_message_layout).getVisibility());
        // The destroyed chat stays empty.
        assertEquals("the closed chat", 0, ((RecyclerView) closed.get().findViewById(R.id.rvChat)).getAdapter().getItemCount());
        DataSource seen = DataSource.toDataSource("android.resource://com.nearme.dating/" + R.raw.seen);
        // The read updates to carl's rows must not have loaded the seen sound.
        assertFalse(players.stream().anyMatch(player -> seen.equals(player.getDataSource())));
    }

    /**
     * With no partner found, tapping send must add nothing to the chat.
     */
    @Test
    public void sendingBeforeThePartnerIsFoundSendsNothing() throws Exception {
        signUp("Ann", "Lee");
        // An id that matches no user, so the partner lookup fails and shows its error toast.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("missing")).setup().get();
        waitUntil("the lookup failed", () -> "Error finding this User!".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) chat.findViewById(R.id.txt_msg)).setText("to nobody");
        chat.findViewById(R.id.imageView2).performClick();
        // Runs anything the tap posted before the rows are counted.
        shadowOf(chat.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.rvChat)).getAdapter().getItemCount());
    }

    /**
     * One conversation row is changed twice on the server. First ann's message gets a read mark,
     * then the row flips direction as if bob had replied.
     */
    @Test
    public void aReadMarkAndAReplyShowLiveAndATapClearsTheBoldMark() throws Exception {
        User bob = signUp("Bob", "Ray");
        User ann = signUp("Ann", "Lee");
        MessagerClass toBob = message(ann, bob, "hi bob");
        String row = masterPost("classes/MessageList", fromTo(ann, bob, "hi bob")).getString("objectId");
        ChatActivity chat = openChat(bob);
        RecyclerView chatList = (RecyclerView) chat.findViewById(R.id.rvChat);
        waitUntil("the chat", () -> chatList.getAdapter().getItemCount() == 1);
        RapidLoveActivity main = Robolectric.setupActivity(RapidLoveActivity.class);
        main.findViewById(R.id.nav_messages).performClick();
        RecyclerView list = (RecyclerView) page(main).getView().findViewById(R.id.rvChat);
        waitUntil("the conversation", () -> list.getAdapter().getItemCount() == 1);
        // Waits before the server writes, so they come after both screens were set up.
        Thread.sleep(1500);

        masterPut("classes/Message/" + toBob.getObjectId(), new JSONObject().put("read", "true"));
        // The status view of ann's message must become visible once the server marks the message
        // read.
        waitUntil("the read mark", () -> rows(chatList).get(0).findViewById(R.id.message_status).getVisibility() == View.VISIBLE);

        // The same row now runs from bob to ann, with his text and read set to "false".
        masterPut("classes/MessageList/" + row, fromTo(bob, ann, "hi ann"));
        waitUntil("the reply", () -> "hi ann".equals(text(rows(list).get(0), R.id.chat_text)));
        // An unread row addressed to ann is expected to show bold text.
        assertTrue(bold(rows(list).get(0)));
        rows(list).get(0).performClick();
        // No looper runs between the click and this check, so the bold must clear inside the click
        // itself. The server's read flag is awaited afterwards.
        assertFalse(bold(rows(list).get(0)));
        waitUntil("the conversation read", () -> "true".equals(first(MessagerListClass.getMessageQuery().whereEqualTo("objectId", row)).getRead()));
    }

    /**
     * Ann has one conversation she started and one she received, and each must show exactly once.
     */
    @Test
    public void theListShowsEachConversationOnceWithItsLastText() throws Exception {
        User bob = signUp("Bob", "Ray");
        User carl = signUp("Carl", "Fox");
        User ann = signUp("Ann", "Lee");
        masterPost("classes/MessageList", fromTo(ann, bob, "to bob"));
        masterPost("classes/MessageList", fromTo(carl, ann, "from carl"));
        RapidLoveActivity main = Robolectric.setupActivity(RapidLoveActivity.class);
        main.findViewById(R.id.nav_messages).performClick();
        RecyclerView list = (RecyclerView) page(main).getView().findViewById(R.id.rvChat);
        // Waits for the order as well: carl's row, posted second, is expected on top.
        waitUntil("the conversations", () -> list.getAdapter().getItemCount() == 2
                && "Carl Fox".equals(text(rows(list).get(0), R.id.chat_name)));
        List<View> rows = rows(list);
        assertEquals("from carl", text(rows.get(0), R.id.chat_text));
        // Each row names the other party, whichever way the conversation runs.
        assertEquals("Bob Ray", text(rows.get(1), R.id.chat_name));
        assertEquals("to bob", text(rows.get(1), R.id.chat_text));
        rows.get(1).performClick();
        // Tapping a row must open the chat with that row's other party, passed by object id.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob.getObjectId(), opened.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));
    }

    /**
     * Builds the chat with the given user and drives it through create, start and resume.
     */
    private static ChatActivity openChat(User other) {
        return Robolectric.buildActivity(ChatActivity.class, chatWith(other.getObjectId())).setup().get();
    }

    private static Intent chatWith(String userId) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_TO_ID, userId);
    }

    /**
     * A null typeface counts as not bold. Only the BOLD bit is tested, so bold italic counts as
     * bold too.
     */
    private static boolean bold(View conversation) {
        android.graphics.Typeface typeface = ((android.widget.TextView) conversation.findViewById(R.id.chat_text)).getTypeface();
        return typeface != null && (typeface.getStyle() & android.graphics.Typeface.BOLD) != 0;
    }

    /**
     * The field must be empty straight after the tap, with no looper run in between.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.txt_msg)).setText(text);
        chat.findViewById(R.id.imageView2).performClick();
        assertTrue(text(chat.findViewById(R.id.txt_msg)).isEmpty());
    }

    /**
     * Saves through the SDK as the current user, with read stored as the string "false".
     */
    private static MessagerClass message(User from, User to, String text) throws ParseException {
        MessagerClass message = new MessagerClass();
        message.setFrom(from);
        message.setTo(to);
        message.setText(text);
        message.setRead("false");
        message.save();
        return message;
    }

    /**
     * Builds a REST body with the same four fields as message, using user pointers. It is used for
     * both Message and MessageList objects.
     */
    private static JSONObject fromTo(User from, User to, String text) throws Exception {
        return new JSONObject().put("fromUserId", pointer(from)).put("toUserId", pointer(to))
                .put("text", text).put("read", "false");
    }

    /**
     * The text goes into the regex unchanged, so it must contain no regex metacharacters to match
     * literally. A failed request fails the test.
     */
    private static int pushes(String text) {
        try {
            return masterGet("classes/_PushStatus", "{\"payload\":{\"$regex\":\"" + text + "\"}}").getJSONArray("results").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs a new query on each call, so waitUntil sees the server's current value rather than the
     * local object.
     */
    private static MessagerClass fetch(MessagerClass message) {
        try {
            return MessagerClass.getMessageQuery().get(message.getObjectId());
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * getFirst throws when nothing matches, and that exception fails the test here.
     */
    private static <T extends com.parse.ParseObject> T first(ParseQuery<T> query) {
        try {
            return query.getFirst();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }
}
