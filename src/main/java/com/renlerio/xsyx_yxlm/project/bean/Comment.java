/*
 * Plain data holder for one comment; isvip defaults to -1 and the other numbers to zero.
 */
package com.renlerio.xsyx_yxlm.project.bean;

public class Comment {
     public int id;

     public int uid, newsid, good, isme;

     public String datetime, content, username, ico;

     public int isvip=-1;
}
