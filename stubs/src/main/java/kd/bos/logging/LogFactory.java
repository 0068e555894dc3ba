package kd.bos.logging;

/** Stand-in of the platform: hands out logs that print to standard error. */
public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }
}
