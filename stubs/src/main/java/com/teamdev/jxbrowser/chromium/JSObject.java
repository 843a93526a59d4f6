// Stand-in for JxBrowser's JSObject: a plain object with named properties.
package com.teamdev.jxbrowser.chromium;

import java.util.HashMap;
import java.util.Map;

public class JSObject extends JSValue {

    private final Map<String, JSValue> properties = new HashMap<>();

    @Override
    public boolean isObject() {
        return true;
    }

    @Override
    public JSObject asObject() {
        return this;
    }

    public JSValue getProperty(String name) {
        JSValue value = properties.get(name);
        return value == null ? new JSUndefined() : value;
    }

    // A JSFunctionCallback becomes a function value; other values must be JSValues.
    public void setProperty(String name, Object value) {
        properties.put(name, value instanceof JSFunctionCallback ? new JSFunction((JSFunctionCallback) value) : (JSValue) value);
    }
}
