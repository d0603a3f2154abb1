/*
 * Loads an image URI into a Glide bitmap target as a centre-cropped square thumbnail of the given
 * size, showing the placeholder until the image arrives.
 */
package com.nearme.dating.Utils.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * Loads gallery thumbnails with Glide.
 */
public class InstaImageLoader {

    public static void loadSimpleImage(Activity activity, Uri uri, Target<Bitmap> target, int placeholder, int size) {
        Glide.with(activity).load(uri).asBitmap().placeholder(placeholder).override(size, size).centerCrop().into(target);
    }
}
