/*
 * Turns a throwable's printed stack trace, causes included, into a string, the form
 * FaDisDepreLogUtils writes into error logs.
 */
package kd.fi.fa.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常信息
 */
public class ThrowableHelper {

    /**
     * The stack trace as text.
     */
    public static String toString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
