// Stand-in for JxBrowser's JSValue: a value from the page's script.
package com.teamdev.jxbrowser.chromium;

public abstract class JSValue {

    public boolean isUndefined() {
        return false;
    }

    public boolean isObject() {
        return false;
    }

    public JSObject asObject() {
        throw new IllegalStateException("Not an object: " + getClass().getSimpleName());
    }
}
