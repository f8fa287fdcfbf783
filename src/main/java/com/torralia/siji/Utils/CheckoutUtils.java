/*
 * Pattern and checksum validators for vehicle plates, mobile numbers and Chinese ID numbers. The
 * plate and mobile checks are single regular expressions that return false for null.
 * IDCardValidate runs its checks in order and returns the first failure message, or the string
 * "true" when all of them pass.
 */
package com.torralia.siji.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 输入校验：车牌号、身份证号、手机号。
 */
public class CheckoutUtils {
    // 省级行政区划代码（身份证前两位）
    private static final String AREA_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
    /**
     * Weights for each of the first 17 digits of an 18-digit number.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11. For example, a remainder of 2 requires a final X, and
     * only an uppercase X matches.
     */
    private static final String CHECK_CODES = "10X98765432";

    // 车牌号：省份简称 + 字母 + 5 位（新能源 6 位）
    public static boolean validateLicenseNo(String licenseNo) {
        return licenseNo != null && licenseNo.matches(
                "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$");
    }

    // 手机号
    public static boolean isMobile(String mobile) {
        // Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 身份证校验：有效返回 "true"，否则返回错误信息。
     */
    public static String IDCardValidate(String IDStr) throws ParseException {
        if (IDStr.length() != 15 && IDStr.length() != 18) {
            return "身份证号码长度应该为15位或18位。";
        }
        // 15 位号码补全出生年份，只校验前 17 位
        String Ai = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
        // A 15-digit number is widened to 17 by inserting 19 after the first six digits, so the
        // date and area checks below work the same for both lengths.
        if (!Ai.matches("\\d+")) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }
        String strYear = Ai.substring(6, 10);
        String strMonth = Ai.substring(10, 12);
        String strDay = Ai.substring(12, 14);
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        // SimpleDateFormat is lenient by default, so an impossible date rolls over (1990-02-30
        // becomes 1990-03-02). The field comparison below catches that case.
        Date birthday = s.parse(strYear + "-" + strMonth + "-" + strDay);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthday);
        if (calendar.get(Calendar.YEAR) != Integer.parseInt(strYear)
                || calendar.get(Calendar.MONTH) + 1 != Integer.parseInt(strMonth)
                || calendar.get(Calendar.DAY_OF_MONTH) != Integer.parseInt(strDay)) {
            return "身份证生日无效。";
        }
        Calendar now = Calendar.getInstance();
        // Rejects birth years more than 150 years back and any birthday later than now.
        if (now.get(Calendar.YEAR) - calendar.get(Calendar.YEAR) > 150 || birthday.after(now.getTime())) {
            return "身份证生日不在有效范围。";
        }
        // The commas on both sides mean only a whole two-digit entry can match.
        if (!AREA_CODES.contains("," + Ai.substring(0, 2) + ",")) {
            return "身份证地区编码错误。";
        }
        // Only 18-digit numbers carry a check character; 15-digit numbers skip this step.
        if (IDStr.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Example: if the sum is 189, then 189 % 11 = 2, so the 18th character must be X.
                sum += (Ai.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES.charAt(sum % 11) != IDStr.charAt(17)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "true";
    }
}
