/*
 * Chooses whether ApplyReasonFrag shows one input field or two.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

public enum ApplyReasonFrag$EditDialogType {
	ONEET, TWOET
}
