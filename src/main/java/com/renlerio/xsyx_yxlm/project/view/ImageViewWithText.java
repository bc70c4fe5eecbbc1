/*
 * A compound view showing an image, a name and a row of small certification icons, filled from a
 * JSON object. The constructor inflates its layout and looks up the three child views, and refresh
 * then loads remote images through the shared ImageLoader.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageViewWithText extends RelativeLayout{
	public ImageView iv;
	public TextView tv;
	public LinearLayout certLL;
	private Context context;
	private ImageLoader imageLoader;
	private JSONObject data;
	private int certSize;

	public ImageViewWithText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout must be inflated into this view before the findViewById calls can find its
		// children.
		LayoutInflater.from(context).inflate(2130903103, this);
		iv=(ImageView) findViewById(R.id.imageview_with_text_iv);
		tv=(TextView) findViewById(R.id.imageview_with_text_tv);
		certLL=(LinearLayout) findViewById(R.id.imageview_with_text_cert_ll);
		imageLoader=ImageLoader.getInstance();
		this.context=context;
		// Used as both width and height of each certification icon.
		certSize=getResources().getDimensionPixelSize(2131165204);
	}
	
	/**
	 * A null argument is ignored and the current content is kept. The username falls back to "XX"
	 * when absent. Icons are cleared before re-adding, so repeated refreshes do not pile up, and
	 * null array entries are skipped.
	 */
	public void refresh(JSONObject data){
		if (data!=null) {
			this.data=data;
			imageLoader.displayImage(this.data.optString("ico"), iv);
			tv.setText(this.data.optString("username","XX"));
			JSONArray cert=this.data.optJSONArray("cert");
			certLL.removeAllViews();
			if (cert!=null&&cert.length()!=0) {
				int len=cert.length();
				for (int i = 0; i < len; i++) {
					JSONObject json=cert.optJSONObject(i);
					if (json!=null) {
						ImageView certIV=new ImageView(context);
						certLL.addView(certIV, certSize, certSize);
						imageLoader.displayImage(json.optString("ico"), certIV);
					}
				}
			}
		}
		
	}
	
	/**
	 * Changes only the height in the existing params; it does not request a layout.
	 */
	public void setIVSize(int h){
		iv.getLayoutParams().height=h;
	}
}
