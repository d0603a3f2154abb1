package com.nearme.dating.Rapidlove.profile.Fragments;

import com.nearme.dating.Utils.ui.media.managers.CameraManager;
import com.nearme.dating.Utils.ui.media.managers.CameraProfileManager;

/**
 * The profile gallery's "Photo" page: a picture taken goes to ProfileProcessActivity.
 */
public class PhotoFragment extends com.nearme.dating.Rapidlove.camera.Fragments.PhotoFragment {

    @Override
    protected CameraManager manager() {
        return CameraProfileManager.getInst();
    }
}
