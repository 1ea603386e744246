/*
 * Reply holder whose nested data object carries the remaining time, with code at the top level
 * beside it.
 */
package com.xf.antiaddiction.bean;

/**
 * 剩余游戏时长返回 {"code":1,"data":{"timeLeft":5}}
 */
public class AntiAddictionTimeBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer instance; getData returns null until
     * setData runs.
     */
    public static class DataBean {
        private int timeLeft;   //剩余分钟

        public int getTimeLeft() {
            return timeLeft;
        }

        public void setTimeLeft(int timeLeft) {
            this.timeLeft = timeLeft;
        }
    }
}
