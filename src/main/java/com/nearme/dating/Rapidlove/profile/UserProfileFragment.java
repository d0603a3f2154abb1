/*
 * Shows another user's profile, with chat and follow actions. bindUser fetches the user named by
 * the "objectID" argument in the background. When the fetch returns, it fills the shared profile
 * view through showUser and turns on the message and follow buttons. Following saves a
 * notification first and sends the push only after that save succeeds.
 */
package com.nearme.dating.Rapidlove.profile;

import android.content.Intent;
import android.view.View;

import com.nearme.dating.Class.NotificationsClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.Push.RapidPushReceiver;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.chat.ChatActivity;
import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

/**
 * Another user's profile, whose id comes as "objectID": photo, name, age and posts, a button that
 * opens the chat with them and one that follows them.
 */
public class UserProfileFragment extends ProfileFragment {

    @Override
    protected void bindUser(View view) {
        // Null when the fragment has no arguments.
        String userId = getArguments() != null ? getArguments().getString("objectID") : null;
        User.getUserQuery().getInBackground(userId, (user, e) -> {
            // Stops on a fetch error, or when the fragment has lost its activity before the reply
            // came back.
            if (e != null || getActivity() == null) {
                return;
            }
            showUser(view, user);
            View message = view.findViewById(R.id.message_btn);
            message.setVisibility(View.VISIBLE);
            // The chat opens with this user's id as its extra.
            message.setOnClickListener(v -> startActivity(new Intent(getActivity(), ChatActivity.class)
                    .putExtra(ChatActivity.EXTRA_USER_TO_ID, user.getObjectId())));
            View follow = view.findViewById(R.id.follow_btn);
            follow.setVisibility(View.VISIBLE);
            // Each tap on follow runs follow again, so repeated taps create repeated
            // notifications.
            follow.setOnClickListener(v -> follow(user));
        });
    }

    /** A "follow" notification to the user, and a push of type 4 where they can get one. */
    private void follow(User user) {
        User currentUser = User.getUser();
        // The notification records the signed-in user as author and the profile's user as
        // recipient.
        NotificationsClass notification = new NotificationsClass();
        notification.setAuthor(currentUser);
        notification.setToAuthor(user);
        notification.setColNotiType("follow");
        notification.saveInBackground(e -> {
            // If the notification failed to save, no push is sent.
            if (e != null) {
                return;
            }
            // There is no push to a user without an installation, nor to yourself.
            if (user.getInstallation() != null && !user.getObjectId().equals(currentUser.getObjectId())) {
                Map<String, Object> params = new HashMap<>();
                params.put("instalation", user.getInstallation().getObjectId());
                params.put("type", RapidPushReceiver.PUSH_TYPE_FOLLOW);
                // The push text is the follow string, and the sender name is built as "first
                // last".
                params.put("message", getString(R.string.noti_follow));
                params.put("senderName", currentUser.getColFirstName() + " " + currentUser.getColLastName());
                params.put("senderId", currentUser.getObjectId());
                params.put("receiverId", user.getObjectId());
                params.put("useMasterKey", true);
                // The push goes through the "sendPush" cloud function, run in the background
                // without a callback.
                ParseCloud.callFunctionInBackground("sendPush", params);
            }
        });
    }
}
