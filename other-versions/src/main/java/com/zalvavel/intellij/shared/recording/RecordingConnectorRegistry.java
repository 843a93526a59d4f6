/*
 * Keeps one ServerSideLocalFileSystemConnector per IntelliJ project in a single shared registry,
 * building each connector through the factory passed to the base registry. When a project is
 * unregistered, that project's connector configuration is disposed first, and then the base class
 * unregisters it.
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

/**
 * <code>Registry</code> for <code>ServerSideLocalFileSystemConnector</code> instances.
 * <p/>
 * Create a connector for each open project.
 */
public class RecordingConnectorRegistry extends CreateArtifactOnGetRegistry<ServerSideLocalFileSystemConnector> {

    private static final Logger logger = Logger.getInstance(RecordingConnectorRegistry.class);

    /**
     * The instance is created eagerly when the class loads, and getInstance always returns this
     * same object.
     */
    private static final RecordingConnectorRegistry instance = new RecordingConnectorRegistry();

    public static RecordingConnectorRegistry getInstance() {
        return instance;
    }

    /**
     * The constructor is package-private, so code outside this package gets the registry only
     * through getInstance.
     */
    RecordingConnectorRegistry() {
        // The factory ignores its project argument, so every call builds a fresh connector with
        // its own IntelliJLogAdapter.
        super(new Function<Project, ServerSideLocalFileSystemConnector>() {
            @Nullable
            @Override
            public ServerSideLocalFileSystemConnector apply(@Nullable final Project project) {
                return new ServerSideLocalFileSystemConnector(new IntelliJLogAdapter());
            }
        });
    }

    @Override
    public void unregister(@NotNull final Project project) {
        // This reads the inherited registry field directly; a null result means no connector is
        // stored for the project, so there is nothing to dispose.
        ServerSideLocalFileSystemConnector projectConnector = registry.get(project);
        if (projectConnector != null) {
            disposeConnectorConfiguration(project, projectConnector);
        }

        super.unregister(project);
    }

    private void disposeConnectorConfiguration(final Project project, final ServerSideLocalFileSystemConnector projectConnector) {
        // An IOException is only logged as a warning, so super.unregister still runs when disposal
        // fails.
        try {
            projectConnector.disposeConnectorConfiguration();
        } catch (IOException e) {
            logger.warn(String.format("Could not unregister connector for project [%s]", project.getName()));
        }
    }
}
