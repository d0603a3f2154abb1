/*
 * Lets the user choose a device photo album from a spinner and shows that album's photos below it.
 * When the view is created, the gallery scan fills the shared paths list and albums map, and the
 * same two objects go to the spinner adapter. The spinner sits on ProfileGalleryMediaActivity as a
 * static field, so that activity must have set it before this fragment builds its view. Choosing
 * an entry looks up the album by position and shows its photos in a child SingleAlbumFragment.
 */
package com.nearme.dating.Rapidlove.profile.Fragments;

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
import com.nearme.dating.Rapidlove.camera.Adapters.CustomSpinnerAdpeter;
import com.nearme.dating.Rapidlove.camera.model.Album;
import com.nearme.dating.Rapidlove.profile.Activities.ProfileGalleryMediaActivity;
import com.nearme.dating.Utils.ui.media.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Album set fragment
 */

public class AlbumsFragment extends Fragment {

    /**
     * Album keys in spinner order. The same list goes to the scan and to the adapter, so spinner
     * position N reads key paths.get(N).
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Maps each key in paths to its Album; it stays null until onCreateView runs the scan.
     */
    private Map<String, Album> albums;

    private View mView;
    private Fragment mFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_album_gallery, container, false);
        ButterKnife.bind(this, mView);

        // The scan must finish before populateSpinner, because the adapter takes both collections
        // as they are at that moment.
        albums = ImageUtils.findGalleries(getActivity(), paths, 0L);
        populateSpinner();

        // The listener is set on a view owned by the activity, so it runs in this fragment's
        // context for as long as that spinner keeps it.
        ProfileGalleryMediaActivity.Spinnergallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected,
                         int selectedItemPosition, long selectedId) {

                // The lookup goes position to key to album. Picking position 2 reads paths.get(2),
                // uses that key in albums, and passes that album's photo list to the new fragment.
                mFragment = SingleAlbumFragment.newInstance(albums.get(paths.get(selectedItemPosition)).getPhotos());
                mFragmentManager = getChildFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                // replace swaps out any album fragment shown earlier. The child manager keeps it
                // nested inside this fragment's frame_container.
                mFragmentTransaction.replace(R.id.frame_container, mFragment).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return mView;
    }

    private void populateSpinner() {

        CustomSpinnerAdpeter dataAdapter = new CustomSpinnerAdpeter(getActivity(), R.layout.feedbak_spinner_item,paths,albums);

        ProfileGalleryMediaActivity.Spinnergallery.setAdapter(dataAdapter);

    }
}
