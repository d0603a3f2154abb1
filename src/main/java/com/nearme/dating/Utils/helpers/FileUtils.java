package com.nearme.dating.Utils.helpers;

import android.os.Environment;

import java.io.File;

/**
 * Where the device keeps its camera's photos.
 */
public class FileUtils {

    private static final FileUtils INSTANCE = new FileUtils();

    public static FileUtils getInst() {
        return INSTANCE;
    }

    /** The camera folder, which the gallery labels "Gallery". */
    public String getSystemPhotoPath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath();
    }
}
