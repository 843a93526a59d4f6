// Stand-in for JxBrowser's CloseStatus: how a dialog was closed.
package com.teamdev.jxbrowser.chromium;

public enum CloseStatus {
    OK, CANCEL
}
