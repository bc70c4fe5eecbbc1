/*
 * Shows a comment input fixed to the bottom of the screen as a DialogFragment. onCreateDialog
 * drops the title and allows cancelling by an outside tap. onCreateView builds the field and the
 * send button in code, taking an optional hint from the arguments, and onStart pins the window to
 * the bottom with the keyboard shown. A send tap with non-blank text hands the text to
 * sendListener and callBackHandler, then clears the field and dismisses.
 */
package com.renlerio.lol.ui.global;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lib.basic.handler.CallBackHandler;

/**
 * 评论输入框: a dialog at the bottom of the screen with a text field and a send button. The text
 * goes to sendListener (with the arguments) and to callBackHandler (a Message whose data holds
 * "content"), then the dialog closes. Arguments: int "type" (sent as Message.what), String
 * "hint".
 */
public class ReviewDialog extends DialogFragment implements View.OnClickListener {

    /** 发送回调 */
    public ISend sendListener;
    /** Gets a Message with the text under "content" */
    public CallBackHandler callBackHandler;
    /**
     * Created in onCreateView; onStart and onClick both use it, so they depend on the view having
     * been built first.
     */
    EditText editText;
    Button sendButton;

    /**
     * 发送评论的监听
     */
    public interface ISend {
        void onSend(String msg, Bundle data);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to run before the dialog's content is set, which happens later
        // when the fragment attaches its view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(getContext());
        editText.setHint("说点什么吧...");
        Bundle args = getArguments();
        // A missing or empty hint keeps the default text.
        if (args != null && !TextUtils.isEmpty(args.getString("hint"))) {
            editText.setHint(args.getString("hint"));
        }
        layout.addView(editText, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(getContext());
        sendButton.setText("发送");
        sendButton.setOnClickListener(this);
        layout.addView(sendButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // If the window is missing, the layout step is skipped, but the field still takes focus.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The keyboard opens with the dialog.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        editText.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefreshUser();
    }

    /**
     * Called each time the dialog comes to the front, e.g. after a login; screens override it to
     * refresh what they show of the user.
     */
    public void onRefreshUser() {
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // Appending an empty string turns the Editable into a String.
            String content = editText.getText() + "";
            // Empty text neither goes out nor closes the dialog.
            if (TextUtils.isEmpty(content.trim())) {
                return;
            }
            Bundle args = getArguments();
            if (sendListener != null) {
                // The listener gets the raw, untrimmed text and the arguments, which may be null.
                sendListener.onSend(content, args);
            }
            if (callBackHandler != null) {
                Message msg = Message.obtain();
                // Without arguments, what is 0; a missing "type" key also gives 0 through getInt's
                // default.
                msg.what = args == null ? 0 : args.getInt("type");
                Bundle data = new Bundle();
                data.putString("content", content);
                msg.setData(data);
                callBackHandler.handleCallBack(msg);
            }
            // The field is emptied and the dialog closed only after both receivers have been
            // called.
            editText.setText("");
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
