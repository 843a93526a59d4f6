/*
 * Holds one shared ProjectArtifactsRegistry of tool-window contexts, separate from the dashboard
 * registry, so the two hold their contexts independently; it is reachable only through
 * getInstance.
 */
package com.zalvavel.intellij.shared.toolwindows.context;

import com.zalvavel.intellij.shared.helpers.ProjectArtifactsRegistry;

public class RecordingToolWindowContextRegistry extends ProjectArtifactsRegistry<PerfectoLabToolWindowContext> {

    private static final RecordingToolWindowContextRegistry instance = new RecordingToolWindowContextRegistry();

    private RecordingToolWindowContextRegistry() {
    }

    public static RecordingToolWindowContextRegistry getInstance() {
        return instance;
    }

}
