/*
 * Runtime permission checks and the first-launch consent dialog. hasPermissions passes only when
 * every named permission is granted. showLaunchDialog builds a modal AnyLayer from the permission
 * tip layout, fills its text and button labels in bindData, and hands the user's choice to the
 * DialogListener.
 */
package g.t.a.a.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vr9.cv62.tvl.R;

import per.goweii.anylayer.AnyLayer;

public class PermissionUtils {

    /**
     * An empty permission list returns true, since the loop then finds nothing denied.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Stops at the first denied permission, so later ones are not checked.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first-launch dialog with the terms, in the permission tip layout. It cannot be dismissed
     * by an outside touch or the back key: agree calls onConfirm, disagree onCancel.
     */
    public static void showLaunchDialog(Activity activity, DialogListener listener) {
        // The text and both button labels are set in bindData, so they replace whatever the layout
        // itself holds.
        AnyLayer.with(activity)
                .contentView(R.layout.dialog_permission_tip)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(ContextCompat.getColor(activity, R.color.cl_90000))
                .onClick(R.id.tvAllow, (layer, v) -> {
                    // The dialog is gone before the callback runs, so the listener may start
                    // another screen or close the activity directly.
                    layer.dismiss();
                    listener.onConfirm();
                })
                .onClick(R.id.tvDeny, (layer, v) -> {
                    // Disagree dismisses the same way and leaves everything after it to onCancel.
                    layer.dismiss();
                    listener.onCancel();
                })
                .bindData(layer -> {
                    ((TextView) layer.getView(R.id.tvContent)).setText("欢迎使用" + activity.getString(R.string.app_name)
                            + "！请您在使用前仔细阅读《用户协议》和《隐私政策》。我们会在您同意后收集使用所需的信息（如读取存储中的文档），"
                            + "并严格保护您的个人信息。点击“同意”即表示您已阅读并同意上述条款。");
                    ((TextView) layer.getView(R.id.tvAllow)).setText("同意");
                    ((TextView) layer.getView(R.id.tvDeny)).setText("不同意");
                })
                .show();
    }
}
