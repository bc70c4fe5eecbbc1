/*
 * Shared watcher for several inputs that passes the source view along with the edited text.
 */
package com.lib.basic.listener;

import android.text.Editable;
import android.view.View;

/**
 * Like TextWatcher.afterTextChanged, but tells which view's text changed.
 */
public interface TextChangeListener {

    void afterTextChanged(View view, Editable editable);
}
