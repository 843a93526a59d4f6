// Stand-in for the IntelliJ Platform's UserDataHolderBase: values stored under keys.
package com.intellij.openapi.util;

import java.util.HashMap;
import java.util.Map;

public class UserDataHolderBase {

    private final Map<Key<?>, Object> userData = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T getUserData(Key<T> key) {
        return (T) userData.get(key);
    }

    public synchronized <T> void putUserData(Key<T> key, T value) {
        userData.put(key, value);
    }
}
