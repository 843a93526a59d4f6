// Stand-in for the IntelliJ Platform's BrowserLauncher: prints the URL it is asked to open and keeps the last one.
package com.intellij.ide.browsers;

public class BrowserLauncher {

    private static final BrowserLauncher instance = new BrowserLauncher();

    private volatile String lastUrl;

    public static BrowserLauncher getInstance() {
        return instance;
    }

    public void open(String url) {
        lastUrl = url;
        System.out.println("Browser opens: " + url);
    }

    // Host: the URL opened last, or null.
    public String getLastUrl() {
        return lastUrl;
    }
}
