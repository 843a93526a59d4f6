// Stand-in for JxBrowser's BrowserView: a plain Swing panel for the browser.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;

import javax.swing.JPanel;

public class BrowserView extends JPanel {

    private final Browser browser;

    public BrowserView(Browser browser) {
        this.browser = browser;
    }

    // Run hook: reach the browser from the component a tool window shows.
    public Browser getBrowser() {
        return browser;
    }
}
