package com.zalvavel.intellij.shared.toolwindows;

/**
 * Supplies IDE-specific values that the callback handler passes on to the cloud page.
 */
public interface IDEContainer
{
    /**
     * Returns the container parameter to pass to the cloud page URL
     */
    String getUrlContainerParameter();

    /**
     * Returns the container configuration of the application product (IDE), which is passed to the browser
     */
    String getApplicationContainerConfiguration();
}
