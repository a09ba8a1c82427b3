/*
 * Small static helpers that build strings by concatenation or StringBuilder appends, plus a linear
 * value mapping and a HashMap-to-JSON conversion. None keeps state; each one that takes a builder
 * appends to it and returns its full text.
 */
package app.util.text;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.mob.tools.utils.Hashon;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 字符串拼接辅助方法
 */
public class TextHelper {

    /**
     * Linear rescale: value 5, start 2, factor 3 and origin 10 give (5 − 2) × 3 + 10 = 19.
     */
    public static float mapValue(float value, float start, float factor, float origin) {
        return (value - start) * factor + origin;
    }

    /**
     * Appends the milliseconds elapsed since startTime, which is a System.currentTimeMillis value,
     * and returns everything the builder holds.
     */
    public static String appendElapsed(long startTime, StringBuilder sb) {
        sb.append(System.currentTimeMillis() - startTime);
        return sb.toString();
    }

    /**
     * A null prefix becomes the text "null", as with any Java string concatenation.
     */
    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatFour(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String concatThrowable(String prefix, Throwable throwable) {
        return prefix + throwable;
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Serializes the map to JSON text through Hashon.
     */
    public static String toJson(HashMap data) {
        return new Hashon().fromHashMap(data);
    }

    public static String appendPosition(XmlPullParser parser, StringBuilder builder,
            String suffix) {
        // Mutates the caller's builder: the parser's position text, then the suffix, are added
        // after whatever it already held.
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Returns the builder rather than a String, so callers can keep appending.
     */
    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder newBuilderWith(String a, int b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder newBuilderFive(String a, int b, String c, int d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder newBuilderPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderTriple(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static String joinPair(String a, String b) {
        return a + b;
    }

    public static String joinTriple(String a, String b, String c) {
        return a + b + c;
    }
}
