/*
 * Supplies the pages of the profile photo gallery's pager. All pager behaviour other than creating
 * pages comes from the parent gallery adapter.
 */
package com.nearme.dating.Rapidlove.profile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.nearme.dating.Rapidlove.camera.Adapters.GalleryViewPagerAdapter;
import com.nearme.dating.Rapidlove.profile.Fragments.AlbumsFragment;
import com.nearme.dating.Rapidlove.profile.Fragments.PhotoFragment;

/**
 * The two pages of the profile photo gallery: the albums, then the camera.
 */
public class ProfileGalleryViewPagerAdapter extends GalleryViewPagerAdapter {

    public ProfileGalleryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets the albums list. Every other position, not only 1, gets a new camera
        // page, and each call makes a new fragment.
        return position == 0 ? AlbumsFragment.newInstance() : new PhotoFragment();
    }
}
