/*
 * Names the role event that a UserInfoBean report describes.
 */
package com.pelnolio.define.bean;

/**
 * 角色数据上报类型
 */
public enum ReportType {
    CREATE_ROLE,
    ENTER_GAME,
    LEVEL_UP
}
