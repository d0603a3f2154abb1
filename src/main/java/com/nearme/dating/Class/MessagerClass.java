/*
 * Wraps the "Message" Parse class, with column names written inline. The read state is kept as the
 * strings "true" and "false", not a boolean, so callers compare it with those literals.
 */
package com.nearme.dating.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * One chat message from one user to another; read is "false" until the receiver has seen it.
 */
@ParseClassName("Message")
public class MessagerClass extends ParseObject {

    /**
     * A new query over the "Message" class.
     */
    public static ParseQuery<MessagerClass> getMessageQuery() {
        return ParseQuery.getQuery(MessagerClass.class);
    }

    public String getText() {
        return getString("text");
    }

    public void setText(String text) {
        put("text", text);
    }

    public User getUserFrom() {
        return (User) getParseUser("fromUserId");
    }

    public void setFrom(User from) {
        put("fromUserId", from);
    }

    public User getUserTo() {
        return (User) getParseUser("toUserId");
    }

    public void setTo(User to) {
        put("toUserId", to);
    }

    /**
     * Null when the column was never set, which callers treat as neither "true" nor "false".
     */
    public String getRead() {
        return getString("read");
    }

    public void setRead(String read) {
        put("read", read);
    }
}
