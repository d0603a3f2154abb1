package com.nearme.dating.Utils.ui.media.managers;

import com.nearme.dating.Rapidlove.profile.Activities.ProfileProcessActivity;

/**
 * Hands a chosen profile photo on to ProfileProcessActivity.
 */
public class CameraProfileManager extends CameraManager {

    private static final CameraProfileManager INSTANCE = new CameraProfileManager();

    private CameraProfileManager() {
        super(ProfileProcessActivity.class);
    }

    public static CameraProfileManager getInst() {
        return INSTANCE;
    }
}
