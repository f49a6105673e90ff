/*
 * Shows a blocking AnyLayer explanation dialog before a runtime permission request and reports the
 * outcome as one boolean. The back key and outside taps are disabled, so the result comes only
 * from the Allow or Deny button.
 */
package g.t.a.a.util;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;
import com.vr9.cv62.tvl.R;

import per.goweii.anylayer.AnyLayer;

public class PermissionDialog {

    public static void showPermissionDialog(Context context, int requestCode, String content, String[] permissions, PermissionResultCallback callback) {
        AnyLayer.with(context)
                .contentView(R.layout.dialog_permission_tip)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000))
                .onClick(R.id.tvAllow, (layer, v) -> {
                    // context must be a BFYBaseActivity, otherwise this cast or the next one
                    // throws ClassCastException.
                    ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                    ((BFYBaseActivity) context).permissionsLinsten = (resultCode, resultPermissions, grantResults) -> {
                        // The listener replaces any earlier one on the activity and ignores other
                        // request codes. The result is re-checked with
                        // PermissionUtils.hasPermissions rather than read from grantResults.
                        if (resultCode == requestCode) {
                            boolean hasPermissions = PermissionUtils.hasPermissions(context, permissions);
                            callback.onResult(hasPermissions);
                        }
                    };
                    layer.dismiss();
                })
                .onClick(R.id.tvDeny, (layer, v) -> {
                    callback.onResult(false);
                    layer.dismiss();
                })
                .bindData(layer -> {
                    TextView textView = layer.getView(R.id.tvContent);
                    textView.setText(content);
                })
                .show();
    }

    public interface PermissionResultCallback {
        void onResult(boolean result);
    }
}
