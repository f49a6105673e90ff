/*
 * Connects AllFileActivity's fields to the views in its layout and routes clicks on six views to
 * its onViewClicked. The constructor looks up each id in the source view and casts it where the
 * field has a specific type. The four category rows are stored in fields and also made clickable,
 * while back and search only get click handlers. The clickable views are also kept here, so unbind
 * can detach their listeners and clear every field; unbind can run only once.
 */
package com.vr9.cv62.tvl;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AllFileActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks bindings that were already released.
   */
  public AllFileActivity target;

  /**
   * Held only so that unbind can remove this row's click listener.
   */
  public View llFileAllView;

  public View llFileWechatView;

  public View llFileQqView;

  public View llFileDingtalkView;

  public View ivBackView;

  public View ivSearchView;

  @UiThread
  public AllFileActivity_ViewBinding(final AllFileActivity target, View source) {
    this.target = target;

    // Reused for each clickable view before it is cast and stored.
    View view;
    // A required lookup fails, naming the quoted field, when the id is absent from the layout.
    target.rc_pdf = Utils.findRequiredViewAsType(source, R.id.rc_pdf, "field 'rc_pdf'", RecyclerView.class);
    target.tv_all_file_number = Utils.findRequiredViewAsType(source, R.id.tv_all_file_number, "field 'tv_all_file_number'", TextView.class);
    target.tv_wechat_file_count = Utils.findRequiredViewAsType(source, R.id.tv_wechat_file_count, "field 'tv_wechat_file_count'", TextView.class);
    target.tv_qq_file_count = Utils.findRequiredViewAsType(source, R.id.tv_qq_file_count, "field 'tv_qq_file_count'", TextView.class);
    target.tv_dingtalk_file_count = Utils.findRequiredViewAsType(source, R.id.tv_dingtalk_file_count, "field 'tv_dingtalk_file_count'", TextView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_file_all, "field 'll_file_all' and method 'onViewClicked'");
    // castView checks that the found view is a LinearLayout and names the field if it is not.
    target.ll_file_all = Utils.castView(view, R.id.ll_file_all, "field 'll_file_all'", LinearLayout.class);
    llFileAllView = view;
    // The debouncing listener drops a click that arrives right after another one. Otherwise it
    // passes the view to onViewClicked, which switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_file_wechat, "field 'll_file_wechat' and method 'onViewClicked'");
    target.ll_file_wechat = Utils.castView(view, R.id.ll_file_wechat, "field 'll_file_wechat'", LinearLayout.class);
    llFileWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_file_qq, "field 'll_file_qq' and method 'onViewClicked'");
    target.ll_file_qq = Utils.castView(view, R.id.ll_file_qq, "field 'll_file_qq'", LinearLayout.class);
    llFileQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_file_dingtalk, "field 'll_file_dingtalk' and method 'onViewClicked'");
    target.ll_file_dingtalk = Utils.castView(view, R.id.ll_file_dingtalk, "field 'll_file_dingtalk'", LinearLayout.class);
    llFileDingtalkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_all_piece = Utils.findRequiredViewAsType(source, R.id.tv_all_piece, "field 'tv_all_piece'", TextView.class);
    target.tv_wechat_piece = Utils.findRequiredViewAsType(source, R.id.tv_wechat_piece, "field 'tv_wechat_piece'", TextView.class);
    target.tv_qq_piece = Utils.findRequiredViewAsType(source, R.id.tv_qq_piece, "field 'tv_qq_piece'", TextView.class);
    target.tv_dingtalk_piece = Utils.findRequiredViewAsType(source, R.id.tv_dingtalk_piece, "field 'tv_dingtalk_piece'", TextView.class);
    target.tv_detail_title = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'tv_detail_title'", TextView.class);
    target.ll_specification_top = Utils.findRequiredViewAsType(source, R.id.ll_specification_top, "field 'll_specification_top'", LinearLayout.class);
    // Back and search have no field on the activity; only their click handling is bound.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
    ivSearchView = view;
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
    AllFileActivity target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views.
    target.rc_pdf = null;
    target.tv_all_file_number = null;
    target.tv_wechat_file_count = null;
    target.tv_qq_file_count = null;
    target.tv_dingtalk_file_count = null;
    target.tv_no_data = null;
    target.ll_file_all = null;
    target.ll_file_wechat = null;
    target.ll_file_qq = null;
    target.ll_file_dingtalk = null;
    target.tv_all_piece = null;
    target.tv_wechat_piece = null;
    target.tv_qq_piece = null;
    target.tv_dingtalk_piece = null;
    target.tv_detail_title = null;
    target.ll_specification_top = null;

    // The listeners are removed so these views no longer call into the released activity.
    llFileAllView.setOnClickListener(null);
    llFileAllView = null;
    llFileWechatView.setOnClickListener(null);
    llFileWechatView = null;
    llFileQqView.setOnClickListener(null);
    llFileQqView = null;
    llFileDingtalkView.setOnClickListener(null);
    llFileDingtalkView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
  }
}
