package com.nearme.dating.Class;

import android.text.format.DateUtils;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Date;

/**
 * A user of the app (_User): names, photo, age, gender, location and online state.
 */
@ParseClassName("_User")
public class User extends ParseUser {

    public static final String COL_FIRST_NAME = "firstName";
    public static final String COL_LAST_NAME = "lastName";
    public static final String COL_PHOTO = "photo";
    public static final String COL_AGE = "age";
    public static final String COL_GENDER = "gender";
    public static final String COL_GEO_POINT = "geoPoint";
    public static final String COL_ONLINE_STATUS = "onlineStatus";
    public static final String COL_LAST_ACTIVE = "lastActive";
    public static final String COL_INSTALLATION = "installation";

    public static User getUser() {
        return (User) ParseUser.getCurrentUser();
    }

    public static ParseQuery<User> getUserQuery() {
        return ParseQuery.getQuery(User.class);
    }

    public String getColFirstName() {
        return getString(COL_FIRST_NAME);
    }

    public String getColLastName() {
        return getString(COL_LAST_NAME);
    }

    /** The photo's url, or "" when the user has none. */
    public String getPhotoUrl() {
        ParseFile photo = getParseFile(COL_PHOTO);
        return photo != null ? photo.getUrl() : "";
    }

    public boolean isMale() {
        return "male".equals(getString(COL_GENDER));
    }

    public Integer getAge() {
        return getInt(COL_AGE);
    }

    public ParseGeoPoint getGeoPoint() {
        return getParseGeoPoint(COL_GEO_POINT);
    }

    /** "online" or "offline"; a user who never opened the main screen counts as offline. */
    public String getOnlineStatus() {
        String status = getString(COL_ONLINE_STATUS);
        return status != null ? status : "offline";
    }

    public ParseInstallation getInstallation() {
        return (ParseInstallation) getParseObject(COL_INSTALLATION);
    }

    public Date getLastActive() {
        return getDate(COL_LAST_ACTIVE);
    }

    /** "Online" while online, else how long ago the user was last active. */
    public String getOnlineTime() {
        if ("online".equals(getOnlineStatus())) {
            return "Online";
        }
        return getLastActive() == null ? "offline" : DateUtils.getRelativeTimeSpanString(getLastActive().getTime()).toString();
    }
}
