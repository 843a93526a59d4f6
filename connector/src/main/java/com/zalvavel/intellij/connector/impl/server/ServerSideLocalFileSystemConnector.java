/*
 * Writes a connector configuration as JSON into the file from NewConnectorFileProvider, and can
 * delete it later. Each persistConnectorConfiguration call replaces the file and keeps a reference
 * to it, and disposeConnectorConfiguration deletes that most recent file.
 */
package com.zalvavel.intellij.connector.impl.server;

import com.google.gson.Gson;
import com.zalvavel.intellij.connector.ConnectorConfiguration;
import com.zalvavel.intellij.connector.LogAdapter;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ServerSideLocalFileSystemConnector {

    private final NewConnectorFileProvider connectorFileProvider;
    /**
     * Null until the first persist call, then the most recently written file.
     */
    private File connectorFile;

    public ServerSideLocalFileSystemConnector(LogAdapter logger) {
        this(new NewConnectorFileProvider(logger));
    }

    ServerSideLocalFileSystemConnector(NewConnectorFileProvider connectorFileProvider) {
        this.connectorFileProvider = connectorFileProvider;
    }

    public void persistConnectorConfiguration(ConnectorConfiguration configuration) throws IOException {
        connectorFile = connectorFileProvider.getConnectorFile();

        String configurationJson = new Gson().toJson(configuration);

        FileUtils.writeStringToFile(connectorFile, configurationJson);
    }

    public void disposeConnectorConfiguration() throws IOException {
        // Does nothing if nothing has been persisted yet or if the file is already gone.
        if (connectorFile != null && connectorFile.exists()) {
            FileUtils.forceDelete(connectorFile);
        }
    }
}
