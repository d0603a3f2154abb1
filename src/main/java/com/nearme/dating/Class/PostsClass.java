/*
 * Wraps the "posts" Parse class, with column names as public constants used by the feed, comments
 * and publish code. Getters and setters map directly to columns. Derived values are the image url,
 * "" when absent, and a relative creation time.
 */
package com.nearme.dating.Class;

import android.text.format.DateUtils;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * A post of the feed: its author, text, image and place; "edited" and "hidden" are set by the
 * post's menu.
 */
@ParseClassName("posts")
public class PostsClass extends ParseObject {

    public static final String COL_AUTHOR = "author";
    public static final String COL_TEXT = "text";
    public static final String COL_IMAGE = "image";
    public static final String COL_PLACE = "place";
    /**
     * A string column; this class gives it no fixed values.
     */
    public static final String COL_EDITED = "edited";
    /**
     * FeedFragment checks only whether this column exists, so any value here hides the post from
     * others.
     */
    public static final String COL_HIDDEN = "hidden";

    public User getAuthor() {
        return (User) getParseUser(COL_AUTHOR);
    }

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public String getText() {
        return getString(COL_TEXT);
    }

    public void setText(String text) {
        put(COL_TEXT, text);
    }

    public String getEdited() {
        return getString(COL_EDITED);
    }

    public void setEdited(String edited) {
        put(COL_EDITED, edited);
    }

    public String getPlace() {
        return getString(COL_PLACE);
    }

    public void setPlace(String place) {
        put(COL_PLACE, place);
    }

    /**
     * Null for a post never hidden.
     */
    public String getHidden() {
        return getString(COL_HIDDEN);
    }

    public ParseFile getPostPhotoFile() {
        return getParseFile(COL_IMAGE);
    }

    public void setPostPhotoFile(ParseFile image) {
        put(COL_IMAGE, image);
    }

    /** The image's url, or "" when the post has none. */
    public String getPostImageUrl() {
        ParseFile image = getPostPhotoFile();
        // Returns "" rather than null, so callers can test with isEmpty.
        return image != null ? image.getUrl() : "";
    }

    /**
     * createdAt exists only after saving, so call this only on saved posts.
     */
    public String getTimeShort() {
        return DateUtils.getRelativeTimeSpanString(getCreatedAt().getTime()).toString();
    }
}
