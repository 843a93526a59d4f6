package com.zalvavel.intellij.shared.toolwindows;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.zalvavel.intellij.shared.toolwindows.browser.EmbeddableBrowser;

/**
 * Abstract base class representing the callback handlers used on different IDEs, e.g., Eclipse, Intellij, Android Studio
 * 
 * 
 */
public abstract class AbstractMobileCloudCallbackHandler
{
    private final static Logger logger = Logger.getInstance(AbstractMobileCloudCallbackHandler.class);

    /**
     * Version of this plugin, checked against the plugin version that the web app requires.
     */
    protected static final double COMPATIBILITY_VERSION = 7.0;
    /**
     * Oldest web app version this plugin accepts.
     */
    protected static final double REQUIRED_WEB_APP_VERSION = 6.0;

    protected EmbeddableBrowser browser;
    protected IDEContainer ideContainer;
    protected final Project project;

    public AbstractMobileCloudCallbackHandler(final Project project) {
        this.project = project;
    }

    /**
     * Helper method that returns the container for the main app, e.g., webide, RCA
     */
    abstract public String getContainerJspName();

    /**
     * Both sides must meet the other's minimum. For example, web app 6.5 requiring plugin 7.0
     * passes. Web app 5.9, or a required plugin of 7.1, fails.
     */
    public boolean checkBrowserCompatibility( double webAppVersion, double requiredPluginVersion ) {
        logger.debug(String.format("checkVersionCompatibilityHandler(): webAppVersion=%f, requiredPluginVersion=%f", webAppVersion, requiredPluginVersion));
        logger.debug(String.format("checkVersionCompatibilityHandler(): Plugin version: %f, required webApp version: %f", COMPATIBILITY_VERSION, REQUIRED_WEB_APP_VERSION));
        System.out.println("checkVersionCompatibilityHandler(): webAppVersion=" + webAppVersion + ", requiredPluginVersion=" + requiredPluginVersion);
        System.out.println("checkVersionCompatibilityHandler(): Plugin version: " + COMPATIBILITY_VERSION + ", required webApp version: " + REQUIRED_WEB_APP_VERSION);
        return webAppVersion >= REQUIRED_WEB_APP_VERSION && (COMPATIBILITY_VERSION >= requiredPluginVersion);
    }

    /**
     * setIDEContainer must have been called before this.
     */
    public String getApplicationContainerConfiguration() {
        return ideContainer.getApplicationContainerConfiguration();
    }

    /**
     * Always true here; the page reads this value through a browser callback.
     */
    public boolean isInEclipsePlugin()
    {
        // we are in the plugin but if something needs to be excluded for the intellij plugin you should use this
        return true;
    }


    protected void setBrowser(final EmbeddableBrowser browser) {
        this.browser = browser;
    }

    protected void setIDEContainer(final IDEContainer ideContainer) {
        this.ideContainer = ideContainer;
    }
}
