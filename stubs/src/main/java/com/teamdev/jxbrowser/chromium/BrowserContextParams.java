// Stand-in for JxBrowser's BrowserContextParams: the profile directory is not used.
package com.teamdev.jxbrowser.chromium;

public class BrowserContextParams {

    public BrowserContextParams(String storageDirectory) {}
}
