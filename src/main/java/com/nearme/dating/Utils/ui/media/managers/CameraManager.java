/*
 * Starts the process screen for a chosen photo and passes the photo's image URI in the "fileName"
 * extra. The shared instance targets PhotoProcessActivity, and subclasses pass another screen to
 * the protected constructor.
 */
package com.nearme.dating.Utils.ui.media.managers;

import android.app.Activity;
import android.content.Intent;

import com.nearme.dating.Rapidlove.camera.Activities.PhotoProcessActivity;
import com.nearme.dating.Rapidlove.camera.model.PhotoItem;

/**
 * Hands a chosen photo on to its process screen, as "fileName".
 */
public class CameraManager {

    /**
     * Built when the class loads, and getInst returns this one object.
     */
    private static final CameraManager INSTANCE = new CameraManager(PhotoProcessActivity.class);

    private final Class<? extends Activity> processActivity;

    protected CameraManager(Class<? extends Activity> processActivity) {
        this.processActivity = processActivity;
    }

    public static CameraManager getInst() {
        return INSTANCE;
    }

    public void processPhotoItem(Activity activity, PhotoItem photo) {
        // The calling activity is not finished here, so it stays beneath the process screen.
        activity.startActivity(new Intent(activity, processActivity).putExtra("fileName", photo.getImageUri()));
    }
}
