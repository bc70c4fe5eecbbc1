/*
 * Withdrawal form with account and password fields and a confirm button. onStart reads the session
 * id from UserManager. cashClick sends users without a session id to LoginActivity. Otherwise it
 * checks both fields in order and shakes the first empty one. Only when both are filled does it
 * create a Volley queue, which onDestroy stops.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

public class CashActivity extends BaseActivity {
    @InjectView(R.id.cash_account)
    EditText accountET;
    @InjectView(R.id.cash_password)
    EditText passwordET;

    private RequestQueue requestQueue;

    private UserManager userManager;
    /**
     * Session id, re-read in every onStart, so a return from the login screen sees the new value.
     */
    private String sid;
    String accountText, passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_cash, false);
        setButtonInfo("返回", "提现", null);

        ButterKnife.inject(this);

        userManager = UserManager.getInstance(getApplicationContext());

    }

    @OnClick(R.id.cash_ok)
    public void cashClick(View view) {
        boolean isValidate = false;
        switch (view.getId()) {
            case R.id.cash_ok:
                if (TextUtils.isEmpty(sid)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {


                    // Concatenating with "" turns the field's Editable into a String.
                    accountText = "" + accountET.getText();
                    if (TextUtils.isEmpty(accountText)) {
                        accountET.startAnimation(AnimationUtils.loadAnimation(CashActivity.this, R.anim.shake_x));
                    } else {
                        // The password is read only once the account is non-empty, so at most one
                        // field shakes per click.
                        passwordText = "" + passwordET.getText();
                        if (TextUtils.isEmpty(passwordText)) {
                            passwordET.startAnimation(AnimationUtils.loadAnimation(CashActivity.this, R.anim.shake_x));
                        } else {
                            isValidate = true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        if (isValidate) {
            // The queue is created once and kept for later valid clicks.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            }
        }
    }

    @Override
    protected void onStart() {
        sid = userManager.getSid();

        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue stays null until a click passes validation, hence the check.
        if (requestQueue != null) requestQueue.stop();
    }
}
