/*
 * Computes whole years of age from a yyyyMMdd birthday against the device's current date.
 */
package com.xf.base.utlis;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class XfUserInfo {
    /**
     * 根据生日字符串计算年龄(需yyyyMMdd格式)
     *
     * @param birthTimeString 生日
     * @return 年龄
     */
    public static int getAgeFromBirthTime(String birthTimeString) {
        // 先截取到字符串中的年、月、日
        int age = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            // An unparseable string throws ParseException, which is caught below, so the method
            // returns 0.
            Date birthTime = simpleDateFormat.parse(birthTimeString);

            if (birthTime != null) {
                Calendar calendar = Calendar.getInstance();
                int yearNow = calendar.get(Calendar.YEAR);
                // Calendar months count from 0, hence the +1 here and for the birth month.
                int monthNow = calendar.get(Calendar.MONTH) + 1;
                int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);

                calendar.setTime(birthTime);
                int selectYear = calendar.get(Calendar.YEAR);
                int selectMonth = calendar.get(Calendar.MONTH) + 1;
                int selectDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                int yearMinus = yearNow - selectYear;
                int monthMinus = monthNow - selectMonth;
                int dayOfMonthMinus = dayOfMonthNow - selectDayOfMonth;

                // One year is taken off when this year's birthday is still ahead. For example,
                // with years 14 apart, a birthday on the 15th of month 6 and today the 14th of
                // month 6 give monthMinus 0 and dayOfMonthMinus -1, so age is 13.
                age = yearMinus;
                if (monthMinus < 0) {
                    age--;
                } else if (monthMinus == 0 && dayOfMonthMinus < 0) {
                    age--;
                }
                // Clamped after the correction, so a date later this year gives 0, not -1.
                if (age <= 0) {
                    age = 0;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }
}
