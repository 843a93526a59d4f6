// Stand-in for JxBrowser's JSFunctionCallback: Java code a page can call.
package com.teamdev.jxbrowser.chromium;

public interface JSFunctionCallback {

    Object invoke(Object... params);
}
