/*
 * Shows one applicant of a fight: an avatar loaded through the given ImageLoader, a three-line
 * coloured name block, the apply reason, and deposit and power text that gets a tick when status
 * is 1. setData fills all of these from a FightMember and keeps it, so a later avatar tap opens
 * that member's space. Only the avatar has a click listener.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.xiu.UserSpaceActivity;
import com.renlerio.xsyx_yxlm.project.bean.FightMember;

import java.util.ArrayList;

public class FightMemberView extends RelativeLayout implements View.OnClickListener {

    /**
     * Last member passed to setData; null until then, and avatar taps do nothing while it is null.
     */
    FightMember member;

    LinearLayout container;
    ImageLoader imageLoader;
    ArrayList<ImageView> icons = new ArrayList<>(8);
    /**
     * One builder is reused on every setData, so the name block needs no new builder per member.
     */
    SpannableStringBuilder info;

    private Context context;
    private ImageView avatar;
    private TextView nameText;
    private TextView reasonText;
    private TextView insuranceText;

    int padding;

    /**
     * Inflates fight_member into this view and pads all four sides by global_padding.
     */
    public FightMemberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fight_member, this);
        avatar = (ImageView) findViewById(R.id.fight_m_iv_ava);
        nameText = (TextView) findViewById(R.id.fight_m_tv_name);
        reasonText = (TextView) findViewById(R.id.fight_m_tv_txt);
        insuranceText = (TextView) findViewById(R.id.fight_m_tv_insurance);
        container = (LinearLayout) findViewById(R.id.fight_m_container);
        avatar.setOnClickListener(this);

        info = new SpannableStringBuilder();
        padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fight_m_iv_ava: {
                if (member == null) {
                    break;
                }
                Intent intent = new Intent(context, UserSpaceActivity.class);
                intent.putExtra("uid", member.uid);
                context.startActivity(intent);
            }
            break;
        }
    }

    /**
     * A null member leaves the previous contents on screen and the ImageLoader unused.
     */
    public void setData(FightMember member, ImageLoader imageLoader) {
        this.member = member;
        this.imageLoader = imageLoader;
        if (this.member != null) {
            this.imageLoader.displayImage(this.member.ico, avatar);
            info.clear();
            info.append(this.member.username);
            // prev marks where the text so far ends, so each coloured span starts just after the
            // newline that begins its line. Example: username "ab" and gameroom "r1" give
            // "ab\nr1", with black over 0–2 and holo_c over 3–5; gamenick "n" then adds holo_b
            // over 6–7.
            int prev = info.length();
            info.setSpan(new ForegroundColorSpan(Color.BLACK), 0, prev, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            info.append("\n" + this.member.gameroom);
            info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_c)), prev + 1, info.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            prev = info.length();
            info.append("\n" + this.member.gamenick);
            info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_b)), prev + 1, info.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            nameText.setText(info);
            reasonText.setText(this.member.reason);
            insuranceText.setText("保证金" + this.member.insurance + "\n战力:" + this.member.zdl);
            // Status 0 removes the drawable and 1 puts a green tick on the right; any other value
            // keeps the drawable the previous member left.
            switch (this.member.status) {
                case 0:
                    insuranceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case 1:
                    insuranceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
                    break;
            }

        }
    }
}
