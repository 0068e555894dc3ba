package kd.bos.dataentity.resource;

/** Stand-in of the platform: language resources; the text given is the text. */
public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
