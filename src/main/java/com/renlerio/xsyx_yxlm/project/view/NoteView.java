/*
 * Renders one forum Note as a list row and handles taps on it. initView inflates the row layout
 * into this view, injects the child fields, and prepares a red corner label that onDraw paints
 * over the content. refreshData always refreshes the reply and vote counts. It rebuilds avatar,
 * text, time, city, cert icons and photos only when a different note id arrives, reusing pooled
 * ImageViews. Taps open other screens or record a vote; sendVote posts it through the injected
 * RequestQueue, tagged with the view tag so onDetachedFromWindow can cancel it. imageLoader must
 * be set through the chained setters before binding.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.activity.more.PhotoActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.UserSpaceActivity;
import com.renlerio.xsyx_yxlm.project.bean.Note;
import com.renlerio.xsyx_yxlm.project.bean.NotePhoto;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.request.ShuangKengRequest;
import com.renlerio.xsyx_yxlm.support.other.DialogMaster;
import com.renlerio.xsyx_yxlm.support.share.XSShare;
import com.renlerio.xsyx_yxlm.support.xlist.ScaleImageView;

import java.util.ArrayList;

/**
 * 帖子视图
 */
public class NoteView extends RelativeLayout implements View.OnClickListener {
    @InjectView(R.id.note_items_user_cert_ll)
    LinearLayout mCertLL;
    @InjectView(R.id.note_items_user_name)
    TextView mUserNameTV;
    @InjectView(R.id.note_items_content_tv)
    TextView mContentTV;
    @InjectView(R.id.note_items_shuang_ctv)
    CheckedTextView mShuangCTV;
    @InjectView(R.id.note_items_photos_fl)
    FlowLayout mPhotosFL;

    @InjectView(R.id.note_items_user_icon)
    ImageView mIconIV;
    @InjectView(R.id.note_items_time)
    TextView mTimeTV;
    @InjectView(R.id.note_items_collect)
    ImageView mCollectIV;

    @InjectView(R.id.note_items_game_nick)
    TextView mGameNickTV;
    @InjectView(R.id.note_items_game_room)
    TextView mGameRoomTV;
    @InjectView(R.id.note_items_game_view)
    FlowLayout mGameFL;
    @InjectView(R.id.note_items_review)
    TextView mReviewTV;
    @InjectView(R.id.note_items_keng_ctv)
    CheckedTextView mKengCTV;

    /**
     * Optional session id; it is added to the vote request only when non-empty.
     */
    private String sId;
    private Context context;

    private LayoutInflater inflater;

    /**
     * Note currently bound. Click handlers and vote callbacks read it.
     */
    Note note;

    ImageLoader imageLoader;

    RequestQueue requestQueue;

    /**
     * Id of the note whose full content is shown; 0 means nothing has been bound yet.
     */
    int lastNoteId;
    /**
     * True shows the collect icon with no tap action; setShareIcon turns it into a share button.
     */
    boolean showCollect = true;

    int paddingSize;

    Resources resources;

    /**
     * Full-size image URLs passed to PhotoActivity, rebuilt by refreshPhotos for each note with
     * photos.
     */
    private ArrayList<String> photoUrls = new ArrayList<String>();

    //存放NoteView的头像下图片的图(证书,认证图标)
    ArrayList<ImageView> certIcons = new ArrayList<ImageView>(10);
    //存放NoteView的图片
    ArrayList<ImageView> photoIcons = new ArrayList<ImageView>(5);

    int certIconSize;
    int photoIconSize;
    int dividerSize;

    //最近一次投票结果: 1 爽, 0 未投, -1 坑
    int voteState = 0;

    /**
     * Passed unchanged to each ShuangKengRequest as its last constructor argument.
     */
    boolean saveToDb;

    /**
     * Created lazily on the first single-photo note and reused for every later single-photo note
     * in this row.
     */
    ScaleImageView singlePhotoIV;

    /**
     * Share dialog built on the first share tap and reused afterwards, only its text changing.
     */
    OnekeyShare shareDialog;

    public NoteView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Type 0 (cert icons) fits the whole image inside the view. Types 1 and 2 crop to fill. Any
     * other value keeps ImageView's default scale type.
     */
    private ImageView createImageView(int type) {
        ImageView imageView = new ImageView(context);

        switch (type) {
            case 0:
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 1:
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 2:
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            default:
                break;
        }
        return imageView;
    }

