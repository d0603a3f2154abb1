/*
 * Connects ProfileProcessActivity to its layout. The constructor finds the image view, the tool
 * area and the tool list, which must all exist, and assigns them to the activity. It then sends
 * clicks on the close and finish buttons, through debouncing listeners, to close and savePicture.
 * unbind clears the fields and listeners, and works only once.
 */
package com.nearme.dating.Rapidlove.profile.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nearme.dating.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Binds the image, tool area and filter list of ProfileProcessActivity, and its close and finish
 * buttons.
 */
public class ProfileProcessActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ProfileProcessActivity target;

  /**
   * Held so unbind can clear the close button's listener.
   */
  private View closeBtnView;

  /**
   * The finish button, held for the same reason.
   */
  private View finishView;

  @UiThread
  public ProfileProcessActivity_ViewBinding(ProfileProcessActivity target) {
    // Looks views up from the decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileProcessActivity_ViewBinding(final ProfileProcessActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or the wrong type fails here, with the quoted field name in the message.
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
    target.toolArea = Utils.findRequiredViewAsType(source, R.id.gallery_area, "field 'toolArea'", ViewGroup.class);
    target.bottomToolBarList = Utils.findRequiredViewAsType(source, R.id.list_tools, "field 'bottomToolBarList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeBtnView = view;
    // Rapid repeat taps on close are filtered by the debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // The finish button, not a save button, triggers savePicture on this screen.
    view = Utils.findRequiredView(source, R.id.finish, "method 'savePicture'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savePicture();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileProcessActivity target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGPUImageView = null;
    target.toolArea = null;
    target.bottomToolBarList = null;

    // Detaching the listeners stops the views from holding the activity through the anonymous
    // listeners.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
