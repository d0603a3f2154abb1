/*
 * Wraps the "notifications" Parse class. Its column names are public constants, so query code can
 * filter and include by them. Readers get the author and the post as model subclasses, and the
 * post image as a url.
 */
package com.nearme.dating.Class;

import android.text.format.DateUtils;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * A notification from one user (author) to another (toAuthor): "follow", "like" or "comment",
 * with the post and its image for the last two.
 */
@ParseClassName("notifications")
public class NotificationsClass extends ParseObject {

    public static final String COL_AUTHOR = "author";
    public static final String COL_TO_AUTHOR = "toAuthor";
    public static final String COL_POST = "post";
    /**
     * A copy of the post's image file, stored here so a notification can show it.
     */
    public static final String COL_POST_IMAGE = "postImage";
    public static final String COL_NOTI_TYPE = "notiType";

    public static ParseQuery<NotificationsClass> getQuery() {
        return ParseQuery.getQuery(NotificationsClass.class);
    }

    public User getAuthor() {
        return (User) getParseUser(COL_AUTHOR);
    }

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public void setToAuthor(User toAuthor) {
        put(COL_TO_AUTHOR, toAuthor);
    }

    /**
     * The post's own fields are available only when the query included COL_POST.
     */
    public PostsClass getPost() {
        return (PostsClass) getParseObject(COL_POST);
    }

    public void setPost(PostsClass post) {
        put(COL_POST, post);
    }

    public void setPostImage(ParseFile image) {
        put(COL_POST_IMAGE, image);
    }

    /** The post image's url, or null when the notification has none. */
    public String getPostImageUrl() {
        // Unlike PostsClass.getPostImageUrl, this returns null rather than "" when there is no
        // image.
        ParseFile image = getParseFile(COL_POST_IMAGE);
        return image != null ? image.getUrl() : null;
    }

    /**
     * One of "follow", "like" or "comment".
     */
    public String getColNotiType() {
        return getString(COL_NOTI_TYPE);
    }

    public void setColNotiType(String type) {
        put(COL_NOTI_TYPE, type);
    }

    /**
     * createdAt is set only after the object is saved, so call this only on fetched notifications.
     */
    public String getTimeShort() {
        return DateUtils.getRelativeTimeSpanString(getCreatedAt().getTime()).toString();
    }
}
