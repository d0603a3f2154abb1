/*
 * Gives the profile-photo flow its own album grid. It reuses the parent's arguments and grid setup
 * and swaps in a different adapter.
 */
package com.nearme.dating.Rapidlove.profile.Fragments;

import android.support.v7.widget.RecyclerView;

import com.nearme.dating.Rapidlove.camera.model.PhotoItem;
import com.nearme.dating.Rapidlove.profile.adapters.CameraProfileGalleryAdapter;

import java.util.List;

/**
 * A grid of the photos of one album, whose tap opens ProfileProcessActivity.
 */
public class SingleAlbumFragment extends com.nearme.dating.Rapidlove.camera.Fragments.SingleAlbumFragment {

    /**
     * Hides the parent's factory so callers get this subclass, still filled by the shared
     * withPhotos.
     */
    public static SingleAlbumFragment newInstance(List<PhotoItem> photos) {
        return withPhotos(new SingleAlbumFragment(), photos);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(List<PhotoItem> photos) {
        // The only change from the parent class is this adapter.
        return new CameraProfileGalleryAdapter(getActivity(), photos);
    }
}
