// Stand-in for the IntelliJ Platform's Logger: prints level, category and message (and the throwable) to stdout.
package com.intellij.openapi.diagnostic;

/**
 * Every level prints here, debug included; the platform's Logger drops debug unless enabled and
 * sends errors to its error reporting.
 */
public class Logger {

    private final String category;

    private Logger(String category) {
        this.category = category;
    }

    public static Logger getInstance(Class<?> cl) {
        return new Logger(cl.getName());
    }

    public void debug(String message) {
        log("DEBUG", message, null);
    }

    public void debug(String message, Throwable t) {
        log("DEBUG", message, t);
    }

    public void info(String message) {
        log("INFO", message, null);
    }

    public void info(String message, Throwable t) {
        log("INFO", message, t);
    }

    public void warn(String message) {
        log("WARN", message, null);
    }

    public void warn(String message, Throwable t) {
        log("WARN", message, t);
    }

    public void error(String message) {
        log("ERROR", message, null);
    }

    public void error(String message, Throwable t) {
        log("ERROR", message, t);
    }

    private void log(String level, String message, Throwable t) {
        System.out.println(level + " " + category + " - " + message);
        if (t != null) {
            t.printStackTrace(System.out);
        }
    }
}
