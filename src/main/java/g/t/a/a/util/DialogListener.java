/*
 * A two-method callback for the confirm and cancel outcomes of a dialog.
 */
package g.t.a.a.util;

public interface DialogListener {
    void onConfirm();

    void onCancel();
}
