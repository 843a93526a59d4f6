// Stand-in for JxBrowser's BrowserContextParams: holds the profile directory.
package com.teamdev.jxbrowser.chromium;

public class BrowserContextParams {

    private final String storageDirectory;

    public BrowserContextParams(String storageDirectory) {
        this.storageDirectory = storageDirectory;
    }

    public String getStorageDirectory() {
        return storageDirectory;
    }
}
