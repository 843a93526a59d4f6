// Stand-in for JxBrowser's BrowserContext: keeps only its profile directory.
package com.teamdev.jxbrowser.chromium;

public class BrowserContext {

    private final String dataDir;

    public BrowserContext(BrowserContextParams params) {
        this.dataDir = params.getStorageDirectory();
    }

    public String getDataDir() {
        return dataDir;
    }
}
