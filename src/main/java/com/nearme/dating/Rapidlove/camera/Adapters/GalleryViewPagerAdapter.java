/*
 * Feeds the new-post gallery's pager with exactly two pages: the album list at position 0 and the
 * camera page at position 1.
 */
package com.nearme.dating.Rapidlove.camera.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nearme.dating.Rapidlove.camera.Fragments.AlbumsFragment;
import com.nearme.dating.Rapidlove.camera.Fragments.PhotoFragment;

/**
 * The two pages of the new-post gallery: the albums, then the camera.
 */
public class GalleryViewPagerAdapter extends FragmentPagerAdapter {

    public GalleryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets a new PhotoFragment. The pager reuses a page's fragment
        // once made, and asks here only for missing ones.
        return position == 0 ? AlbumsFragment.newInstance() : new PhotoFragment();
    }

    @Override
    public int getCount() {
        // The fixed count keeps positions to 0 and 1.
        return 2;
    }
}
