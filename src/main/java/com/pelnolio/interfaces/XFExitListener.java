/*
 * Passed to XFInterface.exit; receives either a boolean exit result or the no-exiter case.
 */
package com.pelnolio.interfaces;

/**
 * 退出监听
 */
public interface XFExitListener {
    void onSdkExit(boolean exit);

    void onNoExiterProvide();
}
