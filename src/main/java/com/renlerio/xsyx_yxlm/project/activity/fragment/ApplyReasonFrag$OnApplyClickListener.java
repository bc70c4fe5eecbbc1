package com.renlerio.xsyx_yxlm.project.activity.fragment;

public interface ApplyReasonFrag$OnApplyClickListener {
	/**
	 * sTwo is null for ONEET. Under TWOET both values are non-empty.
	 */
	public void onApplyClick(String s, String sTwo);
}
