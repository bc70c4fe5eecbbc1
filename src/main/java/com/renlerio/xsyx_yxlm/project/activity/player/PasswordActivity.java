/*
 * Sets up a screen whose title bar holds a radio-group layout with two radio buttons, labels them
 * in onCreate, and registers this activity as their check listener. onCheckedChanged tells the two
 * buttons apart by id.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;

public class PasswordActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.accountRB1:
                break;
            case R.id.accountRB2:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_account);
        setButtonInfo("返回", (String) null, (String) null);
        // Placed before ButterKnife.inject, so any views this layout adds are present when
        // injection looks up the radio buttons.
        setTitleBarMiddleView(R.layout.title_radiogroup);
        ButterKnife.inject(this);
        leftRB.setText("修改消费密码");
        rightRB.setText("找回消费密码");
        // Both buttons report to onCheckedChanged, which switches on accountRB1 and accountRB2.
        leftRB.setOnCheckedChangeListener(this);
        rightRB.setOnCheckedChangeListener(this);
    }

    @InjectView(R.id.accountRB2)
    RadioButton rightRB;

    @InjectView(R.id.accountRB1)
    RadioButton leftRB;
}
