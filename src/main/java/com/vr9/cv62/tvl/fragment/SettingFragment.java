/*
 * Shows whether the stored isPro flag is set and routes the two row taps. The VIP row asks the
 * hosting MainActivity to show its dialog and forwards that dialog's buttons to the activity's pay
 * and restore calls; the contact row starts ContactUsActivity. The fragment must be hosted by
 * MainActivity, since every dialog action casts the activity to it. The status text is read only
 * in finishCreateView and refreshVipStatus, so a change to isPro shows only after refreshVipStatus
 * runs again.
 */
package com.vr9.cv62.tvl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr9.cv62.tvl.ContactUsActivity;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;

import g.t.a.a.util.PrefsUtil;

/**
 * Setting tab: the VIP status row (opens the VIP dialog while not VIP) and the entry to the contact
 * screen.
 */
public class SettingFragment extends BaseFragment {

    @BindView(R.id.tv_vip_status)
    public TextView tv_vip_status;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void finishCreateView(Bundle state) {
        refreshVipStatus();
    }

    /**
     * Reads the isPro flag again. Does nothing while the view is not bound.
     */
    public void refreshVipStatus() {
        if (tv_vip_status != null) {
            tv_vip_status.setText(PrefsUtil.getBoolean("isPro", false) ? R.string.vip_status_pro : R.string.vip_status_free);
        }
    }

    @OnClick({R.id.ll_vip, R.id.ll_contact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_vip:
                // A VIP user gets no dialog: the tap does nothing at all.
                if (PrefsUtil.getBoolean("isPro", false)) {
                    return;
                }
                // As the home screen's VIP icon: open-now pays, restore restores.
                ((MainActivity) requireActivity()).showVipDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // The activity is looked up again at each button tap rather than held
                            // by the listener.
                            case R.id.tv_open_now:
                                ((MainActivity) requireActivity()).payVip(0);
                                break;
                            case R.id.tv_pro_restore:
                                ((MainActivity) requireActivity()).restoreVipPay();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.ll_contact:
                // The contact screen is started with no extras, using the host activity as
                // context.
                startActivity(new Intent(requireActivity(), ContactUsActivity.class));
                break;
            default:
                break;
        }
    }
}
