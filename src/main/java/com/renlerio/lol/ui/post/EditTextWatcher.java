/*
 * Passes each finished edit of its one EditText on to textChangeListener; the before and during
 * callbacks do nothing. The listener is public and can be set or swapped after construction, and
 * while it is null edits are ignored.
 */
package com.renlerio.lol.ui.post;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lib.basic.listener.TextChangeListener;

/**
 * [单个输入框的文字监听]<br/>
 * A TextWatcher bound to one EditText: afterTextChanged is passed on to textChangeListener together
 * with that EditText, so one listener can serve many rows.
 */
public class EditTextWatcher implements TextWatcher {

    final EditText editText;
    public TextChangeListener textChangeListener;

    public EditTextWatcher(EditText editText) {
        // The EditText is fixed here, so the watcher must be added to that same field for the
        // reported view to be the right one.
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
            textChangeListener.afterTextChanged(editText, s);
        }
    }
}
