// Stand-in for the maker's base screen: sets getBaseLayout() as content, then calls
// onPrepareCreate, initBaseView and initAnylayerShow; hands permission results to permissionsLinsten.
package com.bafenyi.zh.bafenyilib.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BFYBaseActivity extends AppCompatActivity {

    public PermissionsListener permissionsLinsten;
    private final SwipeBackLayout swipeBackLayout = new SwipeBackLayout();

    public abstract int getBaseLayout();

    public abstract void onPrepareCreate();

    public abstract void initBaseView(Bundle savedInstanceState);

    public abstract void initAnylayerShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBaseLayout());
        onPrepareCreate();
        initBaseView(savedInstanceState);
        initAnylayerShow();
    }

    /** No swipe-back gesture exists here, so turning it off does nothing. */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /** White status bar with dark icons. */
    public void setBarForBlack() {
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsLinsten != null) {
            permissionsLinsten.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public interface PermissionsListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static class SwipeBackLayout {
        public void setEnableGesture(boolean enable) {
        }
    }
}
