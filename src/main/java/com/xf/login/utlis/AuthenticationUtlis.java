package com.xf.login.utlis;

import java.util.Calendar;

/**
 * 实名认证校验：姓名与身份证号码
 */
public class AuthenticationUtlis {

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODE = "10X98765432";

    /**
     * 中文姓名：2~20个汉字，少数民族姓名可用“·”分隔
     */
    public static boolean MatchRegular(String name) {
        return name != null && name.length() >= 2 && name.length() <= 20
                && name.matches("[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*");
    }

    /**
     * 15位或18位身份证号码：地区码、出生日期合理，18位校验最后一位
     */
    public static boolean isValidatedAllIdcard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.toUpperCase();
        if (id.matches("[1-9]\\d{14}")) {
            // 15位：年份为两位，按19xx计
            return isBirthday("19" + id.substring(6, 12));
        }
        if (!id.matches("[1-9]\\d{16}[0-9X]") || !isBirthday(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHT[i];
        }
        return CHECK_CODE.charAt(sum % 11) == id.charAt(17);
    }

    /**
     * yyyyMMdd 是真实日期，且在1900年之后、不晚于今天
     */
    private static boolean isBirthday(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        Calendar birth = Calendar.getInstance();
        birth.setLenient(false);
        birth.clear();
        birth.set(year, month - 1, day);
        try {
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return false;
        }
        return year >= 1900 && !birth.after(Calendar.getInstance());
    }
}
