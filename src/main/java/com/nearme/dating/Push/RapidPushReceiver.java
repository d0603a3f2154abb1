/*
 * Turns incoming Parse push payloads into a system notification and passes them on to a registered
 * listener. onPushReceive parses the JSON stored under "com.parse.Data" and reads title, message,
 * type and senderId through small getters that fall back to null or 0. It then picks a tap target
 * by type: ChatActivity for messages, RapidLoveActivity with a follow, like or comment extra, or a
 * plain RapidLoveActivity. A single static listener, set through setOnPushReceiveListener, is
 * shared by every receiver instance and is called after the notification is posted.
 */
package com.nearme.dating.Push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.nearme.dating.Auth.LoginActivity;
import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Rapidlove.chat.ChatActivity;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class RapidPushReceiver extends ParsePushBroadcastReceiver {

    /**
     * Static, so one listener serves all broadcasts; null means there is no in-app callback.
     */
    private static RapidOnPushReceiveListener onPushReceiveListener = null;
    public static final String PARSE_DATA_KEY = "com.parse.Data";
    public static final String MESSAGE_KEY = "message";
    /**
     * The sender's display name is read from the payload's "title" field.
     */
    public static final String SENDER_KEY = "title";
    public static final String TYPE_KEY = "type";
    public static final String USER_ID_KEY="senderId";

    /**
     * Codes compared against the payload's "type"; 0 is also what getType returns when that field
     * is missing or is not an int.
     */
    public static final int PUSH_TYPE_DEFAULT=0;
    public static final int PUSH_TYPE_MESSAGE=1;
    public static final int PUSH_TYPE_LIKE=2;
    public static final int PUSH_TYPE_COMMENT=3;
    public static final int PUSH_TYPE_FOLLOW=4;

    public static void setOnPushReceiveListener(RapidOnPushReceiveListener l) {
        onPushReceiveListener = l;
    }

    /**
     * Returns null when the extra is not valid JSON, which makes onPushReceive skip both the
     * notification and the listener.
     */
    private JSONObject getDataFromIntent(Intent intent) {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(
                    intent.getExtras().getString(PARSE_DATA_KEY));
        } catch (JSONException e) {

        }
        return jsonData;
    }

    /**
     * The default of 0 sends a missing or malformed type to the default branch of onPushReceive.
     */
    private Integer getType(JSONObject jsonData) {
        Integer type=0;

        try {
            type = jsonData.getInt(TYPE_KEY);
        } catch (JSONException e) {
           Log.d("myapp:jsonParse","error: "+e.toString());
        }
        return type;
    }

    /**
     * A null result routes every type to the default target, because each typed branch requires a
     * non-null id.
     */
    private String getUserId(JSONObject jsonData) {
        String userId=null;

        try {
            userId = jsonData.getString(USER_ID_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userId;
    }

    private String getMessage(JSONObject jsonData) {
        String message=null;

        try {
            message = jsonData.getString(MESSAGE_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    private String getSenderName(JSONObject jsonData) {
        String senderName=null;

        try {
            senderName = jsonData.getString(SENDER_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return senderName;
    }

    /**
     * Returns null because onPushReceive below builds and posts its own notification and does not
     * call the base implementation.
     */
    @Override
    protected android.support.v4.app.NotificationCompat.Builder getNotification(Context context, Intent intent) {
        return null;
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        JSONObject jsonData = getDataFromIntent(intent);
         // Everything that follows, including the listener call, depends on the payload parsing.
         if (jsonData != null) {
             Log.d("myapp","onPushReceive: pushObject");
            String message = getMessage(jsonData);
            String senderName = getSenderName(jsonData);
            NotificationManager notificationManager =
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(senderName);
            builder.setContentText(message);

            // Used only in the typed branches, to choose between a tap target and an immediate
            // login screen.
            User currentUser = (User)User.getCurrentUser();

            builder.setSmallIcon(R.drawable.rapid);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            builder.setColor(ContextCompat.getColor(context, R.color.full_transparent));
            String userId=getUserId(jsonData);
            Integer type=getType(jsonData);
            builder.setLights(Color.RED, 3000, 3000);

            // Builds an android.resource URI from the package name and the raw sound's resource
            // id.
            Uri sound = Uri.parse("android.resource://"
                    + context.getPackageName() + "/" + R.raw.filling);
            builder.setSound(sound);

             // Example: with {"type":1,"senderId":"abc"} and a logged-in user, tapping the
             // notification opens ChatActivity for "abc". With no user, LoginActivity opens at
             // once and the notification has no tap action.
             if(userId!=null && type==PUSH_TYPE_MESSAGE){
                 if (currentUser != null) {
                     Intent toChat = new Intent(context, ChatActivity.class);
                     toChat.putExtra(ChatActivity.EXTRA_USER_TO_ID, userId);
                     // FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from a
                     // receiver context, not from an activity.
                     toChat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     // Request code 0 with FLAG_UPDATE_CURRENT means a later PendingIntent for the
                     // same activity reuses this one and overwrites its extras.
                     PendingIntent pending = PendingIntent.getActivity(context, 0,
                             toChat, PendingIntent.FLAG_UPDATE_CURRENT);
                     builder.setContentIntent(pending);
                 } else {
                     Intent toLogin = new Intent(context, LoginActivity.class);
                     toLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(toLogin);
                 }
             }else if(userId!=null && type==PUSH_TYPE_FOLLOW){
                 if (currentUser != null) {
                     Intent toProfile = new Intent(context, RapidLoveActivity.class);
                     toProfile.putExtra(RapidLoveActivity.EXTRA_USER_TO_ID_FOLLOW, userId);
                     toProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     PendingIntent pending = PendingIntent.getActivity(context, 0,
                             toProfile, PendingIntent.FLAG_UPDATE_CURRENT);
                     builder.setContentIntent(pending);
                 } else {
                     Intent toLogin = new Intent(context, LoginActivity.class);
                     toLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(toLogin);
                 }
             }else if(userId!=null && type==PUSH_TYPE_LIKE){
                 if (currentUser != null) {
                     Intent toProfile = new Intent(context, RapidLoveActivity.class);
                     toProfile.putExtra(RapidLoveActivity.EXTRA_USER_TO_ID_LIKE, userId);
                     toProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     PendingIntent pending = PendingIntent.getActivity(context, 0,
                             toProfile, PendingIntent.FLAG_UPDATE_CURRENT);
                     builder.setContentIntent(pending);
                 } else {
                     Intent toLogin = new Intent(context, LoginActivity.class);
                     toLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(toLogin);
                 }
             }else if(userId!=null && type==PUSH_TYPE_COMMENT){
                 if (currentUser != null) {
                     Intent toComment = new Intent(context, RapidLoveActivity.class);
                     toComment.putExtra(RapidLoveActivity.EXTRA_USER_TO_ID_COMMENT, userId);
                     toComment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     PendingIntent pending = PendingIntent.getActivity(context, 0,
                             toComment, PendingIntent.FLAG_UPDATE_CURRENT);
                     builder.setContentIntent(pending);
                 } else {
                     Intent toLogin = new Intent(context, LoginActivity.class);
                     toLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(toLogin);
                 }
             }else{
                 setContentIntentMyProfileActivity(context,builder);
             }
            builder.setAutoCancel(true);
            // With the fixed id 0, each push replaces the previous notification instead of
            // stacking beside it.
            notificationManager.notify(0, builder.build());
        }
        // Runs after the notification is posted and only for a parsed payload; the listener
        // receives the whole JSON object.
        if (onPushReceiveListener != null && jsonData != null) {
            Log.d("myapp","onPushReceiveCall");
            onPushReceiveListener.onPushReceive(jsonData);
        }
    }

    /**
     * Default tap target: it opens RapidLoveActivity with no extras and also uses request code 0;
     * being protected, it can be overridden by subclasses.
     */
    protected void setContentIntentMyProfileActivity(Context context, NotificationCompat.Builder builder) {
        Intent toProfile = new Intent(context, RapidLoveActivity.class);
        PendingIntent pending = PendingIntent.getActivity(context, 0,
                toProfile, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pending);
    }
}
