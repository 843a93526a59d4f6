/*
 * Forwards each LogAdapter call of the connector library to one platform Logger, keeping the level
 * and passing any Throwable along, so connector messages land in the IDE log.
 */
package com.zalvavel.intellij.shared.helpers;

import com.intellij.openapi.diagnostic.Logger;
import com.zalvavel.intellij.connector.LogAdapter;

/**
 * The connector library's log adapter over the platform logger.
 */
public class IntelliJLogAdapter implements LogAdapter {

    /**
     * Shared by all instances, so every message is logged under this adapter's class name rather
     * than the caller's.
     */
    private static final Logger logger = Logger.getInstance(IntelliJLogAdapter.class);

    @Override
    public void error(String message) {
        logger.error(message);
    }

    @Override
    public void error(String message, Throwable t) {
        logger.error(message, t);
    }

    @Override
    public void warn(String message) {
        logger.warn(message);
    }

    @Override
    public void warn(String message, Throwable t) {
        logger.warn(message, t);
    }

    @Override
    public void debug(String message) {
        logger.debug(message);
    }

    @Override
    public void debug(String message, Throwable t) {
        logger.debug(message, t);
    }

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    public void info(String message, Throwable t) {
        logger.info(message, t);
    }
}
