/*
 * Binds HomeFragment's views and click handlers to the inflated layout and releases them again.
 * The constructor looks up each required view, stores it on the fragment or in a field of its own,
 * and sends clicks on the seven clickable views to onViewClicked. unbind undoes all of that and
 * may run only once.
 */
package com.vr9.cv62.tvl.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr9.cv62.tvl.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  public View vipView;

  public View pdfToWordView;

  public View textExtractionView;

  public View pdfWatermarkView;

  public View pdfCompressionView;

  public View searchView;

  public View moreView;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout and the fields must agree.
    target.tv_no_pdf = Utils.findRequiredViewAsType(source, R.id.tv_no_pdf, "field 'tv_no_pdf'", TextView.class);
    target.rc_home_nearby = Utils.findRequiredViewAsType(source, R.id.rc_home_nearby, "field 'rc_home_nearby'", SwipeRecyclerView.class);
    // The VIP image is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_home_vip, "field 'iv_home_vip' and method 'onViewClicked'");
    target.iv_home_vip = Utils.castView(view, R.id.iv_home_vip, "field 'iv_home_vip'", ImageView.class);
    vipView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ll_specification_top = Utils.findRequiredViewAsType(source, R.id.ll_specification_top, "field 'll_specification_top'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.csl_pdf_to_word, "method 'onViewClicked'");
    // Kept so that unbind can remove the listener later.
    pdfToWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_text_extraction, "method 'onViewClicked'");
    textExtractionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_pdf_watermaker, "method 'onViewClicked'");
    pdfWatermarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_pdf_compression, "method 'onViewClicked'");
    pdfCompressionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_home_search, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onViewClicked'");
    moreView = view;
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
    HomeFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fragment's view fields, which is what HomeFragment.hideVipIcon checks for.
    target.tv_no_pdf = null;
    target.rc_home_nearby = null;
    target.iv_home_vip = null;
    target.ll_specification_top = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    vipView.setOnClickListener(null);
    vipView = null;
    pdfToWordView.setOnClickListener(null);
    pdfToWordView = null;
    textExtractionView.setOnClickListener(null);
    textExtractionView = null;
    pdfWatermarkView.setOnClickListener(null);
    pdfWatermarkView = null;
    pdfCompressionView.setOnClickListener(null);
    pdfCompressionView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
