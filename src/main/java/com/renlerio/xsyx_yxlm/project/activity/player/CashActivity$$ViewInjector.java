/*
 * Binds CashActivity's views for ButterKnife. inject looks up the account field, the password
 * field and the confirm button in source, failing if any is missing, and attaches the cashClick
 * listener to the button. reset clears the two field references.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;

public class CashActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CashActivity activity, Object source) {
        View view;
        activity.accountET = (EditText) finder.findRequiredView(source, R.id.cash_account, "field 'accountET'");
        activity.passwordET = (EditText) finder.findRequiredView(source, R.id.cash_password, "field 'passwordET'");
        view = finder.findRequiredView(source, R.id.cash_ok, "method 'cashClick'");
        view.setOnClickListener(new CashActivity$$ViewInjector$1(activity));
    }
    public static void reset(CashActivity activity) {
        activity.accountET = null;
        activity.passwordET = null;
    }
}
