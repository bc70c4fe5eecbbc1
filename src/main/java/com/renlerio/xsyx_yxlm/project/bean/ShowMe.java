/*
 * Empty class with no fields or methods.
 */
package com.renlerio.xsyx_yxlm.project.bean;

public class ShowMe {

}
