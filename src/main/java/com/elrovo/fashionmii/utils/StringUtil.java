/*
 * Static helpers for display text and input checks: compact counts, whitespace and HTML-tag
 * stripping, MD5 strings, relative-time labels, email and mobile-number matching, timestamp
 * strings, and spans that style @mentions. The precompiled patterns and the millisecond constants
 * are the only shared state, and they never change, so the calls can be made in any order.
 * getTimeFormatText checks the constants from largest to smallest.
 */
package com.elrovo.fashionmii.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.elrovo.fashionmii.bean.baseinfo.AtInfo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * The whole string must be 11 digits: a 1, then one of the listed second/third digit pairs
     * such as 38 or 45, then eight more digits.
     */
    private static final Pattern PHONE = Pattern
            .compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[0-9])\\d{8}$");
    private static final Pattern emailer = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * A month is taken as 31 days and a year as 12 such months, so these are rough bucket sizes
     * for getTimeFormatText, not calendar spans.
     */
    private static final long YEAR = 24L * 60 * 60 * 1000 * 31 * 12;
    private static final long MONTH = 24L * 60 * 60 * 1000 * 31;
    private static final long DAY = 24 * 60 * 60 * 1000;
    private static final long HOUR = 60 * 60 * 1000;
    private static final long MIN = 60 * 1000;

    /**
     * Values below 10000, negatives included, are shown as they are. Larger values are divided by
     * 10000, rounded half-up to one decimal and given a W suffix. For example, 12345 gives 1.2345,
     * which rounds to 1.2 and shows as 1.2W, and 10000 gives 1.0W.
     */
    public static String formatIntSize(int size) {
        String showSize = null;
        if (size < 10000) {
            showSize = String.valueOf(size);
        } else {
            BigDecimal per = new BigDecimal(size);
            BigDecimal base = new BigDecimal(10000);
            float sizeF = per.divide(base, 1, RoundingMode.HALF_UP).floatValue();
            showSize = String.format("%sW", String.valueOf(sizeF));
        }
        return showSize;
    }

    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The \s* alternative matches every run of whitespace, so all spaces, tabs and line
            // breaks are removed. For example, "a b", a newline, then " c" becomes "abc". Null
            // input yields the empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public static boolean isEmpty(String text) {
        // Text made only of whitespace counts as empty, unlike the TextUtils.isEmpty check used by
        // other methods here.
        return text == null || text.trim().equals("");
    }

    public static String MD5Encode(String msg) {
        String s = "";
        if (TextUtils.isEmpty(msg)) {
            return s;
        }
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(msg.getBytes());
            // Signum 1 keeps the digest positive. toString(16) writes no leading zeros, so the hex
            // string can be shorter than 32 characters.
            s = new BigInteger(1, algorithm.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String MD5Encode32(String msg) {
        String s = "";
        if (TextUtils.isEmpty(msg)) {
            return s;
        }
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(msg.getBytes());
            // Same digest as MD5Encode, written in base 32, which gives a shorter string with no
            // fixed length.
            s = new BigInteger(1, algorithm.digest()).toString(32);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String getTimeFormatText(long time, long nowTime) {
        // Both inputs are in seconds, and the difference is scaled to milliseconds before the
        // bucket checks. A 7200 s gap gives 7,200,000 ms, which is above HOUR, so it reads as 2
        // hours. A gap of exactly 3600 s is not above HOUR and reads as 60 minutes. A gap of one
        // minute or less, or a negative gap, keeps "刚刚".
        long diff = (nowTime - time) * 1000;
        long r = 0;
        String str = "刚刚";
        if (diff > YEAR) {
            r = (diff / YEAR);
            str = r + "年前";
        } else if (diff > MONTH) {
            r = (diff / MONTH);
            str = r + "月前";
        } else if (diff > DAY) {
            r = (diff / DAY);
            str = r + "天前";
        } else if (diff > HOUR) {
            r = (diff / HOUR);
            // Gaps of 12 to 23 whole hours all get the single half-day label instead of an hour
            // count.
            if (r >= 12) {
                str = "半天前";
            } else {
                str = r + "小时前";
            }
        } else if (diff > MIN) {
            r = (diff / MIN);
            str = r + "分钟前";
        }

        return str;
    }

    public static boolean isEmail(String email) {
        if (isEmpty(email))
            return false;
        return emailer.matcher(email).matches();
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            return PHONE.matcher(phoneNumber).matches();
        }
    }

    public static String getCurrentRefreshTime() {
        return getCurrentTime("MM-dd HH:mm:ss");
    }

    public static String getCurrentTime(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date());
    }

    public static String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(new Date());
    }

    public static String getLastRefreshTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        // Anything from < to the next > is dropped, so "<b>Hi</b>&nbsp;there" ends up as "Hithere"
        // after the entity step below.
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        // &nbsp; is removed outright, not turned into a space. Other entities are kept.
        if (htmlStr.contains("&nbsp;")) {
            htmlStr = htmlStr.replaceAll("&nbsp;", "");
        }

        return htmlStr.trim(); // 返回文本字符串
    }

    /**
     * 替换颜色
     */
    public static SpannableString replaceTextColor(Context mContext, String text, List<AtInfo> atUserList) {
        SpannableString spannableString = new SpannableString(text);
        // if item in the @ info list, view text have @
        if (atUserList != null && atUserList.size() != 0) {
            for (AtInfo user : atUserList) {
                String showUser = String.format("@%s", user.getName());
                // Only the first occurrence of each @name gets a span, so later repeats stay
                // plain. A name that is absent from the text is skipped.
                int startIndex = text.indexOf(showUser);
                if (startIndex < 0) {
                    continue;
                }
                int endIndex = startIndex + showUser.length();
                // The click listener has an empty body, so the visible effect of the span is the
                // colour and underline styling from TextClickSpan.
                spannableString.setSpan(new TextClickSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, mContext), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
