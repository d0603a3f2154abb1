/*
 * Stand-in for the Parse LiveQuery Android client, which no registry serves: a small websocket
 * client of parse-server's LiveQuery protocol over the okhttp3 that Parse brings. It connects with
 * the app id and the signed-in user's session token, subscribes with a query's class and where,
 * and hands the objects of each event to the subscription's callbacks, on the socket's thread,
 * until it is disconnected.
 */
package com.parse;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ParseLiveQueryClient {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final WebSocket socket;
    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new HashMap<>();
    private int lastRequestId;

    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient(uri);
        }
    }

    private ParseLiveQueryClient(URI uri) {
        socket = HTTP.newWebSocket(new Request.Builder().url(uri.toString()).build(), new Listener());
        JSONObject connect = new JSONObject();
        try {
            connect.put("op", "connect");
            connect.put("applicationId", ParsePlugins.get().applicationId());
            putSessionToken(connect);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // okhttp queues messages until the socket is open, and sends them in order.
        socket.send(connect.toString());
    }

    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        ParseQuery.State<T> state = query.getBuilder().build();
        SubscriptionHandling<T> handling = new SubscriptionHandling<>(query);
        int requestId = ++lastRequestId;
        subscriptions.put(requestId, handling);
        JSONObject subscribe = new JSONObject();
        try {
            JSONObject where = new JSONObject();
            where.put("className", state.className());
            where.put("where", PointerEncoder.get().encode(state.constraints()));
            subscribe.put("op", "subscribe");
            subscribe.put("requestId", requestId);
            subscribe.put("query", where);
            putSessionToken(subscribe);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        socket.send(subscribe.toString());
        return handling;
    }

    /** Closes the connection: no event reaches this client's subscriptions after it. */
    public synchronized void disconnect() {
        subscriptions.clear();
        socket.close(1000, null);
    }

    private static void putSessionToken(JSONObject message) throws JSONException {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null && user.getSessionToken() != null) {
            message.put("sessionToken", user.getSessionToken());
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject message = new JSONObject(text);
                SubscriptionHandling.Event event = eventOf(message.getString("op"));
                if (event == null) {
                    return;
                }
                SubscriptionHandling<?> handling;
                synchronized (ParseLiveQueryClient.this) {
                    handling = subscriptions.get(message.getInt("requestId"));
                }
                if (handling != null) {
                    JSONObject object = message.getJSONObject("object");
                    handling.dispatch(event, ParseObject.fromJSON(object, object.getString("className"), ParseDecoder.get()));
                }
            } catch (JSONException e) {
                PLog.w("ParseLiveQueryClient", "Unreadable LiveQuery message: " + text);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            PLog.e("ParseLiveQueryClient", "LiveQuery connection failed", t);
        }
    }

    private static SubscriptionHandling.Event eventOf(String op) {
        for (SubscriptionHandling.Event event : SubscriptionHandling.Event.values()) {
            if (event.name().equalsIgnoreCase(op)) {
                return event;
            }
        }
        return null;
    }
}
