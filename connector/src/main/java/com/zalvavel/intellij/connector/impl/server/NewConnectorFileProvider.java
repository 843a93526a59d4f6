/*
 * Prepares a fresh, empty connector file at a path from ConnectorFilePathProvider, which is built
 * with a supplier of the current process id. Each getConnectorFile call deletes any existing file,
 * creates the parent directory if it is missing, creates the empty file, and marks that directory
 * for deletion when the JVM exits.
 */
package com.zalvavel.intellij.connector.impl.server;

import com.google.common.base.Supplier;
import com.zalvavel.intellij.connector.ConnectorFilePathProvider;
import com.zalvavel.intellij.connector.ConnectorFileProvider;
import com.zalvavel.intellij.connector.LogAdapter;
import com.zalvavel.intellij.systemtools.process.ProcessTool;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class NewConnectorFileProvider implements ConnectorFileProvider {

    private final ConnectorFilePathProvider connectorFilePathProvider;


    public NewConnectorFileProvider(final LogAdapter logger) {
        // The supplier builds a new ProcessTool on every get() call, so the process id is looked
        // up each time the path provider asks for it.
        this(new ConnectorFilePathProvider(new Supplier<Long>() {
            @Override
            public Long get() {
                return new ProcessTool(logger).getCurrentProcessPid();
            }
        }));
    }

    NewConnectorFileProvider(ConnectorFilePathProvider connectorFilePathProvider) {
        this.connectorFilePathProvider = connectorFilePathProvider;
    }

    @Override
    public File getConnectorFile() throws IOException {
        File connectorFile = new File(connectorFilePathProvider.getConnectorFilePath());
        File connectorDir = connectorFile.getParentFile();

        if (connectorFile.exists()) {
            FileUtils.forceDelete(connectorFile);
        }

        if (!connectorDir.exists()) {
            FileUtils.forceMkdir(connectorDir);
        }

        FileUtils.touch(connectorFile);
        // The whole directory is scheduled for removal at JVM exit, not just the file.
        FileUtils.forceDeleteOnExit(connectorDir);

        return connectorFile;
    }
}
