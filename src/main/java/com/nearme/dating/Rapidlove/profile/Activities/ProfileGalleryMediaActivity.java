/*
 * Shows a tabbed pager of profile gallery pages whose header switches between a dropdown spinner
 * for the first tab and a text title for any other tab. onCreate inflates the layout, binds the
 * views and shows the spinner. It then calls initialViewPager, which attaches the adapter, builds
 * the tabs from it, registers this activity as page and tab listener, labels each tab and moves to
 * page 1. From then on onTabSelected drives both the pager and the header, while the page
 * callbacks do nothing. Closing opens EditProfileActivity and finishes this screen.
 */
package com.nearme.dating.Rapidlove.profile.Activities;

import android.annotation.TargetApi;
import android.content.Intent;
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
import com.nearme.dating.Rapidlove.profile.adapters.ProfileGalleryViewPagerAdapter;

public class ProfileGalleryMediaActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    @BindView(R.id.galleryTabs)
    TabLayout mTablayout;
    @BindView(R.id.galleryViewPager)
    ViewPager mViewPager;
    @BindView(R.id.title_toolbar)
    TextView mToolbar;
    /**
     * Static and reassigned in each onCreate, so it holds the spinner of the most recently created
     * instance, until that instance is destroyed.
     */
    public static Spinner Spinnergallery;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        // Looked up directly rather than through ButterKnife, so it has to come after
        // setContentView.
        Spinnergallery = (Spinner) findViewById(R.id.spinner_nav);
        // The header starts in the first tab's spinner mode; onTabSelected changes it when a
        // different tab gets selected.
        mToolbar.setVisibility(View.GONE);
        Spinnergallery.setVisibility(View.VISIBLE);
        initialViewPager();
    }

    private void initialViewPager() {
        ProfileGalleryViewPagerAdapter mAdapter = new ProfileGalleryViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current page alive when it is off screen.
        mViewPager.setOffscreenPageLimit(1);
        // Creates one tab per adapter page, so the labelling loop below has to run after this
        // call.
        mTablayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        // Both listeners are added before setCurrentItem(1), so the move to page 1 goes through
        // the same tab-selection handling as a user tap.
        mTablayout.addOnTabSelectedListener(this);
        // Overwrites each tab's text, for example tab 0 becomes title_gallery, tab 1 title_photo
        // and tab 2 title_gallery again.
        for (int x = 0; x < mTablayout.getTabCount(); x++) {
            TabLayout.Tab tab = mTablayout.getTabAt(x);
            setTitle(x, tab);
        }
        // Opens the second page (index 1) rather than the first.
        mViewPager.setCurrentItem(1);
    }

    @OnClick(R.id.close_btn)
    public void closeActivity() {
        // Explicitly starts the profile editor instead of relying on the back stack, then removes
        // this screen.
        Intent i = new Intent(ProfileGalleryMediaActivity.this, EditProfileActivity.class);
        startActivity(i);
        finish();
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
        // Asks for the options menu to be rebuilt whenever the tab changes.
        invalidateOptionsMenu();
        // Keeps the pager in step when a tab is tapped; when the pager itself caused the
        // selection, this is already the current item.
        mViewPager.setCurrentItem(currentTab.getPosition());
        // Tab 0 shows the spinner and hides the title; every other tab hides the spinner and shows
        // a text title.
        if (currentTab.getPosition() == 0) {
            mToolbar.setVisibility(View.GONE);
            Spinnergallery.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            Spinnergallery.setVisibility(View.GONE);
            mToolbar.setText(getToolBarTitle(currentTab.getPosition()));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Picks a tab label by position; any position other than 1 falls back to the gallery title.
     */
    private void setTitle(int position, TabLayout.Tab mTab) {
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

    /**
     * Only non-zero positions reach this from onTabSelected; an unlisted position yields a generic
     * label, e.g. position 3 gives "tab 3".
     */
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
        }
        return toolBarTitle;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animation after the default back handling finishes the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field lets go of this screen's spinner, unless a newer screen holds its own.
        if (Spinnergallery == findViewById(R.id.spinner_nav)) Spinnergallery = null;
    }
}
