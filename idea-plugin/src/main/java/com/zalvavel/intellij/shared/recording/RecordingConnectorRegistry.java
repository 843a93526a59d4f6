/*
 * Keeps one ServerSideLocalFileSystemConnector per project through a process-wide singleton. The
 * factory passed to the base registry ignores its project argument and builds a fresh connector
 * with an IntelliJLogAdapter. On unregister, any connector held for the project first has its
 * configuration disposed, then the base class removes it.
 */
package com.zalvavel.intellij.shared.recording;

import com.google.common.base.Function;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.zalvavel.intellij.connector.impl.server.ServerSideLocalFileSystemConnector;
import com.zalvavel.intellij.shared.helpers.CreateArtifactOnGetRegistry;
import com.zalvavel.intellij.shared.helpers.IntelliJLogAdapter;

import java.io.IOException;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class RecordingConnectorRegistry extends CreateArtifactOnGetRegistry<ServerSideLocalFileSystemConnector> {
    private static final Logger logger = Logger.getInstance(RecordingConnectorRegistry.class);

    /**
     * Created eagerly when the class loads; the package-private constructor leaves getInstance as
     * the shared access path.
     */
    private static final RecordingConnectorRegistry instance = new RecordingConnectorRegistry();

    public static RecordingConnectorRegistry getInstance() {
        return instance;
    }

    RecordingConnectorRegistry() {
        super(new Function<Project, ServerSideLocalFileSystemConnector>() {
            @Nullable
            @Override
            public ServerSideLocalFileSystemConnector apply(@Nullable Project project) {
                return new ServerSideLocalFileSystemConnector(new IntelliJLogAdapter());
            }
        });
    }

    @Override
    public void unregister(@NotNull Project project) {
        // A null result means no connector is registered for this project, so disposal is skipped.
        ServerSideLocalFileSystemConnector projectConnector = registry.get(project);
        if (projectConnector != null) {
            disposeConnectorConfiguration(project, projectConnector);
        }

        super.unregister(project);
    }

    private void disposeConnectorConfiguration(Project project, ServerSideLocalFileSystemConnector projectConnector) {
        try {
            projectConnector.disposeConnectorConfiguration();
        } catch (IOException e) {
            // The IOException is logged and not rethrown, so super.unregister still runs and the
            // project's entry is removed even when disposal fails.
            logger.error(String.format("Could not unregister connector for project [%s]", project.getName()));
        }
    }
}
