/*
 * After every edit to the watermark text, shows the clear button only when the text is non-empty
 * and writes the current length into the count view; the before-change and on-change hooks do
 * nothing.
 */
package app.ocr;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr9.cv62.tvl.AddWatermarkActivity;

public class WatermarkTextWatcher implements TextWatcher {

    public final ImageView clearButton;
    public final TextView countView;

    public WatermarkTextWatcher(AddWatermarkActivity activity, ImageView clearButton, TextView countView) {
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
            // GONE also frees the button's layout space, unlike INVISIBLE.
            clearButton.setVisibility(View.GONE);
        }
        // The length is counted in UTF-16 units.
        countView.setText(String.valueOf(s.toString().length()));
    }
}
