/*
 * Declares what a screen with a toolbar provides: its activity, toolbar, drawer id, content view
 * and activity launching, plus callbacks for notifications by id and height changes.
 */
package com.nearme.dating.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Some activity has toolbar interface
 */

public interface ActivityWithToolbar {

    void didReceivedNotification(int id, Object... args);
    void onSizeChanged(int height);
    Activity getActivity();
    void startActivity(Intent intent);
    Toolbar getToolbar();
    int getDriwerId ();
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
