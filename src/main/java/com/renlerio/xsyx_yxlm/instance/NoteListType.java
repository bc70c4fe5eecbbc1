/*
 * Plain enum with two constants and no behaviour.
 */
package com.renlerio.xsyx_yxlm.instance;

/**
 * Which list a NoteListFragment shows.
 */
public enum NoteListType {
    DISCUSS, USER_TASK
}
