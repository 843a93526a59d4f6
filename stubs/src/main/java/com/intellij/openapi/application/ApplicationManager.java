// Stand-in for the IntelliJ Platform's ApplicationManager: one application per JVM.
package com.intellij.openapi.application;

public class ApplicationManager {

    private static final Application application = new Application();

    public static Application getApplication() {
        return application;
    }
}
