// Stand-in for JxBrowser's BrowserType.
package com.teamdev.jxbrowser.chromium;

public enum BrowserType {
    LIGHTWEIGHT, HEAVYWEIGHT
}
