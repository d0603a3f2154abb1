package com.nearme.dating.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * A like: its author and the Relation "post" to the liked post.
 */
@ParseClassName("like")
public class LikesClass extends ParseObject {

    public static final String COL_AUTHOR = "author";
    public static final String COL_POST = "post";

    public static ParseQuery<LikesClass> getQuery() {
        return ParseQuery.getQuery(LikesClass.class);
    }

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }
}
