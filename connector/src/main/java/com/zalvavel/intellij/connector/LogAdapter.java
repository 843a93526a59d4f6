/*
 * Logging contract with error, warn, debug and info levels, each taking either a message alone or
 * a message with a throwable.
 */
package com.zalvavel.intellij.connector;

public interface LogAdapter {

    void error(String message);

    void error(String message, Throwable t);


    void warn(String message);

    void warn(String message, Throwable t);


    void debug(String message);

    void debug(String message, Throwable t);


    void info(String message);

    void info(String message, Throwable t);


}