    private void initView() {
        inflater = LayoutInflater.from(context);
        // Inflating into this and injecting must both happen before any field access below;
        // otherwise the injected fields are still null when listeners are attached.
        inflater.inflate(R.layout.layout_note_items, this);
        ButterKnife.inject(this);

        resources = getResources();

        certIconSize = resources.getDimensionPixelSize(R.dimen.layout_margin_normal);
        photoIconSize = resources
                .getDimensionPixelSize(R.dimen.widget_note_fragment_xlist_photo_icon_size);

        dividerSize = resources.getDimensionPixelSize(R.dimen.list_divider_height);
        nameColor = resources.getColor(2131099767);
        paddingSize = resources.getDimensionPixelSize(R.dimen.layout_margin_normal_small);
        // Horizontal padding is half the vertical padding, e.g. 8px gives left/right 4 and
        // top/bottom 8.
        setPadding(paddingSize / 2, paddingSize, paddingSize / 2, paddingSize);

        paint = new Paint();
        triangleColor = resources.getColor(R.color.layout_bg_color_red_1a);
        triangleWidth = resources.getDimension(R.dimen.layout_side_triangle_width);
        triangleHeight = resources.getDimension(R.dimen.layout_side_triangle_height_small);

        // Shape with a slanted right edge: top runs 0..w, bottom runs 0..3w/4. For example, w=40
        // and h=20 give corners (0,0), (40,0), (30,20), (0,20).
        trianglePath = new Path();
        trianglePath.moveTo(0, 0);
        trianglePath.lineTo(triangleWidth, 0);
        trianglePath.lineTo(triangleWidth / 4 * 3, triangleHeight);
        trianglePath.lineTo(0, triangleHeight);
        trianglePath.close();

        mIconIV.setOnClickListener(this);
        mTimeTV.setOnClickListener(this);
        mGameFL.setOnClickListener(this);
        mUserNameTV.setOnClickListener(this);
        mShuangCTV.setOnClickListener(this);
        mKengCTV.setOnClickListener(this);
        mCollectIV.setOnClickListener(this);
    }

    Paint paint;
    Path trianglePath;
    float triangleWidth, triangleHeight;
    int triangleColor;

    @Override
    protected void onDraw(Canvas canvas) {
        // The label is drawn after super, so it paints over the row's own drawing in the top-left
        // corner.
        super.onDraw(canvas);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(triangleColor);
        canvas.drawPath(trianglePath, paint);

        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setTextSize(16);

        // Text starts 4px from the left with its baseline at 3/5 of the label height. Text size 16
        // is in raw pixels, not scaled by density.
        canvas.drawText("秀秀爽", 4, triangleHeight / 5 * 3, paint);
    }

    /**
     * Slot 0 always shows the gender icon; certList entries from index 1 up fill the following
     * slots. The pool only grows. For example, with certList size 3 and a pool of 1, indices 1 and
     * 2 create two new icons and the pool becomes 3; a later note with size 2 reuses the first
     * two.
     */
    private void refreshCerts() {
        mCertLL.removeAllViews();
        ImageView certIcon;
        if (certIcons.isEmpty()) {
            certIcon = createImageView(0);
            certIcons.add(certIcon);
        } else {
            certIcon = certIcons.get(0);
        }
        certIcon.setImageResource(note.getGenderResId());
        mCertLL.addView(certIcon, certIconSize, certIconSize);
        int size = note.certList.size();

        int size1 = certIcons.size();
        for (int i = 1; i < size; i++) {
            if (i < size1) {
                certIcon = certIcons.get(i);
            } else {
                certIcon = createImageView(0);
                certIcons.add(certIcon);
            }
            //显示icon
            mCertLL.addView(certIcon, certIconSize, certIconSize);
            imageLoader.displayImage(note.certList.get(i).ico, certIcon);
        }
    }

