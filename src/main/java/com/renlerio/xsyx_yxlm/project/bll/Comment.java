/*
 * Comment holder with string fields and a list of string-keyed maps under cer.
 */
package com.renlerio.xsyx_yxlm.project.bll;

import java.util.ArrayList;
import java.util.HashMap;

public class Comment {

	public String uid, content, username, ico, datetime, id;

	public ArrayList<HashMap<String, String>> cer;

}
