package com.nearme.dating.Utils.ui.media.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.nearme.dating.Rapidlove.camera.model.Album;
import com.nearme.dating.Rapidlove.camera.model.PhotoItem;
import com.nearme.dating.Utils.helpers.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the images on the device's storage and loads small copies of them.
 */
public class ImageUtils {

    private static final int SMALL_IMAGE_SIZE = 120;

    public interface LoadImageCallback {
        void callback(Bitmap result);
    }

    /**
     * Groups the images on the device's storage modified at or after minModified (ms) by folder:
     * fills paths with the folders, the camera folder first, and returns their albums, newest
     * photo first.
     */
    public static Map<String, Album> findGalleries(Context context, List<String> paths, long minModified) {
        Map<String, Album> albums = new HashMap<>();
        List<File> images = new ArrayList<>();
        collectImages(Environment.getExternalStorageDirectory(), images);
        Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        paths.clear();
        for (File image : images) {
            if (image.lastModified() < minModified) {
                continue;
            }
            String folder = image.getParent();
            Album album = albums.get(folder);
            if (album == null) {
                album = new Album(image.getParentFile().getName(), folder);
                albums.put(folder, album);
                if (folder.equals(FileUtils.getInst().getSystemPhotoPath())) {
                    paths.add(0, folder);
                } else {
                    paths.add(folder);
                }
            }
            album.getPhotos().add(new PhotoItem(image.getPath()));
        }
        return albums;
    }

    private static void collectImages(File folder, List<File> images) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory() && !file.isHidden()) {
                collectImages(file, images);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }

    /** Decodes a small copy of the image off the UI thread and hands it to the callback on it. */
    public static void asyncLoadSmallImage(Activity activity, Uri uri, LoadImageCallback callback) {
        new Thread(() -> {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.getPath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / SMALL_IMAGE_SIZE);
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
            activity.runOnUiThread(() -> callback.callback(bitmap));
        }).start();
    }
}
