/*
 * List row that shows one Comment. It inflates item_comment into itself and binds the child views
 * through ButterKnife. refreshData fills in the name (red for VIP), the time, the content with its
 * "@...|" prefix highlighted, the avatar through ImageLoader, and a "爽" like counter. onDraw
 * paints the 1-based row number near the top right corner. The first tap on the counter increments
 * the comment's good count in memory.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.bean.Comment;

public class CommentView extends RelativeLayout implements View.OnClickListener {

    Context context;

    Resources resources;

    int padding;

    Paint paint;

    /**
     * Id of the comment whose text and avatar are currently bound. 0 means nothing is bound yet,
     * so a comment whose id is 0 is rebound on every call.
     */
    int commentId = 0;

    Comment comment;

    /**
     * Zero-based index; onDraw shows position + 1.
     */
    int position;

    @InjectView(R.id.item_comment_iv_icon)
    ImageView iconIV;

    @InjectView(R.id.item_comment_tv_name)
    TextView nameTV;

    @InjectView(R.id.item_comment_tv_time)
    TextView timeTV;

    @InjectView(R.id.item_comment_ctv_shuang)
    CheckedTextView shuangCTV;

    @InjectView(R.id.item_comment_tv_content)
    TextView contentTV;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommentView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root must come before ButterKnife.inject, because injection
        // searches the inflated children for the ids.
        LayoutInflater.from(context).inflate(R.layout.item_comment, this);
        ButterKnife.inject(this);

        shuangCTV.setOnClickListener(this);
        padding = getResources().getDimensionPixelSize(R.dimen.padding);
        // Horizontal padding is twice the vertical padding; onDraw positions the row number in
        // multiples of the same value.
        setPadding(2 * padding, padding, 2 * padding, padding);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        resources = getResources();
        // Giving this ViewGroup a background also lets the framework call its onDraw.
        setBackgroundResource(R.drawable.xml_dark_bg_lr);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_comment_ctv_shuang:
                // Only a tap on an unchecked counter counts. refreshData unchecks it on every
                // call, so each rebind allows one more increment.
                if (!shuangCTV.isChecked()) {
                    shuangCTV.setChecked(true);
                    // Updates the shared Comment object, so the new count survives later rebinds
                    // of the same object.
                    ++comment.good;
                    shuangCTV.setText("爽" + comment.good);
                }
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(14.0f);
        // Baseline at x = width - 6*padding and y = 7*padding. Example: padding 10 px and width
        // 480 draw the number at (420, 70). Text size is in pixels.
        canvas.drawText(String.valueOf(position + 1), getWidth() - padding * 6, padding * 7, paint);
    }

    public void refreshData(Comment comment, int position) {
        // A null comment is ignored, and the previous contents stay on screen.
        if (comment != null) {
            this.position = position;
            this.comment = comment;
            // Counter state, position and redraw are refreshed on every call, even for the same
            // comment, because the count or row position may have changed.
            shuangCTV.setChecked(false);
            shuangCTV.setText("爽" + this.comment.good);
            invalidate();
            // 同一条评论不必重新绑定
            if (commentId != 0 && commentId == this.comment.id)
                return;
            commentId = this.comment.id;
            if (this.comment.isvip == 1) {
                nameTV.setTextColor(Color.RED);
            } else {
                nameTV.setTextColor(resources.getColor(R.color.xiu_red_bg));
            }
            nameTV.setText(this.comment.username);
            timeTV.setText(this.comment.datetime);
            String content = this.comment.content;
            CharSequence text = content;
            // Example: "@Tom|hi" gives pos 4, so "@Tom" (indices 0–3) is coloured and "|hi" stays
            // plain. Without a "|", the text stays plain.
            if (content.startsWith("@")) {
                int pos = content.indexOf("|");
                if (pos >= 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(content);
                    ForegroundColorSpan span = new ForegroundColorSpan(
                            resources.getColor(R.color.xiu_red_bg));
                    builder.setSpan(span, 0, pos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    text = builder;
                }
            }
            contentTV.setText(text);
            ImageLoader.getInstance().displayImage(this.comment.ico, iconIV);

        }
    }

}
