/*
 * Static helpers for null-safe checks and comparison, density conversions, date formatting in the
 * default time zone, and a round trip that turns a Serializable list into Base64 text and back.
 * toJson and parseList form the pair, and readList wraps parseList's checked exceptions so the
 * generic parse names can be called without a try block.
 */
package com.ixnolia.app.util2;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 字符串工具类：判空、比较、dp/sp 换算、时间格式化，以及把列表存成字符串再读回。
 * The list strings are the Base64 of the serialized list, so a list read back holds objects of
 * the classes it was saved with; every element must be Serializable.
 */
public class StringUtils2 {

    public StringUtils2() {
    }

    /**
     * null 或长度为 0 时为空（不去除空格）
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 两个字符串内容相同（都为 null 也算相同）
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEquals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equalsText(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    /**
     * 全部由数字组成
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits, while a sign fails, so "-1"
            // gives false.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * str 从 start 到 end（不含）的部分
     */
    public static String substring(int start, int end, String str) {
        return str.substring(start, end);
    }

    /**
     * dp 转 px，四舍五入到整数像素
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results, e.g. 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    /**
     * sp 转 px，四舍五入到整数像素
     */
    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, unlike density.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 文字高度（descent - ascent）
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so the difference is the full line height, e.g. ascent -30 and
        // descent 8 give 38.
        return fm.descent - fm.ascent;
    }

    /**
     * 按 pattern 格式化毫秒时间
     */
    public static String formatTime(long millis, String pattern) {
        // A new formatter is built on each call, using the default locale and time zone; an
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return formatTime(millis, pattern);
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm
     */
    public static String formatTime(long millis) {
        return formatTime(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * 当前时间按 pattern 格式化
     */
    public static String getCurrentTime(String pattern) {
        return formatTime(System.currentTimeMillis(), pattern);
    }

    /**
     * 毫秒时间是否在今天
     */
    public static boolean isToday(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        return isSameDay(day, Calendar.getInstance());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 形式的时间是否在昨天，无法解析时为 false
     */
    public static boolean isYesterday(String date) {
        try {
            Calendar day = Calendar.getInstance();
            // Parsing uses the default time zone; text that does not start in the pattern's form
            // throws ParseException and gives false.
            day.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
            Calendar yesterday = Calendar.getInstance();
            // Calendar arithmetic crosses month and year ends, e.g. on January 1 yesterday becomes
            // December 31 of the year before, which isSameDay still matches by year and day of
            // year.
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            return isSameDay(day, yesterday);
        } catch (ParseException e) {
            return false;
        }
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Uri 对应的本地文件路径
     */
    public static String getFilePath(Context context, Uri uri) {
        return BitmapUtil.getPathFromUri(context, uri);
    }

    /**
     * 把列表（元素须可序列化）存成字符串，parseList 等方法可读回
     */
    public static String toJson(Object list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(list);
            // Closing before toByteArray flushes the object stream's buffered data, without which
            // the bytes would be incomplete; NO_WRAP then keeps the text on one line.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Failures such as a non-Serializable element surface as IllegalArgumentException, so
            // callers need no checked handling.
            throw new IllegalArgumentException("cannot serialize " + list, e);
        }
    }

    public static String listToJson(List<?> list) {
        return toJson(list);
    }

    public static String serializeItems(List<?> list) {
        return toJson(list);
    }

    /**
     * 读回 toJson 存下的列表（元素类型由存入时决定）
     */
    @SuppressWarnings("rawtypes")
    public static List parseList(String str) throws IOException, ClassNotFoundException {
        // DEFAULT decoding also reads the NO_WRAP text that toJson writes; malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
        try {
            // A stored object that is not a List fails here with ClassCastException; the finally
            // block closes the stream either way.
            return (List) in.readObject();
        } finally {
            in.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> readList(String str) {
        try {
            // The unchecked cast does not check element types, so a wrong T shows up only when the
            // elements are used.
            return (List<T>) parseList(str);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read list from " + str, e);
        }
    }

    public static <T> List<T> parseItems(String str) {
        return readList(str);
    }

    public static <T> List<T> jsonToDynamicList(String str) {
        return readList(str);
    }

    public static <T> List<T> parseDiscussList(String str) {
        return readList(str);
    }

    public static <T> List<T> parseCityList(String str) {
        return readList(str);
    }
}
