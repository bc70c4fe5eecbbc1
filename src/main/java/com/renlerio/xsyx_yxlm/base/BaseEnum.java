/*
 * Plain constants with no fields or behavior; their order fixes each one's ordinal.
 */
package com.renlerio.xsyx_yxlm.base;

public enum BaseEnum {
    SHOUCANG_AC, FABIAO_AC, PINGLUN_AC, TAG_POST, TASK, TASK_RELEASE, TASK_PARTICIAPATE, TOPIC,
}
