/*
 * Looks up a string resource id by name, delegating to XFGetIDUtlis with the "string" type.
 */
package com.xf.base.utlis;

import android.content.Context;

import com.xf.login.utlis.XFGetIDUtlis;

/**
 * 按名称查找资源id
 */
public class XfFindViewByIdUtlis {

    public static int getStringId(Context context, String name) {
        return XFGetIDUtlis.getIdentifier(context, name, "string");
    }
}
