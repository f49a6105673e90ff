/*
 * Entry screen that waits for a tap on one panel, then opens MainActivity and closes itself.
 * Swipe-back is turned off, and the back key needs two presses within two seconds to exit.
 */
package com.vr9.cv62.tvl;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr9.cv62.tvl.base.BaseActivity;

public class FirstActivity extends BaseActivity {

    @BindView(R.id.rl_wifi_discorrect)
    public RelativeLayout rl_wifi_discorrect;

    @BindView(R.id.rl_wifi_correct)
    public ConstraintLayout rl_wifi_correct;

    /**
     * Stays zero until the first back press, so the first press always exceeds the 2000 ms window
     * and only shows the hint.
     */
    public long lastBackPressTime;

    @Override
    public int getLayout() {
        return R.layout.activity_first;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        addScaleTouch(rl_wifi_discorrect);
        getSwipeBackLayout().setEnableGesture(false);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 当用户第一次按下返回键或两次按下时间间隔大于2秒时，提示退出
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                // Example: presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms show the
                // hint twice, and the second press restarts the window.
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // 两次按下返回键间隔小于2秒，退出应用
                finish();
            }
            return true; // 已处理返回键事件
        }
        return super.onKeyDown(keyCode, event); // 调用父类方法处理其他按键事件
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.rl_wifi_discorrect, R.id.rl_wifi_correct})
    public void onViewClicked(View view){
        // Only rl_wifi_discorrect has a case, so a click on rl_wifi_correct leaves the switch
        // without any effect.
        switch (view.getId()){
            case R.id.rl_wifi_discorrect:
                rl_wifi_discorrect.setVisibility(View.GONE);
                rl_wifi_correct.setVisibility(View.VISIBLE);
                startActivity(new Intent(this, MainActivity.class));
                // Finishing this screen removes it from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
                break;
        }
    }
}
