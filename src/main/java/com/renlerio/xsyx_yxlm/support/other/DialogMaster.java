/*
 * Themed dialog with a title, a message and a row of buttons added at runtime. The constructor
 * inflates dialog_model, finds its views, applies the preset for the given DialogType and sizes
 * the window to two thirds of the screen width. The VIP preset opens login or the VIP list, and
 * also the privileges web page. The QuitApp preset stops all video downloads and kills the
 * process, or dismisses. show hides the title and the message when they are empty.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.VipListActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoDownloadMaster;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

public class DialogMaster extends Dialog {

    public enum DialogType {
        VIP, DOWNLOAD, QuitApp// 升级会员dialog,下载提示dialog,退出应用提示dialog
    }

    DialogType type;

    Context context;

    LayoutInflater inflater;

    View contentView;

    LinearLayout buttonLayout;

    private TextView titleTV, messageTV;

    public DialogMaster(Context context, DialogType type) {
        super(context, R.style.theme_dialog);
        this.type = type;
        // Uses the dialog's own context rather than the argument; buttons are created with it and
        // activities are started from it.
        this.context = getContext();
        inflater = getLayoutInflater();
        contentView = inflater.inflate(R.layout.dialog_model, null);
        setContentView(contentView);
        titleTV = (TextView) contentView.findViewById(R.id.dialog_tv_title);
        messageTV = (TextView) contentView.findViewById(R.id.dialog_tv_content);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.dialog_ll_buttons);
        applyType(this.type);
        // The width uses integer arithmetic: screenW 1080 gives 720 px. The height wraps the
        // content.
        getWindow().setLayout(AppDataEnum.INSTANCE.screenW * 2 / 3, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only VIP and QuitApp add content; DOWNLOAD falls through with nothing set. Buttons are
     * appended and never removed, so calling this again doubles the row.
     */
    private void applyType(DialogType type) {
        switch (type) {
            case VIP:
                setMessage("升级为VIP，拥有更多特权");
                setButton(DialogInterface.BUTTON_POSITIVE, "升级为VIP", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // A user with no uid goes to login before any VIP purchase screen.
                        if (TextUtils.isEmpty(UserManager.getInstance(context.getApplicationContext()).getUid())) {
                            intent.setClass(context, LoginActivity.class);
                        } else {
                            intent.setClass(context, VipListActivity.class);
                        }
                        context.startActivity(intent);
                    }
                });
                setButton(DialogInterface.BUTTON_NEGATIVE, "查看VIP特权",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(context, MyWebActivity.class);
                                // The page address goes through GlobleVar.host, and a "title"
                                // extra is passed for MyWebActivity to display.
                                intent.putExtra("url",
                                        GlobleVar.host("http://www.app.example/static/html/app/huiyuan.html"));
                                intent.putExtra("title", "会员特权");
                                context.startActivity(intent);
                            }
                        });
                break;

            case QuitApp:
                setButton(DialogInterface.BUTTON_POSITIVE, "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Downloads are stopped first, because killProcess ends the process with
                        // no later callbacks.
                        VideoDownloadMaster.getInstance().stopAll();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only closes the dialog; the app keeps running.
                        dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 创建一个dialog
     */
    @SuppressLint("Override")
    public Dialog create_2() {
        return this;
    }

    /**
     * The button is created with equal weight and zero width, so all buttons share the row evenly.
     * A direction other than positive or negative creates a button that is never added. The row is
     * made visible on every call.
     */
    public void setButton(int direction, CharSequence text, View.OnClickListener listener) {
        buttonLayout.setVisibility(View.VISIBLE);
        Button button = new Button(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setText(text);
        button.setBackgroundResource(R.drawable.xml_button_selector);
        switch (direction) {
            case DialogInterface.BUTTON_NEGATIVE:// 添加到buttonLayout的右边
                // Inserts just before the current last child. In an empty row the index is -1,
                // which appends the button.
                buttonLayout.addView(button, buttonLayout.getChildCount() - 1,
                        new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
                break;
            case DialogInterface.BUTTON_POSITIVE:// 添加到buttonLayout的左边
                // Index 0 always places the newest positive button first.
                buttonLayout.addView(button, 0, new LinearLayout.LayoutParams(0,
                        LayoutParams.MATCH_PARENT, 1.0f));
                break;
        }
        button.setOnClickListener(listener);
    }

    public void setMessage(CharSequence text) {
        messageTV.setText(text);
    }

    @Override
    public void setTitle(CharSequence title) {
        // An empty or null title hides the title view, and the platform title is still updated
        // either way.
        if (TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);
        }
        super.setTitle(title);
    }

    /**
     * Re-applies the preset on top of whatever is already shown; it returns this for chaining.
     */
    public DialogMaster setType(DialogType type) {
        this.type = type;
        applyType(this.type);
        return this;
    }

    @Override
    public void show() {
        // Visibility is recomputed at show time, so a title or message set after construction is
        // respected.
        if (TextUtils.isEmpty(titleTV.getText())) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(messageTV.getText())) {
            messageTV.setVisibility(View.GONE);
        } else {
            messageTV.setVisibility(View.VISIBLE);
        }
        super.show();

    }
}
