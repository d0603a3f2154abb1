/*
 * Starts the backend client once per process. The Parse data classes are registered before
 * Parse.initialize, and the server settings come from string resources. The instance is kept in a
 * static field for code without a Context. Then this device's installation record is saved.
 */
package com.nearme.dating.App;

import com.nearme.dating.Class.CommentClass;
import com.nearme.dating.Class.LikesClass;
import com.nearme.dating.Class.MessagerClass;
import com.nearme.dating.Class.MessagerListClass;
import com.nearme.dating.Class.NotificationsClass;
import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.Class.RepportClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

/**
 * Sets Parse up from the backend settings (res/values/settings.xml) and registers the data
 * classes.
 */
public class Application extends android.app.Application {

    /**
     * Null until onCreate has run.
     */
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registration comes before Parse.initialize so results come back as these subclasses.
        // Casts such as (User) getParseUser in the model classes depend on it.
        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(PostsClass.class);
        ParseObject.registerSubclass(LikesClass.class);
        ParseObject.registerSubclass(CommentClass.class);
        ParseObject.registerSubclass(NotificationsClass.class);
        ParseObject.registerSubclass(RepportClass.class);
        ParseObject.registerSubclass(MessagerClass.class);
        ParseObject.registerSubclass(MessagerListClass.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        // Creates or updates this device's installation record in the background; its result is
        // not checked.
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    /**
     * Width of the display in pixels.
     */
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
