/*
 * Connects SaveSuccessActivity's @BindView fields and @OnClick handler to its layout. The
 * constructor looks up each required view by id, casts it into the activity's field, and routes
 * clicks on five views to onViewClicked. unbind reverses this exactly once, nulling the fields and
 * detaching the listeners; a second call throws.
 */
package com.vr9.cv62.tvl;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SaveSuccessActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  public SaveSuccessActivity target;

  /**
   * The click views are kept only so that unbind can detach their listeners.
   */
  public View viewPageBack;

  public View viewShareWord;

  public View viewSave;

  public View viewEditWord;

  public View viewBackToFile;

  @UiThread
  public SaveSuccessActivity_ViewBinding(final SaveSuccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description when the id is missing from
    // the layout or the view has a different type.
    target.native_container = Utils.findRequiredViewAsType(source, R.id.native_container, "field 'native_container'", FrameLayout.class);
    target.tvDocTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvDocTitle'", TextView.class);
    target.tv_save_success_title = Utils.findRequiredViewAsType(source, R.id.tv_save_success_title, "field 'tv_save_success_title'", TextView.class);
    target.iv_save_icon = Utils.findRequiredViewAsType(source, R.id.iv_save_icon, "field 'iv_save_icon'", ImageView.class);
    target.iv_native_close = Utils.findRequiredViewAsType(source, R.id.iv_native_close, "field 'iv_native_close'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onViewClicked'");
    viewPageBack = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a fast
    // double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_word, "method 'onViewClicked'");
    viewShareWord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSave, "method 'onViewClicked'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_word, "method 'onViewClicked'");
    viewEditWord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back_to_file, "method 'onViewClicked'");
    viewBackToFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest is what makes a repeated unbind hit the check above.
    this.target = null;

    target.native_container = null;
    target.tvDocTitle = null;
    target.tv_save_success_title = null;
    target.iv_save_icon = null;
    target.iv_native_close = null;

    // Removing the listeners drops the references the anonymous listeners hold to the activity.
    viewPageBack.setOnClickListener(null);
    viewPageBack = null;
    viewShareWord.setOnClickListener(null);
    viewShareWord = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewEditWord.setOnClickListener(null);
    viewEditWord = null;
    viewBackToFile.setOnClickListener(null);
    viewBackToFile = null;
  }
}
