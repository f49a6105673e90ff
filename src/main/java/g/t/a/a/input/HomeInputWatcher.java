/*
 * Ties a clear button and a length counter to a text field, updating both after every edit from
 * the field's current contents.
 */
package g.t.a.a.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr9.cv62.tvl.fragment.HomeFragment;

public class HomeInputWatcher implements TextWatcher {
    public final ImageView clearButton;
    public final TextView countView;
    public HomeInputWatcher(HomeFragment homeFragment, ImageView imageView, TextView textView) {
        this.clearButton = imageView;
        this.countView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Emptying the field hides the button with GONE and sets the counter to "0". Five
        // characters show the button and set the counter to "5".
        clearButton.setVisibility(editable.toString().length() > 0 ? View.VISIBLE : View.GONE);
        countView.setText(String.valueOf(editable.toString().length()));
    }
}
