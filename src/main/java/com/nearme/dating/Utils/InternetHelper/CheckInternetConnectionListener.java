/*
 * Callbacks for a connection check: a refresh tap, and a connection found available.
 */
package com.nearme.dating.Utils.InternetHelper;

public interface CheckInternetConnectionListener {
    void onRefreshButtonClicked();
    void onConnectionIsAvailable();
}
