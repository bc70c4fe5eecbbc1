/*
 * Connects a WebView's file input to a picker activity. showFileChooser stores the callback and
 * starts the picker, and the host activity later answers the stored callback from its result. Only
 * one callback is held at a time.
 */
package com.lib.basic.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Lets a page's file input pick a file. showFileChooser starts the picker with request code
 * 5001; the screen's onActivityResult hands the result to filePathCallback (or, for the old
 * single-file API, uploadMessage) and clears it.
 */
public class WebViewHelper {

    static final int REQUEST_FILE_CHOOSER = 5001;

    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> uploadMessage;

    /**
     * For WebChromeClient.onShowFileChooser. Returns false, leaving the callback unused, when no
     * app can pick the file.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean showFileChooser(Activity activity, ValueCallback<Uri[]> callback,
                                   WebChromeClient.FileChooserParams params) {
        // A chooser still open from before is answered with nothing, as WebView expects.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        // Stored before the start, so the result, which comes back after this method returns,
        // finds it.
        filePathCallback = callback;
        // Uses the page's accept types through createIntent when params are given; otherwise any
        // openable file is offered.
        Intent intent = params != null ? params.createIntent() : null;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        try {
            activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            // Cleared so a later chooser does not answer it. Returning false tells WebView to use
            // its default handling.
            filePathCallback = null;
            return false;
        }
    }
}
