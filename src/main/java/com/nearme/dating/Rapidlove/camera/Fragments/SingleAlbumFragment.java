/*
 * Shows one album's photos in a three-column grid. The photo list travels in the fragment's
 * arguments, put there by withPhotos. onCreateView reads it back and hands it to createAdapter, so
 * a subclass can reuse the setup and change only the adapter.
 */
package com.nearme.dating.Rapidlove.camera.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.camera.Adapters.CameraGalleryAdapter;
import com.nearme.dating.Rapidlove.camera.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the photos of one album.
 */
public class SingleAlbumFragment extends Fragment {

    /**
     * The arguments key under which the photo list is stored.
     */
    protected static final String ARG_PHOTOS = "photos";

    public static SingleAlbumFragment newInstance(List<PhotoItem> photos) {
        return withPhotos(new SingleAlbumFragment(), photos);
    }

    /**
     * Generic over the fragment type, so a subclass's factory gets its own type back from the same
     * code.
     */
    protected static <F extends Fragment> F withPhotos(F fragment, List<PhotoItem> photos) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList, because putSerializable needs a Serializable object and a
        // plain List is not one. The items are PhotoItem, which is Serializable.
        bundle.putSerializable(ARG_PHOTOS, new ArrayList<>(photos));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout's root is the RecyclerView itself, hence the cast.
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Arguments must have been set through newInstance or withPhotos. The cast matches the
        // ArrayList stored there.
        grid.setAdapter(createAdapter((List<PhotoItem>) getArguments().getSerializable(ARG_PHOTOS)));
        return grid;
    }

    /**
     * Subclasses override this to choose what a tap on a photo does.
     */
    protected RecyclerView.Adapter<?> createAdapter(List<PhotoItem> photos) {
        return new CameraGalleryAdapter(getActivity(), photos);
    }
}
