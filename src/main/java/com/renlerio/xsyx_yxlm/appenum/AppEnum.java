package com.renlerio.xsyx_yxlm.appenum;

/**
 * Declares no members and carries no state or behaviour.
 */
public class AppEnum {
}
