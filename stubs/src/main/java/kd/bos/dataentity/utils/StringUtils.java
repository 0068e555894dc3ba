package kd.bos.dataentity.utils;

/** Stand-in of the platform: string helpers. */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
