// Stand-in for the IntelliJ Platform's Key: a typed, named key for user data (compared by identity).
package com.intellij.openapi.util;

public class Key<T> {

    private final String name;

    public Key(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
