/*
 * Holds one shared, eagerly created ProjectArtifactsRegistry of tool-window context values. The
 * private constructor makes getInstance the only way to reach it.
 */
package com.zalvavel.intellij.shared.toolwindows.context;

import com.zalvavel.intellij.shared.helpers.ProjectArtifactsRegistry;

public class DashboardToolWindowContextRegistry extends ProjectArtifactsRegistry<PerfectoLabToolWindowContext> {

    private static final DashboardToolWindowContextRegistry instance = new DashboardToolWindowContextRegistry();

    private DashboardToolWindowContextRegistry() {
    }

    public static DashboardToolWindowContextRegistry getInstance() {
        return instance;
    }

}
