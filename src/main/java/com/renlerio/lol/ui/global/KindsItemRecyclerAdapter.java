/*
 * Feeds the home card list's RecyclerView from one mixed items list and picks each row type from
 * the element's class. A List is the auto-rolling banner, XSNativeAdIn is an ad wrapped in a
 * foreground frame, News is a news or video row, Note is a NoteView, and XSNoteDepth is a depth
 * row built by KindsRows. Binding a row near the end sets loading and calls loadMoreListener once,
 * and does so again only after the fragment clears the flag. onAttachedToRecyclerView keeps the
 * RecyclerView so onClick can map a tapped view back to its current item, and its scroll listener
 * reports offset changes to scrollListener.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.listener.OnAdapterScrollListener;
import com.lib.basic.listener.OnLoadMoreListener;
import com.lib.basic.utils.ViewVH;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.handler.ADHandler;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;
import com.renlerio.support.view.AdNewsItemView;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.appenum.AppEnum;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.bean.BannerBean;
import com.renlerio.xsyx_yxlm.project.bean.News;
import com.renlerio.xsyx_yxlm.project.view.NewsView;
import com.renlerio.xsyx_yxlm.project.view.NoteView;
import com.renlerio.xsyx_yxlm.support.banner.AutoRollViewPager;
import com.renlerio.xsyx_yxlm.support.other.VideoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页卡片列表: a mixed list filled by KindsItemFragment. A List of BannerBean at index 0 is the
 * banner row (view type R.id.head_banner); the other rows are News (itemtype 0 news, 1 video),
 * Note, XSNoteDepth and XSNativeAdIn. A row tap opens the item's detail screen; the depth row's
 * time view is reported to viewClickListener.
 */
