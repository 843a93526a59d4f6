// Stand-in for the Android plug-in's GradleInvocationResult.
package com.android.tools.idea.gradle.invoker;

public class GradleInvocationResult {

    private final boolean buildSuccessful;

    public GradleInvocationResult(boolean buildSuccessful) {
        this.buildSuccessful = buildSuccessful;
    }

    public boolean isBuildSuccessful() {
        return buildSuccessful;
    }
}
