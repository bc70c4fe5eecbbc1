/*
 * Lists the kinds of content a search can target.
 */
package com.renlerio.xsyx_yxlm.project.bll;

public enum SearchType {
	News, Note, Account
}