    public void refreshData(Note note) {
        // Cleared on every bind, so a vote still in flight for the previous binding does not block
        // voting on this one.
        voting = false;
        if (note == null) {
            // Removes the inflated children themselves; the injected fields still reference the
            // detached views.
            removeAllViews();
        } else {
            this.note = note;

            // Counts are refreshed even when the same note is rebound, so updated numbers from the
            // caller show up without a full redraw.
            mReviewTV.setText("评" + this.note.replyNum);
            mShuangCTV.setText("爽" + this.note.shuangNum);
            mKengCTV.setText("坑" + this.note.kengNum);
            // voteState belongs to this view and is cleared when a different note is bound.
            if (lastNoteId != this.note.noteId) {
                voteState = 0;
            }
            // Example: after voting shuang on note 7, rebinding note 7 keeps shuang checked;
            // binding note 9 resets voteState to 0 and clears both boxes. Values other than 1, 0
            // and -1 leave the checked states unchanged.
            switch (voteState) {
                case 1:
                    mShuangCTV.setChecked(true);
                    mKengCTV.setChecked(false);
                    break;
                case 0:
                    mShuangCTV.setChecked(false);
                    mKengCTV.setChecked(false);
                    break;
                case -1:
                    mShuangCTV.setChecked(false);
                    mKengCTV.setChecked(true);
                    break;
            }

            //如果不是同一条Note
            if (lastNoteId == 0 || lastNoteId != this.note.noteId) {
                lastNoteId = this.note.noteId;

                //显示头像
                imageLoader.displayImage(this.note.userIcon, mIconIV);
                //显示内容
                mContentTV.setText(this.note.content);
                //显示服务器
                mGameRoomTV.setText("服务器:" + this.note.gameRoom);
                //显示游戏昵称
                mGameNickTV.setText("游戏ID:" + this.note.gameNick);

                //显示收藏
                if (showCollect) {
                    // The collect icon is set only here, so setShareIcon must be called before the
                    // first full bind to take effect.
                    mCollectIV.setImageResource(R.drawable.ic_note_collected);
                } else {
                    mCollectIV.setImageResource(R.drawable.ic_share_24dp);
                }

                String noteTime = this.note.dateTime;
                SpannableStringBuilder timeBuilder = new SpannableStringBuilder(noteTime);
                // Only the date portion is gray; the city appended after it keeps the view's
                // default color.
                timeBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), 0, noteTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                String city;
                // Non-VIP viewers always see a masked city placeholder instead of the note's city.
                if (GlobleVar.isVip) {
                    city = this.note.city;
                } else {
                    city = "城市：***";
                }
                if (!TextUtils.isEmpty(city)) {
                    timeBuilder.append("\t" + city);
                }
                //显示发表时间和城市
                mTimeTV.setText(timeBuilder);
                //显示证书和认证icon
                refreshCerts();
                //显示图片
                refreshPhotos();

                //显示name
                String userName = this.note.userName;
                mUserNameTV.setText(userName);

                // Notes with isVip 1 show the author's name in red; every other value uses the
                // color loaded in initView.
                switch (this.note.isVip){
                    case 1:
                        mUserNameTV.setTextColor(Color.RED);
                        break;
                    default:
                        mUserNameTV.setTextColor(nameColor);
                        break;
                }
            }
        }

    }

    int nameColor;

    /**
     * Photo type -1 hides the area, 0 shows one scaled image at half screen width, and 1 shows a
     * grid of square thumbnails at full width. Any other value clears the area but leaves its
     * visibility as it was.
     */
    private void refreshPhotos() {
        mPhotosFL.removeAllViews();
        switch (note.getPhotoType()) {
            case -1:
                mPhotosFL.setVisibility(GONE);
                break;
            case 0: {
                mPhotosFL.setVisibility(VISIBLE);
                mPhotosFL.getLayoutParams().width = AppDataEnum.INSTANCE.screenW / 2;
                if (singlePhotoIV == null) {
                    singlePhotoIV = new ScaleImageView(context);
                    singlePhotoIV.setAdjustViewBounds(true);
                    singlePhotoIV.setMinimumHeight(AppDataEnum.INSTANCE.screenH / 3);
                    singlePhotoIV.setMinimumWidth(AppDataEnum.INSTANCE.screenW / 3);
                    singlePhotoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    singlePhotoIV.setTag("pohotoIV");
                    singlePhotoIV.setOnClickListener(this);
                }
                mPhotosFL.addView(singlePhotoIV);
                // The row shows notePhotoURL, but the viewer list below receives photoSingleURL.
                imageLoader.displayImage(note.notePhotoURL, singlePhotoIV);

                // A String tag marks a view as a photo; onClick routes any String-tagged view to
                // the photo viewer.
                singlePhotoIV.setTag("pohotoIV");

                photoUrls.clear();
                photoUrls.add(note.photoSingleURL);
                photoUrls.trimToSize();
                break;
            }
            case 1: {
                mPhotosFL.getLayoutParams().width = LayoutParams.MATCH_PARENT;

                mPhotosFL.setVisibility(VISIBLE);
                int size = note.photoList.size();

                int size1 = photoIcons.size();
                ImageView photoIcon;
                photoUrls.clear();
                for (int i = 0; i < size; i++) {
                    NotePhoto notePhoto = note.photoList.get(i);

                    if (i < size1) {
                        photoIcon = photoIcons.get(i);
                    } else {
                        photoIcon = createImageView(1);
                        photoIcons.add(photoIcon);
                    }
                    // Thumbnails show each photo's ico, while photoUrls collects the matching pic
                    // for the viewer, keeping both lists in the same order.
                    mPhotosFL.addView(photoIcon, photoIconSize, photoIconSize);
                    imageLoader.displayImage(notePhoto.ico, photoIcon);

                    photoIcon.setOnClickListener(this);

                    photoIcon.setTag("pohotoIV");

                    photoUrls.add(notePhoto.pic);
                }
                photoUrls.trimToSize();
                break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        Object tag = v.getTag();
        // Injected views carry no tag, so they are dispatched by id. Photo views are recognised by
        // their String tag.
        if (tag == null) {
            switch (v.getId()) {
                case R.id.note_items_user_icon:
                    intent = new Intent(context, UserSpaceActivity.class);
                    // The uid is passed as a String extra, not a number.
                    intent.putExtra("uid", String.valueOf(note.uid));
                    break;
                case R.id.note_items_time:
                    new DialogMaster(context, DialogMaster.DialogType.VIP).show();
                    break;
                case R.id.note_items_game_view:
                    AppManager.getInstance().toQueryPlay(context, note.gameServer, note.gameNick);
                    break;
                case R.id.note_items_shuang_ctv:
                    // Tapping an already-checked button does nothing, so a vote can be switched
                    // but not withdrawn. Example: shuang 5, keng 3 with keng checked; tapping
                    // shuang gives keng 2 and shuang 6, then sends vote 1. Counts change at once,
                    // while voteState is set only when the server responds.
                    if (!mShuangCTV.isChecked()) {
                        if (mKengCTV.isChecked()) {
                            mKengCTV.setChecked(false);
                            note.kengNum--;
                            mKengCTV.setText("坑" + String.valueOf(note.kengNum));
                        }
                        note.shuangNum++;
                        mShuangCTV.setText("爽" + String.valueOf(note.shuangNum));
                        mShuangCTV.setChecked(true);
                        sendVote(1);
                    }
                    break;
                case R.id.note_items_keng_ctv:
                    if (!mKengCTV.isChecked()) {
                        if (mShuangCTV.isChecked()) {
                            mShuangCTV.setChecked(false);
                            note.shuangNum--;
                            mShuangCTV.setText("爽" + String.valueOf(note.shuangNum));
                        }
                        note.kengNum++;
                        mKengCTV.setText("坑" + String.valueOf(note.kengNum));
                        mKengCTV.setChecked(true);

                        sendVote(-1);
                    }
                    break;
                case R.id.note_items_collect:
                    // In share mode the tap opens the share dialog and returns early. In collect
                    // mode it falls through with no intent, so nothing happens.
                    if (!showCollect) {
                        if (shareDialog == null) {
                            shareDialog = new XSShare().initOneKeyShare(true);
                        }
                        shareDialog.setText(note.content);
                        shareDialog.show(context);
                        return;
                    }
                    break;
            }
        } else if (tag instanceof String) {
            intent = new Intent(context, PhotoActivity.class);
            // Every URL of the note is passed, not just the tapped one, along with the note id.
            intent.putExtra("url_array", photoUrls.toArray(new String[]{}));
            intent.putExtra("note_id", note.noteId);
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    boolean detached;

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        if (requestQueue != null) {
            // Cancels pending vote requests carrying the same view tag that sendVote stamped on
            // them.
            requestQueue.cancelAll(getTag());
        }
        super.onDetachedFromWindow();
    }

    boolean voting;

    /**
     * Only one vote request per view is in flight, because voting blocks new ones until a
     * response, an error, or the next refreshData.
     */
    private void sendVote(final int vote) {
        boolean canReq = !voting && requestQueue != null;
        if (canReq) {
            voting = true;
            String url = GlobleVar.createXiuUrl("forum_ding", null);

            // The note id is captured so a response arriving after the row has been rebound to
            // another note does not overwrite that note's voteState.
            final int votedNoteId = note.noteId;
            // Capacity 4 covers every key put below: device code, vote value, note id and the
            // optional sid.
            ArrayMap<String, String> params = new ArrayMap<String, String>(4);
            params.put("code", GlobleVar.getDeviceNumber(context));
            params.put("t", String.valueOf(vote));
            params.put("id", String.valueOf(note.noteId));
            if (!TextUtils.isEmpty(sId)) {
                params.put("sid", sId);
            }

            ShuangKengRequest request = new ShuangKengRequest(url, params,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // A null body still clears voting but leaves voteState unchanged.
                            JsonObject jsonObject = (JsonObject) response;
                            voting = false;
                            if (jsonObject != null && note != null && votedNoteId == note.noteId) {
                                voteState = vote;
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            voting = false;
                        }
                    }, saveToDb
            );
            request.setTag(getTag());
            requestQueue.add(request);
        }
    }

    public NoteView setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public NoteView setRequestQueue(RequestQueue requestQueue) {
        // A null queue is ignored, so an earlier queue stays in place.
        if (requestQueue != null)
            this.requestQueue = requestQueue;
        return this;
    }

    public NoteView saveDB(boolean saveInDB) {
        saveToDb = saveInDB;
        return this;
    }

    public NoteView setSId(String sId) {
        this.sId = sId;
        return this;
    }

    public NoteView setShareIcon() {
        showCollect = false;
        return this;
    }
}
