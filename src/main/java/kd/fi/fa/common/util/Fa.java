package kd.fi.fa.common.util;

/**
 * 字段名拼接
 */
public class Fa {

    /**
     * The names joined by ",", as a field list.
     */
    public static String comma(String... names) {
        return String.join(",", names);
    }

    /**
     * The names joined by ".", as a property path.
     */
    public static String dot(String... names) {
        return String.join(".", names);
    }
}
