/*
 * Factory that builds a new LoadingDialog on every call; nothing is cached.
 */
package app.pdf.tool.core.dialog;

import android.content.Context;

public class LoadingDialogs {

    public static LoadingDialog create(Context context, String message) {
        return new LoadingDialog(context, message);
    }
}
