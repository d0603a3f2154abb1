/*
 * Builds an album picker for the gallery screen. On view creation it loads the albums keyed by
 * path into albums and gives the same paths list to the adapter of GalleryMediaActivity's static
 * Spinnergallery spinner. When the user picks a spinner item, a SingleAlbumFragment showing that
 * album's photos is swapped into frame_container. Nothing in this class adds to paths itself, so
 * the findGalleries call must fill it in the same order the adapter shows.
 */
package com.nearme.dating.Rapidlove.camera.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.camera.Activities.GalleryMediaActivity;
import com.nearme.dating.Rapidlove.camera.Adapters.CustomSpinnerAdpeter;
import com.nearme.dating.Rapidlove.camera.model.Album;
import com.nearme.dating.Utils.ui.media.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumsFragment extends Fragment {

    private View mView;
    private Fragment mFragment;
    private FragmentTransaction mFragmentTransaction;
    private FragmentManager mFragmentManager;
    /**
     * Spinner positions index into this list, and each entry is the key for its album in albums.
     */
    private List<String> paths=new ArrayList<>();
    private Map<String, Album> albums;

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_album_gallery, container,false);

        ButterKnife.bind(this, mView);

        // Must run before populateSpinner and before any selection, because both read paths and
        // albums.
        albums = ImageUtils.findGalleries(getActivity(),paths, 0);

        populateSpinner();

        // Spinnergallery is a static field of the activity, so it must be set before this view is
        // created; a later fragment registering here replaces this listener.
        GalleryMediaActivity.Spinnergallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Show the photos of the selected album
                mFragment = SingleAlbumFragment.newInstance((albums.get(paths.get(position)).getPhotos()));
                // The child manager is used so the replace targets frame_container inside this
                // fragment's own layout, and each selection replaces the previous album fragment.
                mFragmentManager=getChildFragmentManager();
                mFragmentTransaction=mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, mFragment).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return mView;
    }

    private void populateSpinner() {
        CustomSpinnerAdpeter dataAdapter = new CustomSpinnerAdpeter(getActivity(),
                R.layout.feedbak_spinner_item, paths, albums);

        // attaching data adapter to spinner

        GalleryMediaActivity.Spinnergallery.setAdapter(dataAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result)
    {

    }

}
