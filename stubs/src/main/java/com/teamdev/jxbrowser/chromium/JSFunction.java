// Stand-in for JxBrowser's JSFunction: a function value backed by a JSFunctionCallback.
package com.teamdev.jxbrowser.chromium;

public class JSFunction extends JSObject {

    private final JSFunctionCallback callback;

    JSFunction(JSFunctionCallback callback) {
        this.callback = callback;
    }

    public Object invoke(Object... args) {
        return callback.invoke(args);
    }
}
