/*
 * Shows a dialog with a message and a frame animation that restarts each time the dialog starts.
 */
package app.pdf.tool.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr9.cv62.tvl.R;

/**
 * A modal dialog with the loading animation and a message. The caller dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setContentView(R.layout.dialog_loading);
        // Back does not close it, so it stays up until the caller dismisses it.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_dialog_loading)).setText(message);
    }

    @Override
    public void onStart() {
        // The layout's image must hold an AnimationDrawable, or this cast throws.
        super.onStart();
        ((AnimationDrawable) ((ImageView) findViewById(R.id.iv_dialog_loading)).getDrawable()).start();
    }
}
