/*
 * Receives the letter under the finger whenever the touched index changes.
 */
package com.renlerio.xsyx_yxlm.project.view;

public interface MyLetterListView$OnTouchingLetterChangedListener {
	public void onTouchingLetterChanged(String s);
}
