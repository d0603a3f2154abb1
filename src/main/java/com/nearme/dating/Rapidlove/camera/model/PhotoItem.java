package com.nearme.dating.Rapidlove.camera.model;

import java.io.Serializable;

/**
 * One image on the device, by its file path.
 */
public class PhotoItem implements Serializable {

    private final String imageUri;

    public PhotoItem(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return imageUri;
    }
}
