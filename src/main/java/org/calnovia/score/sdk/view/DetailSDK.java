/*
 * Provides a process-wide singleton that loads ad details, starts downloads and opens the detail
 * screen. initDetailInfo stores the handler and the WallInfo, then starts DetailLoadTask on a new
 * thread. detailFromServer reports failures by sending message 1 to mHandler, so the handler must
 * be set through initDetailInfo before any request runs. getInstance replaces the stored context
 * on every call.
 */
package org.calnovia.score.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.calnovia.score.download.DownloadRegistry;
import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.download.AdDownloader;
import org.calnovia.score.sdk.core.HttpUtil;
import org.calnovia.score.sdk.util.AdDetailParser;
import org.calnovia.score.sdk.util.DeviceInfo;
import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.util.Util;
import org.calnovia.score.sdk.widget.DetailInfo;
import org.calnovia.score.sdk.widget.WallInfo;
import org.json.JSONObject;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

public class DetailSDK {
	/**
	 * Created lazily without synchronization, and shared by every caller.
	 */
	public static DetailSDK instance = null;
	/**
	 * Starts non-null, so getDetailInfo returns this object unless info is reassigned.
	 */
	DetailInfo info = new DetailInfo();
	private Thread detailThread;
	Handler mHandler;
	private WallInfo wallInfo;
	private Context context;
	
	private DetailSDK(){
	}

	/**
	 * Returns the parsed detail, or null on any failure. Message 1 is sent when there is no
	 * network, when the request returns no bytes, or when the JSON is missing a key. A well-formed
	 * reply whose status is not "ok" also returns null, but sends no message.
	 */
	final DetailInfo detailFromServer(Context context, int adId){
        DetailInfo result = null;
        
        if(!DeviceInfo.isNetworkAvailable(context)){
        	mHandler.sendEmptyMessage(1);
        } else {
        	// The sid and uuid come from the preferences file and are sent without encoding.
        	String params = "sid=" + DeviceInfo.getSid(context) + "&uuid=" + DeviceInfo.getUuid(context) + "&adId=" + adId;
			byte[] bytes = HttpUtil.request(context, GlobleVar.host("http://sdk.adservice.example/EScore_Service/visit/ad_detailsE.do"),
					params);

        	if(bytes == null){
        		mHandler.sendEmptyMessage(1);
        	} else {
        		try {
        			JSONObject jsonObject = Util.Bytes2Json(bytes);
        			Logger.debug("[SDK]", "detailFromServer returnJson: " + jsonObject.toString());
        			String    responseStatus = jsonObject.getString("status");
        			JSONObject jsonData = jsonObject.getJSONObject("data");
        			if(jsonData != null && responseStatus.equalsIgnoreCase("ok")){
        				JSONObject adDetails = jsonData.getJSONObject("adDetail");
        				if(adDetails != null){
        					result = AdDetailParser.parse(adDetails);
        				}
        			}
        		} catch (Exception e){
        			mHandler.sendEmptyMessage(1);
	  				Logger.error("[ERR]", "detailFromServer: " + e);
        		}
        	}
        }
        return result;
	}

	public static DetailSDK getInstance(Context ctx){
		if(instance == null){
			instance = new DetailSDK();
		}
		instance.setContext(ctx);
		return instance;
	}

	/**
	 * A state of 2 is reset to 0 and its registry entry is removed by id, so the download starts
	 * over. States 0 and 3 start a download through mHandler; any other state does nothing.
	 */
	public void downloadAd(){
		if(wallInfo != null && wallInfo.state == 2){
			wallInfo.state = 0;
			DownloadRegistry.downloads.remove(String.valueOf(wallInfo.id));
		}
		
		if(wallInfo != null && (wallInfo.state == 0 || wallInfo.state == 3)){
			AdDownloader.forHandler(mHandler).download(context, wallInfo);
		}
	}

	public DetailInfo getDetailInfo(){
		if(info != null){
			return info;
		} else {
			return null;
		}
	}
	
	/**
	 * Type 0 opens clazz with the WallInfo as an extra. Other types put the WallInfo in
	 * SdkConfig.wallInfo and open WebActivity through the context last given to getInstance.
	 */
	public void gotoDetail(Context ctx, Class clazz, WallInfo wallInfo) {
		if(wallInfo.ad_type == 0){
			Intent intent = new Intent(ctx, clazz);
			Bundle params = new Bundle();
			params.putParcelable("wallInfo", wallInfo);
			intent.putExtras(params);
			ctx.startActivity(intent);
		} else {
			SdkConfig.wallInfo = wallInfo;
			Intent intent = new Intent();
	        intent.setClass(ctx, WebActivity.class);
	        context.startActivity(intent);
		}
	}
	
	/**
	 * Writes to instance rather than this; these are the same object when the caller obtained it
	 * through getInstance.
	 */
	public void initDetailInfo(Context ctx, WallInfo info, Handler handler) {
		instance.mHandler = handler;
		instance.wallInfo = info;
		detailThread = new Thread(new DetailLoadTask(this, ctx, info));
		detailThread.start();
	}

	/**
	 * Interrupts the loader thread only while it is still running.
	 */
	public void onDestroy() {
		if (detailThread != null && detailThread.isAlive()) {
	    	detailThread.interrupt();
	    }
	}

	public void setContext(Context ctx) {
		context = ctx;
	}
	
}
