// Stand-in for JxBrowser's JSUndefined.
package com.teamdev.jxbrowser.chromium;

public class JSUndefined extends JSValue {

    @Override
    public boolean isUndefined() {
        return true;
    }
}
