/*
 * Reports the use of a feature as an analytics event with category "AndroidStudio", the feature
 * name as the action and "Play application" as the label. The event goes through the shared
 * tracking service, which only queues it, and an IOException from that call is logged, not thrown.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;

public class ReportUsageService {
    private static final Logger logger = Logger.getInstance(ReportUsageService.class);

    public ReportUsageService() {
    }

    public void reportUsage(String feature) {
        try {
            getGoogleAnalyticsTrackingService().trackEvent("AndroidStudio", feature, "Play application");
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Reached through this method so a subclass can supply another tracking service.
     */
    protected GoogleAnalyticsTrackingService getGoogleAnalyticsTrackingService() {
        return GoogleAnalyticsTrackingService.getInstance();
    }

}
