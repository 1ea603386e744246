/*
 * Stand-in for ByteDance AppLog's InitConfig (com.bytedance.applog), which no registry serves.
 */
package com.bytedance.applog;

/**
 * Its setters only store values for AppLog.init to log, unlike the SDK's config.
 */
public class InitConfig {
    final String aid;
    final String channel;
    int uriConfig;
    boolean enablePlay;
    boolean abEnable;
    boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
