/*
 * Robolectric tests of push handling: sentPush calls the backend's sendPush function and reads
 * back from _PushStatus the payload the backend recorded, and receive hands that payload to
 * RapidPushReceiver in a push intent and returns the notification it posts. The tests check the
 * notification's title, text and tap intent per push type, the signed-out and non-JSON cases, and
 * that each push activity shows the matching fragment for the id it is given.
 */
package com.nearme.dating;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nearme.dating.Auth.LoginActivity;
import com.nearme.dating.Push.CommentsActivity;
import com.nearme.dating.Push.FollowActivity;
import com.nearme.dating.Push.LikeActivity;
import com.nearme.dating.Push.RapidPushReceiver;
import com.nearme.dating.Rapidlove.Comment.CommentsFragment;
import com.nearme.dating.Rapidlove.Posts.PostFragment;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Rapidlove.chat.ChatActivity;
import com.nearme.dating.Rapidlove.profile.UserProfileFragment;
import com.parse.ParseCloud;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes sent by sendPush, posted and routed by RapidPushReceiver; the push screens. */
public class PushTest extends BackendTest {

    @Test
    public void eachPushTypeOpensItsScreen() throws Exception {
        signUp("Ann", "Lee");
        // The default case comes first: later pushes to the same screen update one pending intent.
        Object[][] cases = {
                {7, RapidLoveActivity.class, null, null},
                {1, ChatActivity.class, ChatActivity.EXTRA_USER_TO_ID, "sender"},
                {2, RapidLoveActivity.class, RapidLoveActivity.EXTRA_USER_TO_ID_LIKE, "post"},
                {3, RapidLoveActivity.class, RapidLoveActivity.EXTRA_USER_TO_ID_COMMENT, "post"},
                {4, RapidLoveActivity.class, RapidLoveActivity.EXTRA_USER_TO_ID_FOLLOW, "sender"}};
        // Each row is push type, activity the tap opens, extra key and expected value; "sender"
        // and "post" are the senderId and receiverId sentPush sends, so chat and follow carry the
        // sender and like and comment the post.
        for (Object[] c : cases) {
            Notification notification = receive(sentPush((Integer) c[0]));
            assertEquals("Bob Ray", notification.extras.getString(Notification.EXTRA_TITLE));
            assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("hello "));
            // The intent kept in the notification's PendingIntent, read without firing it.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(((Class<?>) c[1]).getName(), tap.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals(c[3], tap.getStringExtra((String) c[2]));
            } else {
                // Type 7, outside 1 to 4, is expected to open the main screen with no extras at
                // all.
                assertNull(tap.getExtras());
            }
        }
    }

    @Test
    public void signedOutAPushOpensSignInAndAPushThatIsNotJsonPostsNothing() throws Exception {
        signUp("Ann", "Lee");
        String data = sentPush(1);
        // Signed out between sending and receiving, the receiver is expected to post no tap intent
        // and start LoginActivity directly.
        ParseUser.logOut();
        Notification notification = receive(data);
        assertNull(notification.contentIntent);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Clears the first notification so the empty check below concerns only the non-JSON push.
        manager().cancelAll();
        new RapidPushReceiver().onReceive(RuntimeEnvironment.getApplication(), pushIntent("not json"));
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
    }

    @Test
    public void eachPushActivityShowsItsFragment() throws Exception {
        signUp("Ann", "Lee");
        Class<?>[][] cases = {{LikeActivity.class, PostFragment.class},
                {FollowActivity.class, UserProfileFragment.class}, {CommentsActivity.class, CommentsFragment.class}};
        for (Class<?>[] c : cases) {
            @SuppressWarnings("unchecked")
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), c[0]).putExtra("user_to_id", "some-id");
            // Each activity gets the id under "user_to_id" and is expected to pass it on as the
            // fragment's "objectID" and stay open.
            FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity((Class<? extends Activity>) c[0], intent).setup().get();
            Fragment shown = page(activity);
            assertEquals(c[1], shown.getClass());
            assertEquals("some-id", shown.getArguments().getString("objectID"));
            assertFalse(activity.isFinishing());
        }
    }

    /** Calls sendPush as the app does and returns the data that the backend recorded for it. */
    private static String sentPush(int type) throws Exception {
        // Saving gives the installation an objectId, which sendPush receives as its target.
        ParseInstallation.getCurrentInstallation().save();
        // A UUID makes the message unique, and holding only hex digits and hyphens it needs no
        // escaping in the $regex filter below.
        String message = "hello " + UUID.randomUUID();
        Map<String, Object> params = new HashMap<>();
        params.put("instalation", ParseInstallation.getCurrentInstallation().getObjectId());
        params.put("type", type);
        params.put("message", message);
        params.put("senderName", "Bob Ray");
        params.put("senderId", "sender");
        params.put("receiverId", "post");
        assertEquals("sent", ParseCloud.callFunction("sendPush", params));
        // Reads with the master key the push status whose payload contains the message and returns
        // that payload, the JSON the device receives.
        return masterGet("classes/_PushStatus", "{\"payload\":{\"$regex\":\"" + message + "\"}}")
                .getJSONArray("results").getJSONObject(0).getString("payload");
    }

    private static Notification receive(String data) {
        // Clears earlier notifications so that id 0 below is the one posted for this payload.
        manager().cancelAll();
        new RapidPushReceiver().onReceive(RuntimeEnvironment.getApplication(), pushIntent(data));
        return shadowOf(manager()).getNotification(0);
    }

    private static Intent pushIntent(String data) {
        // The Parse push receive action, with the payload under the key the receiver reads.
        return new Intent("com.parse.push.intent.RECEIVE").putExtra(RapidPushReceiver.PARSE_DATA_KEY, data);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
