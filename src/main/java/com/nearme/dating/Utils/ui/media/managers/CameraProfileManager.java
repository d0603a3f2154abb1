/*
 * Makes the same hand-off as CameraManager but targets ProfileProcessActivity, and finishes the
 * picking activity right after.
 */
package com.nearme.dating.Utils.ui.media.managers;

import android.app.Activity;

import com.nearme.dating.Rapidlove.camera.model.PhotoItem;
import com.nearme.dating.Rapidlove.profile.Activities.ProfileProcessActivity;

/**
 * Hands a chosen profile photo on to ProfileProcessActivity, which replaces the profile gallery.
 */
public class CameraProfileManager extends CameraManager {

    private static final CameraProfileManager INSTANCE = new CameraProfileManager();

    private CameraProfileManager() {
        super(ProfileProcessActivity.class);
    }

    /**
     * Hides the parent's getInst, so which instance comes back depends on the class named in the
     * call.
     */
    public static CameraProfileManager getInst() {
        return INSTANCE;
    }

    @Override
    public void processPhotoItem(Activity activity, PhotoItem photo) {
        super.processPhotoItem(activity, photo);
        // Runs after the start request, so the picker closes and the process screen takes its
        // place.
        activity.finish();
    }
}
