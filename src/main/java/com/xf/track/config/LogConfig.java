/*
 * Holds one log message, the text for an openId that could not be obtained.
 */
package com.xf.track.config;

/**
 * 日志文案
 */
public class LogConfig {
    public static String OPENID_NULL = "未获取到用户openId";
}
