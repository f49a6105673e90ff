/*
 * Mirrors the save-name field's text into two views after each edit: the clear button is shown
 * only while the text is non-empty, and the count view shows the text length.
 */
package app.ocr;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr9.cv62.tvl.SaveSuccessActivity;

public class SaveNameWatcher implements TextWatcher {
    public final ImageView clearButton;
    public final TextView countView;

    public SaveNameWatcher(SaveSuccessActivity activity, ImageView clearButton, TextView countView) {
        this.clearButton = clearButton;
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // String length counts UTF-16 units, so one emoji outside the basic plane adds 2 to the
        // count.
        countView.setText(String.valueOf(s.toString().length()));
    }
}
