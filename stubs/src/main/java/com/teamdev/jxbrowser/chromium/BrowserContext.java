// Stand-in for JxBrowser's BrowserContext: keeps no profile.
package com.teamdev.jxbrowser.chromium;

public class BrowserContext {

    public BrowserContext(BrowserContextParams params) {}
}