public class KindsItemRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * The plain row types stay at 0 to 3, while the banner and the ad use resource ids as their
     * types; resource ids are large positive values, so they never collide with these.
     */
    static final int TYPE_NEWS = 0, TYPE_VIDEO = 1, TYPE_NOTE = 2, TYPE_DEPTH = 3;

    /** Rows in display order; the fragment adds to it and then notifies. */
    public List<Object> items = new ArrayList<Object>();
    /** Set when onLoadMore has been called; the fragment clears it once the page has arrived. */
    public boolean loading;
    /** Loads the ad and depth-row pictures. */
    public RequestManager requestManager;
    public OnLoadMoreListener loadMoreListener;
    public OnAdapterScrollListener scrollListener;
    public OnAdapterViewClickListener viewClickListener;

    Context context;
    /**
     * One ADHandler serves all ad rows. Its glide field is reset from requestManager before each
     * create and each bind, so a manager that is set after construction is still picked up.
     */
    ADHandler adHandler = new ADHandler();
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Created on the first tap on a video row only.
     */
    Gson gson;
    /**
     * The pitch2 dimension in pixels. It is the ad's left padding and the depth row's padding, and
     * half of it is the row elevation.
     */
    int itemPadding;
    /** Vertical scroll offset at the last report to scrollListener. */
    int lastScrollY;
    /**
     * Null until the adapter is attached; while it is null, onClick does nothing.
     */
    RecyclerView recyclerView;

    public KindsItemRecyclerAdapter(Context context) {
        this.context = context;
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A List is checked first, so the banner row is recognised whatever its elements are; any
        // class not listed here is laid out as a news row.
        Object item = items.get(position);
        if (item instanceof List) {
            return R.id.head_banner;
        } else if (item instanceof XSNativeAdIn) {
            return R.id.ad;
        } else if (item instanceof News) {
            return ((News) item).itemtype == 1 ? TYPE_VIDEO : TYPE_NEWS;
        } else if (item instanceof Note) {
            return TYPE_NOTE;
        } else if (item instanceof XSNoteDepth) {
            return TYPE_DEPTH;
        }
        return TYPE_NEWS;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The stored offset restarts at 0 on each attach, so the first report after attaching
        // compares against 0.
        lastScrollY = 0;
        // Reports the list's vertical offset before and after each scroll step.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // The absolute offset is reported, not dy. For example, scrolling down 40 and then
                // 25 pixels from the top gives the reports (0, 40) and (40, 65).
                int curY = rv.computeVerticalScrollOffset();
                int oldY = lastScrollY;
                lastScrollY = curY;
                // Steps that leave the vertical offset unchanged, such as purely horizontal ones,
                // are not reported.
                if (scrollListener != null && oldY != curY) {
                    scrollListener.onAdapterScroll(oldY, curY);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == R.id.head_banner) {
            AutoRollViewPager banner = new AutoRollViewPager(context);
            // half the screen width tall, as the old header banner
            banner.setHeight(AppDataEnum.INSTANCE.screenW / 2);
            banner.setId(R.id.auto_scroll_viewpager);
            view = banner;
        } else if (viewType == R.id.ad) {
            AdNewsItemView ai = new AdNewsItemView(context);
            ai.setBackgroundColor(Color.WHITE);
            ai.setPadding(itemPadding, 0, 0, 0);
            // The handler gets the current request manager before it wires the ad view, and the ad
            // view's clicks come back to this adapter's onClick.
            adHandler.glide = requestManager;
            ADHandler.setClickListener(ai, this);
            FrameLayout container = new FrameLayout(context);
            // The container shows the ad view's pressed state through its foreground.
            container.setAddStatesFromChildren(true);
            container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            container.setForeground(context.getResources().getDrawable(R.drawable.selec_transparent_blue_bg));
            container.addView(ai);
            view = container;
        } else {
            View row;
            switch (viewType) {
                case TYPE_VIDEO:
                    row = new VideoItemView(context);
                    break;
                case TYPE_NOTE:
                    row = new NoteView(context).setImageLoader(imageLoader)
                            .setRequestQueue(AppMaster.INSTANCE.getQueue())
                            .setSId(UserManager.getInstance(context.getApplicationContext()).getSid())
                            .setShareIcon();
                    break;
                case TYPE_DEPTH:
                    row = KindsRows.createDepthView(context, itemPadding, this);
                    break;
                default:
                    row = new NewsView(context).init(imageLoader);
                    break;
            }
            row.setBackgroundResource(R.drawable.selector_white_blue);
            row.setOnClickListener(this);
            // Elevation is half the padding, using integer division; for example, a pitch2 of 15
            // px gives 7.
            ViewCompat.setElevation(row, itemPadding / 2);
            view = row;
        }
        // Rows that haven't set their own layout params get full list width and wrap-content
        // height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new ViewVH<View>(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is a ViewVH made in onCreateViewHolder, so this cast holds. For ads the
        // view is the FrameLayout, and its first child is the AdNewsItemView.
        View view = ((ViewVH<?>) holder).view;
        Object item = items.get(position);

        if (item instanceof List) {
            AutoRollViewPager banner = (AutoRollViewPager) view;
            // refreshData empties the list it is given, and this list is also the row and the
            // cached banners, so it gets a copy.
            banner.refreshData(new ArrayList<BannerBean>((List<BannerBean>) item));
            // Rolling is started on every bind of the banner, including rebinds after the banner
            // scrolls back into view.
            banner.startRoll();
            return;
        }

        // Rows other than ads are dispatched on the view's class. onCreateViewHolder picked that
        // class from the same item's type, so the view and the item match.
        if (item instanceof XSNativeAdIn) {
            adHandler.glide = requestManager;
            adHandler.bind((AdNewsItemView) ((ViewGroup) view).getChildAt(0), (XSNativeAdIn) item, position);
        } else if (view instanceof VideoItemView) {
            ((VideoItemView) view).refreshData((News) item);
        } else if (view instanceof NewsView) {
            ((NewsView) view).refreshData((News) item);
        } else if (view instanceof NoteView) {
            // NoteView's vote requests are tagged and cancelled by the view tag.
            view.setTag(position);
            ((NoteView) view).refreshData(KindsRows.toNoteViewData((Note) item));
        } else if (item instanceof XSNoteDepth) {
            XSNoteDepth depth = (XSNoteDepth) item;
            // This is the array that KindsRows.createDepthView tagged on the row, in the order
            // cover, title, description, time.
            View[] parts = (View[]) view.getTag(R.id.item_xs_note_depth_time_tv);
            ((TextView) parts[1]).setText(depth.title);
            ((TextView) parts[2]).setText(depth.des);
            ((TextView) parts[3]).setText(depth.datetime);
            // Without a requestManager, the cover picture is not loaded.
            if (requestManager != null) {
                requestManager.load(depth.ico).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) parts[0]);
            }
        }

        // The next page is asked for once a row near the end is bound; the banner and the first
        // two rows never ask.
        int count = items.size();
        // With 10 items, binding position 8 or 9 calls onLoadMore once; later binds skip the call
        // until the fragment resets loading. With 3 items only position 2 qualifies, and with 2 or
        // fewer no position does.
        if (!loading && loadMoreListener != null && position > 1 && position >= count - 2) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }


    /**
     * Ads go to the ad network, the depth time view to viewClickListener, and any other row
     * opens its detail screen.
     */
    @Override
    public void onClick(View view) {
        // the row's position now: rows inserted above it since it was bound move it down
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findContainingViewHolder(view);
        // A view that no longer sits in the list, or a click while the adapter is detached, is
        // ignored.
        if (holder == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        // getAdapterPosition gives -1 while the holder's position is unknown, for example after a
        // data change that hasn't been laid out yet, so such taps are dropped.
        if (position < 0 || position >= items.size()) {
            return;
        }
        Object item = items.get(position);

        // Ad taps arrive through the listener that ADHandler.setClickListener installed, and they
        // are passed on only if the item at that position is an ad.
        if (view.getId() == R.id.view_ad_native_item) {
            if (item instanceof XSNativeAdIn) {
                ADHandler.onAdClick(view, (XSNativeAdIn) item);
            }
            return;
        }
        // The depth time view shares this listener with the rows, but its taps go only to
        // viewClickListener and never open the article.
        if (view.getId() == R.id.item_xs_note_depth_time_tv) {
            if (viewClickListener != null) {
                viewClickListener.onAdapterViewClick(view, position);
            }
            return;
        }

        // The intent stays null for the banner and for unknown items, so taps on them start
        // nothing.
        Intent intent = null;
        if (item instanceof News) {
            News news = (News) item;
            if (news.itemtype == 1) {
                intent = new Intent(context, VideoDetailActivity.class);
                // The video id is sent as a string, and the whole News is also sent, serialized as
                // JSON under "data".
                intent.putExtra("videoId", String.valueOf(news.id));
                if (gson == null) {
                    gson = new Gson();
                }
                intent.putExtra("data", gson.toJson(news));
            } else {
                intent = new Intent(context, NewsDetailMainActivity.class);
                intent.putExtra("news_id", String.valueOf(news.id));
                intent.putExtra("type", AppEnum.WebViewType.NEWS_DETAIL_LIST);
            }
        } else if (item instanceof Note) {
            intent = new Intent(context, XiuDetailsActivity.class);
            // The note's id goes to the detail screen as a string under "fid".
            intent.putExtra("fid", String.valueOf(((Note) item).noteId));
        } else if (item instanceof XSNoteDepth) {
            XSNoteDepth depth = (XSNoteDepth) item;
            intent = new Intent(context, XSNoteDepthDetailActivity.class);
            intent.putExtra("noteid", depth.id);
            intent.putExtra("groupid", depth.groupid);
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
