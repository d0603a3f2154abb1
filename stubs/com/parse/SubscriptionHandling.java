/*
 * Stand-in for the Parse LiveQuery Android client's subscription, which no registry serves: the
 * callbacks of one subscription, by event (see ParseLiveQueryClient).
 */
package com.parse;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one subscription's callbacks per event and runs them in order of registration; this stub
 * offers no error, subscribe or unsubscribe callbacks, unlike the LiveQuery client.
 */
public class SubscriptionHandling<T extends ParseObject> {

    public enum Event {
        CREATE, ENTER, UPDATE, LEAVE, DELETE
    }

    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    private final ParseQuery<T> query;
    private final Map<Event, List<HandleEventCallback<T>>> callbacks = new EnumMap<>(Event.class);

    SubscriptionHandling(ParseQuery<T> query) {
        this.query = query;
    }

    public synchronized SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
        List<HandleEventCallback<T>> list = callbacks.get(event);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(event, list);
        }
        list.add(callback);
        return this;
    }

    @SuppressWarnings("unchecked")
    void dispatch(Event event, ParseObject object) {
        List<HandleEventCallback<T>> list;
        synchronized (this) {
            list = callbacks.containsKey(event) ? new ArrayList<>(callbacks.get(event)) : new ArrayList<>();
        }
        for (HandleEventCallback<T> callback : list) {
            callback.onEvent(query, (T) object);
        }
    }
}
