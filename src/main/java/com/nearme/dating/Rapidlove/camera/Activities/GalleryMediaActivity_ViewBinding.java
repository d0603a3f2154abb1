/*
 * Does at run time what the BindView and OnClick annotations of GalleryMediaActivity ask for. It
 * finds the tab layout, the pager and the title view, stores them in the activity's fields, and
 * routes taps on the close button to closeActivity. unbind undoes this and can run only once. The
 * spinner is not handled here, because the activity looks it up itself.
 */
package com.nearme.dating.Rapidlove.camera.Activities;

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

public class GalleryMediaActivity_ViewBinding implements Unbinder {
  private GalleryMediaActivity target;

  private View closeBtnView;

  @UiThread
  public GalleryMediaActivity_ViewBinding(GalleryMediaActivity target) {
    // Searches the whole window, so this form only works after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryMediaActivity_ViewBinding(final GalleryMediaActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has the wrong view type, naming the
    // field in its message.
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.galleryTabs, "field 'mTablayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.galleryViewPager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'mToolbar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeActivity'");
    closeBtnView = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so a double tap
    // calls closeActivity once.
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
    GalleryMediaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mViewPager = null;
    target.mToolbar = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
