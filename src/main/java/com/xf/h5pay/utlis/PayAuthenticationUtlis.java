/*
 * Both methods return AuthenticationUtlis's result unchanged, so changing those checks changes
 * payment validation too.
 */
package com.xf.h5pay.utlis;

import com.xf.login.utlis.AuthenticationUtlis;

/**
 * 支付实名校验：规则与登录SDK共用 AuthenticationUtlis
 */
public class PayAuthenticationUtlis {

    public static boolean MatchRegular(String name) {
        return AuthenticationUtlis.MatchRegular(name);
    }

    public static boolean isValidatedAllIdcard(String idCard) {
        return AuthenticationUtlis.isValidatedAllIdcard(idCard);
    }
}
