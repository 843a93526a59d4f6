/*
 * Callback for page loads; EmbeddableBrowser.addLoadListener sets the browser field before
 * documentLoaded can fire.
 */
package com.zalvavel.intellij.shared.toolwindows.browser;

public abstract class BrowserLoadListener {

    protected EmbeddableBrowser browser;

    public void setBrowser(EmbeddableBrowser browser) {
        this.browser = browser;
    }

    public abstract void documentLoaded();

}
