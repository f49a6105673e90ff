/*
 * Common base for the app's screens, built on BFYBaseActivity. The base layout hook forwards to
 * getLayout, and initBaseView creates the presenter, binds views and calls the subclass's initView
 * before applying swipe-back and bar styling. It also provides shared UI helpers: a blocking
 * loading layer, a VIP purchase layer, a press-scale touch effect and soft keyboard hiding. The
 * presenter and the ButterKnife binding are released in onDestroy. Each dialog helper keeps its
 * latest layer in a field so the matching hide method can dismiss it.
 */
package com.vr9.cv62.tvl.base;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.vr9.cv62.tvl.AddWatermarkActivity;
import com.vr9.cv62.tvl.PDFRenderActivity;
import com.vr9.cv62.tvl.PdfDetailActivity;
import com.vr9.cv62.tvl.R;

import g.t.a.a.util.ProHelper;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public abstract class BaseActivity<PRESENTER extends BasePresenter> extends BFYBaseActivity {

    /**
     * Set to this in initBaseView; the loading dialog checks its type to pick a message.
     */
    public Activity activity;
    public PRESENTER mPresenter;
    public Unbinder bind;
    /**
     * Fetched lazily by hideSoftKeyBoard and cleared in onDestroy.
     */
    public InputMethodManager imm;
    public AnyLayer mAnyLayer;
    public AnyLayer vipAnyLayer;

    @Override
    public int getBaseLayout() {
        return getLayout();
    }

    @LayoutRes
    public abstract int getLayout();


    @Override
    public void onPrepareCreate() {

    }

    public abstract void initView(Bundle savedInstanceState);


    public void updatepushInfos(String htmlPath) {
    }


    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // initView runs once activity, mPresenter and the ButterKnife bindings are set, so it can
        // rely on them.
        activity = this;
        // A presenter assigned before this point is kept; otherwise createPresenter supplies one,
        // which by default is null.
        if (mPresenter == null)
            mPresenter = createPresenter();
        bind = ButterKnife.bind(this);
        initView(savedInstanceState);
        getSwipeBackLayout();
        setBarForBlack();
    }

    /**
     * Override to supply a presenter. Returning null is allowed, since onDestroy checks before
     * detaching.
     */
    public PRESENTER createPresenter() {
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both releases are guarded because the presenter may be null and the binding exists only
        // after initBaseView.
        if (mPresenter != null)
            mPresenter.detachView();
        if (bind != null)
            bind.unbind();
        imm = null;
    }

    @Override
    public void finish() {
        super.finish();
        // If no view has focus, nothing is hidden.
        hideSoftKeyBoard();
    }

    //隐藏软键盘
    public void hideSoftKeyBoard() {
        View localView = getCurrentFocus();
        if (this.imm == null)
            imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

        // HIDE_NOT_ALWAYS leaves up a keyboard the user opened explicitly.
        if ((localView != null) && (this.imm != null))
            this.imm.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //******************通用方法*****************************//

    private void initFitsSystemWindows() {
        ViewGroup contentFrameLayout = findViewById(android.R.id.content);
        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null) {
            parentView.setFitsSystemWindows(true);
        }

    }

    public void showLoadingDialog() {
        // Each call builds a new layer and overwrites mAnyLayer, so hideLoadingDialog dismisses
        // only the most recent one.
        mAnyLayer = AnyLayer.with(this);
        // Outside touches and the back key cannot close this layer; it stays until
        // hideLoadingDialog runs.
        mAnyLayer
                .contentView(R.layout.dialog_id_production)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(getResources().getColor(R.color.black_cc))
                .gravity(Gravity.CENTER)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                })
                .bindData(layer -> {
                    TextView tv_id_content = layer.getView(R.id.tv_id_content);
                    // The three PDF-reading screens replace the layout's text with a reading
                    // message; other screens keep the layout text.
                    if (activity instanceof PDFRenderActivity || activity instanceof AddWatermarkActivity || activity instanceof PdfDetailActivity) {
                        tv_id_content.setText("正在读取PDF...");
                    }
                    ImageView imageView = layer.getView(R.id.iv_dialog_production_center);
                    // The icon slides vertically from 10% to 50% of its parent's height over 2000
                    // ms, then jumps back and repeats without end.
                    Animation translateAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0.1f,
                            Animation.RELATIVE_TO_PARENT, 0.5f
                    );
                    translateAnimation.setDuration(2000);
                    translateAnimation.setRepeatCount(Animation.INFINITE);
                    translateAnimation.setRepeatMode(Animation.RESTART);

                    imageView.startAnimation(translateAnimation);
                })
                .show();
    }

    public void hideLoadingDialog() {
        if (mAnyLayer != null && mAnyLayer.isShow()) {
            mAnyLayer.dismiss();
        }
    }

    public void addScaleTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The view shrinks to 80% on press and returns to full size on release,
                        // each over 50 ms.
                        view.animate().scaleX(0.8F).scaleY(0.8F).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        view.animate().scaleX(1F).scaleY(1F).setDuration(50).start();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }

    public void showVipDialog(View.OnClickListener onClickListener) {
        // Goods info is set before the layer is built, passing the VIP key for both arguments.
        PayUtil.setGoodInfo(ProHelper.getVipKey(), ProHelper.getVipKey());
        vipAnyLayer = AnyLayer.with(this)
                .contentView(R.layout.dialog_vip)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.dialog_bg))
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        TextView tvPrice = anyLayer.getView(R.id.tv_price);
                        TextView tvOriginPrice = anyLayer.getView(R.id.tv_origin_price);
                        tvPrice.setText(ProHelper.getPriceMoney());
                        // The original price comes from a remote parameter and falls back to 198
                        // when that parameter is absent.
                        tvOriginPrice.setText("·限时抢购-原价¥" + BFYConfig.getOtherParamsForKey("original_price", "198"));
                    }
                })
                .onClick(R.id.iv_pro_back, (anyLayer, target) -> anyLayer.dismiss())
                .onClick(R.id.tv_pro_restore, (anyLayer, target) -> onClickListener.onClick(target))
                .onClick(R.id.tv_open_now, (anyLayer, target) -> {
                    anyLayer.dismiss();
                    onClickListener.onClick(target);
                });
        vipAnyLayer.show();
    }


    /**
     * Dismisses only the layer stored by the most recent showVipDialog call.
     */
    public void hideVipDialog() {
        if (vipAnyLayer != null && vipAnyLayer.isShow()) {
            vipAnyLayer.dismiss();
        }
    }

    public void switchAccount() {
    }


}
