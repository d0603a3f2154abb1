/*
 * Hosts a two-page media picker: a ViewPager of fragments from GalleryViewPagerAdapter, linked to
 * a TabLayout, under a header that shows either the album spinner or a text title. onCreate binds
 * the views and then calls initialViewPager. That method wires up the pager and tabs, makes this
 * activity the listener of both, names the tabs and opens page 1. After that, onTabSelected keeps
 * the pager position and the header in step: page 0 shows the spinner, and any other page shows
 * the toolbar text.
 */
package com.nearme.dating.Rapidlove.camera.Activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.camera.Adapters.GalleryViewPagerAdapter;

public class GalleryMediaActivity extends AppCompatActivity implements
        ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    /**
     * This field is public and static, so any class can read it. It holds the spinner from the
     * most recent onCreate, until that screen is destroyed.
     */
    public static Spinner Spinnergallery;
    /**
     * Filled by ButterKnife.bind in onCreate, and hidden while page 0 is showing because the
     * spinner takes its place.
     */
    @BindView(R.id.title_toolbar)TextView mToolbar;
    @BindView(R.id.galleryTabs)TabLayout mTablayout;
    @BindView(R.id.galleryViewPager)ViewPager mViewPager;
    private static final int REQUEST_EXTERNAL_STORAGE = 123;
    private static final int REQUEST_CAMERA = 124;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        // The spinner is looked up by hand rather than bound, and it has to be set before
        // initialViewPager, whose tab callback changes its visibility.
        Spinnergallery = (Spinner) findViewById(R.id.spinner_nav);
        // Starts in the page-0 state (spinner shown, title hidden); the move to page 1 at the end
        // of initialViewPager then updates the header.
        mToolbar.setVisibility(View.GONE);
        Spinnergallery.setVisibility(View.VISIBLE);
        initialViewPager();
    }

    private void initialViewPager() {
        GalleryViewPagerAdapter mAdapter = new GalleryViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps one page on each side alive off screen, so with two pages both fragments stay
        // created while either one is shown.
        mViewPager.setOffscreenPageLimit(1);
        // Linking the tabs to the pager makes the tab layout build one tab per adapter page, so
        // the titles set after this call replace the tab texts it made.
        mTablayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        mTablayout.addOnTabSelectedListener(this);
        // Tab 0 gets the gallery title and tab 1 the photo title; any further tab would fall back
        // to the gallery title.
        for (int x = 0; x < mTablayout.getTabCount(); x++) {
            setTitle(x, mTablayout.getTabAt(x));
        }
        // Opens on page 1 rather than 0; because the tab selection follows the pager, this reaches
        // onTabSelected with position 1, which shows the photo title and hides the spinner.
        mViewPager.setCurrentItem(1);
    }

    @OnClick(R.id.close_btn)
    public void closeActivity(){
        this.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab currentTab) {
        // Asks for the options menu to be rebuilt for the newly chosen tab.
        invalidateOptionsMenu();
        // Needed when the user taps a tab; when the pager itself caused the selection, it is
        // already on this page.
        mViewPager.setCurrentItem(currentTab.getPosition());
        if(currentTab.getPosition()==0){
            mToolbar.setVisibility(View.GONE);
            Spinnergallery.setVisibility(View.VISIBLE);
        }else {
            mToolbar.setVisibility(View.VISIBLE);
            Spinnergallery.setVisibility(View.GONE);
            // Position 1 gives the photo title; unlike setTitle, getToolBarTitle falls back to
            // "tab " plus the index, so a page at position 2 would show "tab 2".
            mToolbar.setText(getToolBarTitle(currentTab.getPosition()));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void setTitle(int position,TabLayout.Tab mTab) {
        String tabTitle;
        switch (position) {
            case 0:
                tabTitle = getString(R.string.title_gallery);
                break;
            case 1:
                tabTitle = getString(R.string.title_photo);
                break;
            default:
                tabTitle = getString(R.string.title_gallery);
        }
        mTab.setText(tabTitle);
    }

    private CharSequence getToolBarTitle(int position) {
        CharSequence toolBarTitle;
        switch (position) {
            case 0:
                toolBarTitle = getString(R.string.title_gallery);
                break;
            case 1:
                toolBarTitle = getString(R.string.title_photo);
                break;
            default:
                toolBarTitle = "tab " + position;
                break;
        }
        return toolBarTitle;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides this screen out to the right once the back press has begun finishing it.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field lets go of this screen's spinner, unless a newer screen holds its own.
        if (Spinnergallery == findViewById(R.id.spinner_nav)) Spinnergallery = null;
    }
}
