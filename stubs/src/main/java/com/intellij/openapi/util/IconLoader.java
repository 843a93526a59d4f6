// Stand-in for the IntelliJ Platform's IconLoader: loads an icon from the classpath and fails when it is missing.
package com.intellij.openapi.util;

import java.net.URL;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader {

    public static Icon getIcon(String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        URL url = contextLoader == null ? null : contextLoader.getResource(name);
        if (url == null) {
            url = IconLoader.class.getClassLoader().getResource(name);
        }
        if (url == null) {
            throw new IllegalStateException("Icon not found: " + path);
        }
        return new ImageIcon(url);
    }
}
