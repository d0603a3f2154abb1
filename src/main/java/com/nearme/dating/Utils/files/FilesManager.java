package com.nearme.dating.Utils.files;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's own image files: the pictures that the process screens save before they are sent.
 */
public class FilesManager {

    private static final String SENT_IMAGE = "SENT_IMAGE";

    /** Saves the bitmap as a JPEG under the given name in the folder of its type. */
    public static void downloadMediaFile(Context context, Bitmap bitmap, String name, String type) throws IOException {
        File folder = new File(context.getFilesDir(), type);
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, getImage(name)))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static String getImage(String name) {
        return name + ".jpg";
    }

    public static boolean isFileImagesSentExists(Context context, String fileName) {
        return new File(new File(context.getFilesDir(), SENT_IMAGE), fileName).exists();
    }

    public static File getFileImageSent(Context context, String name) {
        return new File(new File(context.getFilesDir(), SENT_IMAGE), getImage(name));
    }

    /** The whole content of a file, to upload it. */
    public static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }
}
