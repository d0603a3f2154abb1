package com.nearme.dating.Rapidlove.camera.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of images on the device: its name, its path and its photos.
 */
public class Album {

    private final String title;
    private final String albumUri;
    private final List<PhotoItem> photos = new ArrayList<>();

    public Album(String title, String albumUri) {
        this.title = title;
        this.albumUri = albumUri;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbumUri() {
        return albumUri;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }
}
