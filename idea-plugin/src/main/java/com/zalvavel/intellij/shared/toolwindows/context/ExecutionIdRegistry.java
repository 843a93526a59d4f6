/*
 * Holds one shared, eagerly created ProjectArtifactsRegistry of String values. The private
 * constructor makes getInstance the only way to reach it.
 */
package com.zalvavel.intellij.shared.toolwindows.context;

import com.zalvavel.intellij.shared.helpers.ProjectArtifactsRegistry;

public class ExecutionIdRegistry extends ProjectArtifactsRegistry<String> {

    private static ExecutionIdRegistry instance = new ExecutionIdRegistry();

    private ExecutionIdRegistry() {

    }

    public static ExecutionIdRegistry getInstance() {
        return instance;
    }
}
