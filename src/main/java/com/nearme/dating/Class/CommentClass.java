package com.nearme.dating.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A comment on a post; its post column has the same name as the like's (LikesClass.COL_POST).
 */
@ParseClassName("comments")
public class CommentClass extends ParseObject {

    public static final String COL_AUTHOR = "author";
    public static final String COL_TEXT = "text";

    public User getAuthor() {
        return (User) getParseUser(COL_AUTHOR);
    }

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public void setPost(PostsClass post) {
        put(LikesClass.COL_POST, post);
    }

    public String getText() {
        return getString(COL_TEXT);
    }

    public void setText(String text) {
        put(COL_TEXT, text);
    }
}
