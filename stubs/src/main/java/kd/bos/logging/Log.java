package kd.bos.logging;

/** Stand-in of the platform: a log that prints to standard error; "{}" takes the next argument. */
public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        for (Object arg : args) {
            message = message.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
        }
        System.err.println("INFO " + name + " " + message);
    }

    public void error(String message, Throwable e) {
        System.err.println("ERROR " + name + " " + message + " " + e);
    }
}
