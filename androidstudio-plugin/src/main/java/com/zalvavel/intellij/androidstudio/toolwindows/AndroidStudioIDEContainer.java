/*
 * Identifies Android Studio to the shared tool window code through a URL parameter value and a
 * configuration name.
 */
package com.zalvavel.intellij.androidstudio.toolwindows;

import com.zalvavel.intellij.shared.toolwindows.IDEContainer;

public class AndroidStudioIDEContainer implements IDEContainer {
    @Override
    public String getUrlContainerParameter() {
        return "androidStudio";
    }

    @Override
    public String getApplicationContainerConfiguration() {
        return "AndroidStudio";
    }
}
