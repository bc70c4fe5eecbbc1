/*
 * Provides shared helpers: an email format check, one set of image display options for user icons,
 * and a two-button VIP prompt dialog. The dialog is built on a lazily created single instance.
 * showVipDialog stores the caller's context, the dialog and its views in that instance's fields,
 * and the shared click listener reads them back through LOLUtils.this, so each new call replaces
 * what the previous dialog used. Each button starts an activity from that stored context and then
 * dismisses the dialog if it is still showing.
 */
package com.renlerio.lol.base;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renlerio.lol.manager.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.VipListActivity;
import com.renlerio.xsyx_yxlm.project.main.LoginAndRegisActivity;
import com.renlerio.xsyx_yxlm.R;

import java.util.regex.Pattern;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

/**
 * 共用部分的处理类
 */
public class LOLUtils {
    public static volatile LOLUtils instance;
    private Button leftButton, rightButton;
    private TextView contentView;
    Context context;
    Dialog dialog;

    /**
     * Creates the single instance on the first call and hands back that same object on later
     * calls.
     */
    public static LOLUtils getInstance() {
        if (instance == null)
            if (instance == null) instance = new LOLUtils();

        return instance;
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern
                .compile("^[a-z0-9A-Z](?:[-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

        java.util.regex.Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    /**
     * Round user icons, with the default icon for a missing or failed image.
     */
    public static DisplayImageOptions getimageOption() {
        // Builds a fresh options object on each call; images are scaled to exactly fill the target
        // view and drawn with a corner radius of 6 pixels.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.lol_default_user_icon)
                .showImageOnFail(R.drawable.lol_default_user_icon)
                .displayer(new RoundedBitmapDisplayer(6)).build();
    }

    /**
     * 弹出对话框 (加入vip)
     */
    public final void showVipDialog(Context context, String message) {
        // Kept in a field because the click listener below starts activities from it after this
        // method has returned.
        this.context = context;
        dialog = new Dialog(this.context, R.style.dialog_custom_style);
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_custom_view, null);
        dialog.setContentView(view);
        contentView = (TextView) view.findViewById(R.id.dialog_vip_content);
        leftButton = (Button) view.findViewById(R.id.dialog_vip_btn_left);
        rightButton = (Button) view.findViewById(R.id.dialog_vip_btn_right);
        Window window = dialog.getWindow();
        // Sizes the dialog window to wrap its inflated content.
        window.setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

        leftButton.setText("加入VIP");
        rightButton.setText("查看VIP特权");
        // The caller's message is appended after the fixed prefix, so it should read as the
        // continuation of that sentence.
        contentView.setText("成为VIP会员," + message);

        // One listener serves both buttons and branches on the clicked view's id; any other id
        // starts nothing and leaves the dialog open.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                switch (view.getId()) {
                    case R.id.dialog_vip_btn_right:
                        intent.setClass(LOLUtils.this.context, MyWebActivity.class);
                        // The page address goes through GlobleVar.host before being passed as the
                        // "url" extra, alongside a "title" extra, to MyWebActivity.
                        intent.putExtra("url", GlobleVar.host("http://www.app.example/static/html/app/huiyuan.html"));
                        intent.putExtra("title", "会员特权");
                        LOLUtils.this.context.startActivity(intent);
                        // Dismissal happens after startActivity, and only while the dialog is
                        // still showing.
                        if (dialog.isShowing()) dialog.dismiss();
                        break;
                    case R.id.dialog_vip_btn_left:
                        // A user with no stored uid is sent to log in or register first; a
                        // signed-in user goes straight to the VIP list.
                        if (TextUtils.isEmpty(UserManager.getInstance(LOLUtils.this.context).getUid())) {
                            intent.setClass(LOLUtils.this.context, LoginAndRegisActivity.class);
                        } else {
                            intent.setClass(LOLUtils.this.context, VipListActivity.class);
                        }
                        LOLUtils.this.context.startActivity(intent);
                        if (dialog.isShowing()) dialog.dismiss();
                        break;
                }
            }
        };
        leftButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        dialog.show();
    }

}
