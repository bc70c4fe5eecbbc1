/*
 * Shows each banner News as a full-size image page and opens the banner's target when it is
 * tapped. addData and clearData change the items list that getCount and instantiateItem read, and
 * the caller then calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the
 * pager rebuilds every page after a change. Each page carries its News as its view tag, so onClick
 * turns that tag back into JSON and hands it to a ParseXSObj created on the first tap.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.bean.News;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条轮播图: one image page per banner News. A tapped page opens what the banner points to
 * through ParseXSObj (article, topic, video, post or web link).
 */
public class XSTouTiaoNewsViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    final Context context;
    final List<News> items = new ArrayList<>();
    /**
     * The local user name the host passes in. Kept with the banners; the pages do not show it.
     */
    final String userName;
    /**
     * Turns the tapped News into JSON text, because ParseXSObj is given an org.json object rather
     * than the bean.
     */
    final Gson gson = new Gson();
    /**
     * Created on the first tap and reused for every later one.
     */
    ParseXSObj parser;

    public XSTouTiaoNewsViewPagerAdapter(Context context, List<News> banners, String userName) {
        this.context = context;
        this.userName = userName;
        addData(banners);
    }

    /**
     * Appends the banners; null entries are skipped. The caller calls notifyDataSetChanged.
     */
    public void addData(List<News> banners) {
        if (banners == null) {
            return;
        }
        // Null entries are dropped here, so instantiateItem can read news.ico without checking the
        // News for null.
        for (News n : banners) {
            if (n != null) {
                items.add(n);
            }
        }
    }

    public void clearData() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Pages are rebuilt after the data changes, so a swapped list shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        News news = items.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tag is how onClick finds which banner was tapped.
        imageView.setTag(news);
        imageView.setOnClickListener(this);
        // A banner without an image URL stays an empty image view that can still be tapped.
        if (news.ico != null) {
            ImageLoader.getInstance().displayImage(news.ico, imageView);
        }
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the ImageView itself, so removing it is enough and isViewFromObject
        // can compare by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof News)) {
            return;
        }
        try {
            if (parser == null) {
                parser = new ParseXSObj(context);
            }
            // The News is converted to JSON text and back into a JSONObject, so its keys follow
            // the News fields as Gson writes them. A JSONException is logged and the tap does
            // nothing.
            parser.parseData(new JSONObject(gson.toJson(tag)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
