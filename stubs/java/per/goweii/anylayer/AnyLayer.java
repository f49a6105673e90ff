// Stand-in for AnyLayer 2.5.0: a layer added over the activity's content, showing the content
// layout over the background at the gravity, with click and dismiss wiring and a data binder.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AnyLayer {

    private final Activity mActivity;
    private int mContentId;
    private int mGravity = Gravity.CENTER;
    private int mBackgroundColor = Color.TRANSPARENT;
    private int mBackgroundResource;
    private boolean mCancelableOnTouchOutside = true;
    private boolean mCancelableOnClickKeyBack = true;
    private long mContentAnimDuration = -1;
    private LayerManager.IAnim mContentAnim;
    private LayerManager.IDataBinder mDataBinder;
    private LayerManager.OnVisibleChangeListener mOnVisibleChangeListener;
    private final SparseArray<LayerManager.OnLayerClickListener> mClicks = new SparseArray<>();
    private FrameLayout mLayer;
    private View mContent;
    private boolean mShow;

    private AnyLayer(Activity activity) {
        mActivity = activity;
    }

    public static AnyLayer with(Context context) {
        return new AnyLayer((Activity) context);
    }

    public AnyLayer contentView(int layoutId) {
        mContentId = layoutId;
        return this;
    }

    public AnyLayer gravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public AnyLayer backgroundColorInt(int color) {
        mBackgroundColor = color;
        return this;
    }

    public AnyLayer backgroundResource(int resId) {
        mBackgroundResource = resId;
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        mCancelableOnClickKeyBack = cancelable;
        return this;
    }

    public AnyLayer defaultContentAnimDuration(long duration) {
        mContentAnimDuration = duration;
        return this;
    }

    public AnyLayer contentAnim(LayerManager.IAnim anim) {
        mContentAnim = anim;
        return this;
    }

    public AnyLayer bindData(LayerManager.IDataBinder dataBinder) {
        mDataBinder = dataBinder;
        return this;
    }

    public AnyLayer onVisibleChangeListener(LayerManager.OnVisibleChangeListener listener) {
        mOnVisibleChangeListener = listener;
        return this;
    }

    public AnyLayer onClick(int viewId, LayerManager.OnLayerClickListener listener) {
        mClicks.put(viewId, listener);
        return this;
    }

    public AnyLayer onClick(LayerManager.OnLayerClickListener listener, int viewId) {
        return onClick(viewId, listener);
    }

    public AnyLayer onClickToDismiss(int viewId) {
        return onClick(viewId, (anyLayer, v) -> anyLayer.dismiss());
    }

    public <V extends View> V getView(int viewId) {
        return mContent.findViewById(viewId);
    }

    public boolean isShow() {
        return mShow;
    }

    public void show() {
        if (mShow) return;
        mShow = true;
        // Back is taken while focus is anywhere inside the layer, before the activity sees it.
        mLayer = new FrameLayout(mActivity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (!mShow || event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
                if (event.getAction() == KeyEvent.ACTION_DOWN && mCancelableOnClickKeyBack) dismiss();
                return true;
            }
        };
        if (mBackgroundResource != 0) {
            mLayer.setBackgroundResource(mBackgroundResource);
        } else {
            mLayer.setBackgroundColor(mBackgroundColor);
        }
        mLayer.setOnClickListener(v -> {
            if (mCancelableOnTouchOutside) dismiss();
        });
        mContent = LayoutInflater.from(mActivity).inflate(mContentId, mLayer, false);
        ((FrameLayout.LayoutParams) mContent.getLayoutParams()).gravity = mGravity;
        // Touches on the content do not reach the background.
        mContent.setClickable(true);
        mLayer.addView(mContent);
        for (int i = 0; i < mClicks.size(); i++) {
            LayerManager.OnLayerClickListener listener = mClicks.valueAt(i);
            View view = mContent.findViewById(mClicks.keyAt(i));
            if (view != null) view.setOnClickListener(v -> listener.onClick(this, v));
        }
        ViewGroup parent = mActivity.findViewById(android.R.id.content);
        parent.addView(mLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayer.setFocusable(true);
        mLayer.setFocusableInTouchMode(true);
        mLayer.requestFocus();
        if (mDataBinder != null) mDataBinder.bind(this);
        if (mOnVisibleChangeListener != null) mOnVisibleChangeListener.onShow(this);
        if (mContentAnim != null) {
            // Started once laid out, so the animators see the real sizes.
            mContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (mShow) start(mContentAnim.inAnim(mContent));
                    return true;
                }
            });
        }
    }

    public void dismiss() {
        if (!mShow) return;
        mShow = false;
        if (mOnVisibleChangeListener != null) mOnVisibleChangeListener.onDismiss(this);
        FrameLayout layer = mLayer;
        if (mContentAnim == null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            return;
        }
        Animator out = mContentAnim.outAnim(mContent);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
        });
        start(out);
    }

    private void start(Animator animator) {
        if (mContentAnimDuration >= 0) animator.setDuration(mContentAnimDuration);
        animator.start();
    }
}
