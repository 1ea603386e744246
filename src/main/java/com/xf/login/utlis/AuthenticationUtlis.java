/*
 * Checks a Chinese name and a resident ID number before they are sent for real-name verification.
 * The name must be 2 to 20 Chinese characters, optionally split by a middle dot. A 15-digit ID is
 * checked for region and birth date only. An 18-character ID must also match its check character,
 * computed from weighted digits modulo 11.
 */
package com.xf.login.utlis;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 实名认证输入检查：姓名与居民身份证号码
 */
public class AuthenticationUtlis {
    // 省级行政区划代码（身份证号前两位）
    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
            "54", "61", "62", "63", "64", "65", "71", "81", "82");
    /**
     * Weights for the first 17 digits, in order; CHECK_CODES is indexed by the weighted sum modulo
     * 11.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    // 中文姓名：2~20个汉字，少数民族姓名可用间隔号“·”分隔
    public static boolean MatchRegular(String name) {
        // Length counts the separator dots too, so a name of 19 characters plus one dot is still
        // allowed.
        return name != null && name.length() >= 2 && name.length() <= 20
                && name.matches("[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*");
    }

    // 15位或18位身份证号：地区码、出生日期、18位的校验码
    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        // Trimming and uppercasing let surrounding spaces and a lowercase x check digit pass.
        String id = idcard.trim().toUpperCase(Locale.ROOT);
        if (id.matches("\\d{15}")) {
            // Old 15-digit numbers hold a two-digit year at positions 6 to 11, so 19 is prefixed
            // before the date check; for example 850315 becomes 19850315.
            return PROVINCES.contains(id.substring(0, 2)) && isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[0-9X]") || !PROVINCES.contains(id.substring(0, 2)) || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, and position 2 of CHECK_CODES is X,
        // so the last character must be X.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    // yyyyMMdd为真实日期，且在1900年之后、不晚于今天
    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Non-lenient parsing rejects impossible dates such as 20230230 instead of rolling them
        // into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
