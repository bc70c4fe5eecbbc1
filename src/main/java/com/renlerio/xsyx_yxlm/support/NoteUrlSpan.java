/*
 * URL span whose click handler replaces URLSpan's default of launching a view intent for the URL;
 * it only branches on "#" and "@" prefixes.
 */
package com.renlerio.xsyx_yxlm.support;

import android.text.style.URLSpan;
import android.view.View;

public class NoteUrlSpan extends URLSpan {

	public NoteUrlSpan(String url) {
		super(url);
	}
	
	@Override
	public void onClick(View widget) {
		String url = this.getURL();
		// clicks are swallowed; no link is opened
		if (url.startsWith("#")) {
			
		} else if (url.startsWith("@")) {
			
		}
	}

}
