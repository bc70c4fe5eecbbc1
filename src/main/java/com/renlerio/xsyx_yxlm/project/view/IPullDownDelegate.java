/*
 * Declares one callback for switching scrolling on or off.
 */
package com.renlerio.xsyx_yxlm.project.view;

public interface IPullDownDelegate {
	public void setScrollEnable(boolean enable);
}
