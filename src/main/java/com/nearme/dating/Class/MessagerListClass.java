/*
 * Wraps the "MessageList" Parse class with the same column names as a message. One object holds a
 * conversation's last text, both users and the read state as a string.
 */
package com.nearme.dating.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * One conversation between two users, holding its last message (the columns of MessagerClass).
 */
@ParseClassName("MessageList")
public class MessagerListClass extends ParseObject {

    /**
     * A new query over the "MessageList" class.
     */
    public static ParseQuery<MessagerListClass> getMessageQuery() {
        return ParseQuery.getQuery(MessagerListClass.class);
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
     * Null when unset; callers compare only with the exact strings "true" and "false".
     */
    public String getRead() {
        return getString("read");
    }

    public void setRead(String read) {
        put("read", read);
    }
}
