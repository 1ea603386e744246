/*
 * Delivers an anti-addiction status reply already mapped to an AntiAddictionBean.
 */
package com.xf.antiaddiction.xfInterface;

import com.xf.antiaddiction.bean.AntiAddictionBean;

/**
 * 防沉迷结果回调
 */
public interface XFAntiAddictionCallBack {
    void execute(AntiAddictionBean mAntiAddictionBean);
}
