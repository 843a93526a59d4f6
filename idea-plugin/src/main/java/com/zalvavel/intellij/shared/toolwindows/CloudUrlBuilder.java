/*
 * Turns the configured cloud address into a full page URL: it adds a scheme if none is given, adds
 * the nexperience segment if it is missing, then appends the relative path after one slash.
 */
package com.zalvavel.intellij.shared.toolwindows;

import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;

public class CloudUrlBuilder
{
    private final PerfectoCloudConfiguration configuration;

    public CloudUrlBuilder(final PerfectoCloudConfiguration configuration)
    {
        this.configuration = configuration;
    }

    public String buildCloudUrl(final String relativeUrl)
    {
        String httpPrefix = configuration.isConnectUsingHttps() ? "https://" : "http://";
        // A scheme already typed into the cloud URL wins over the HTTPS setting.
        if(configuration.getCloudUrl().trim().startsWith("http://") || configuration.getCloudUrl().trim().startsWith("https://"))
            httpPrefix = "";
        String cloudUrlSuffix = configuration.getCloudUrl().trim().endsWith("/") ? "nexperience/" : "/nexperience/";
        if(configuration.getCloudUrl().trim().endsWith("/nexperience") || configuration.getCloudUrl().trim().endsWith("/nexperience/"))
            cloudUrlSuffix = "";
        final StringBuilder builder = new StringBuilder(httpPrefix + configuration.getCloudUrl().trim() + cloudUrlSuffix);

        // Needed when the cloud URL ends in /nexperience without a slash, since the suffix is then
        // empty.
        if ( ! builder.toString().endsWith("/") )
            builder.append("/");

        builder.append(relativeUrl);

        return builder.toString();
    }
}
