// Stand-in for the IntelliJ Platform's Sdk: a named JDK.
package com.intellij.openapi.projectRoots;

public class Sdk {

    private final String name;

    public Sdk(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
