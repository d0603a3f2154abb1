/*
 * Connects the gallery activity's tab layout, pager and title view to its layout and routes clicks
 * on the close button to closeActivity. Its unbind method reverses all of this. The one-argument
 * constructor searches the window's decor view, so it only finds views after setContentView has
 * run.
 */
package com.nearme.dating.Rapidlove.profile.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nearme.dating.R;

public class ProfileGalleryMediaActivity_ViewBinding implements Unbinder {
    private ProfileGalleryMediaActivity target;

    private View closeBtnView;

    @UiThread
    public ProfileGalleryMediaActivity_ViewBinding(ProfileGalleryMediaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProfileGalleryMediaActivity_ViewBinding(final ProfileGalleryMediaActivity target, View source) {
        this.target = target;

        View view;
        // Throws when the id is missing or the view has another type; the quoted text names the
        // field in that error.
        target.mTablayout = Utils.findRequiredViewAsType(source, R.id.galleryTabs, "field 'mTablayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.galleryViewPager, "field 'mViewPager'", ViewPager.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'mToolbar'", TextView.class);
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeActivity'");
        closeBtnView = view;
        // The debouncing listener ignores rapid repeat clicks, so closeActivity is not triggered
        // twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeActivity();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileGalleryMediaActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTablayout = null;
        target.mViewPager = null;
        target.mToolbar = null;

        // Detaches the click handler so the button no longer calls into the released activity.
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
    }
}
