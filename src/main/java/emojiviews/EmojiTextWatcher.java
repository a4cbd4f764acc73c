/*
 * Attached to one EditText, its three TextWatcher callbacks are all empty, so attaching it never
 * changes the text, spans or cursor.
 */
package emojiviews;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * No emoji metadata is loaded in this app, so typed text is left as it is.
 */
public class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {}

    /**
     * Since nothing is edited here, this callback cannot retrigger itself by changing the
     * Editable.
     */
    @Override
    public void afterTextChanged(Editable editable) {}
}
