package com.nearme.dating.Class;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * A report of a post by a user (author) against its author (toAuthor).
 */
@ParseClassName("reports")
public class RepportClass extends ParseObject {

    public void setAuthor(User author) {
        put("author", author);
    }

    public void setToAuthor(User toAuthor) {
        put("toAuthor", toAuthor);
    }

    public void setPost(PostsClass post) {
        put("post", post);
    }

    public void setPostImage(ParseFile image) {
        put("postImage", image);
    }

    public void setColType(String type) {
        put("type", type);
    }
}
