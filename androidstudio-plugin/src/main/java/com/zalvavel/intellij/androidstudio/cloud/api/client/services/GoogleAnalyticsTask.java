/*
 * Runs one analytics event on an executor thread by calling back into the tracking service that
 * created it. Any non-200 status is logged as a warning, and any exception is logged as an error.
 * Nothing is rethrown, so a tracking failure never reaches the code that scheduled the event.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services;

import com.intellij.openapi.diagnostic.Logger;

import javax.ws.rs.core.Response;

/**
 *  POST the event to Google analytics asynchronously
 *
 */
public class GoogleAnalyticsTask implements Runnable {

    private static final Logger logger = Logger.getInstance(GoogleAnalyticsTask.class);

    private GoogleAnalyticsTrackingService trackingService;
    private String category;
    private String action;
    private String label;

    public GoogleAnalyticsTask(GoogleAnalyticsTrackingService trackingService, String category, String action, String label) {
        this.trackingService = trackingService;
        this.category = category;
        this.action = action;
        this.label = label;
    }

    @Override
    public void run() {
        try {
            int status = trackingService.executeAsyncTracking(category, action, label);
            if (status != Response.Status.OK.getStatusCode()) {
                logger.warn("Failed to track Google Analytics action: " + action + " label: " + label);
            }
        } catch (Exception e) {
            // Catching every Exception covers the IllegalArgumentException thrown for a missing
            // category or action, as well as network failures.
            logger.error("Error while tracking Google Analytics action: " + action + " label: " + label, e);
        }
    }
}
