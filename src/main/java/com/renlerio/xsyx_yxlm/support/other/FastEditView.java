/*
 * Compound input bar with a text field and a send image button. It inflates view_fast_edit into
 * itself, then binds both views with ButterKnife and registers itself as the send button's click
 * listener. The two constructors share initView, so the view behaves the same from XML or from
 * code.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;

public class FastEditView extends RelativeLayout implements View.OnClickListener {

    @InjectView(R.id.fast_edit_send_button)
    ImageButton sendBtn;

    @InjectView(R.id.fast_edit_edittext)
    EditText editText;

    public FastEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FastEditView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflation must precede injection, which looks the ids up among the newly added children.
        LayoutInflater.from(context).inflate(R.layout.view_fast_edit, this);
        ButterKnife.inject(this);

        sendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fast_edit_send_button:

                break;
        }
    }

}
