/*
 * Callback that receives each parsed push payload as a JSONObject.
 */
package com.nearme.dating.Push;

import org.json.JSONObject;

public interface RapidOnPushReceiveListener {
    void onPushReceive(JSONObject pushObject);
}
