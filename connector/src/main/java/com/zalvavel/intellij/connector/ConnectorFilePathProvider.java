package com.zalvavel.intellij.connector;

import com.google.common.base.Supplier;

import java.io.File;

/**
 * Gives the connector file's path for a process id, in a folder of that process's own under the
 * system temp folder.
 */
public class ConnectorFilePathProvider {

    private final Supplier<Long> processIdSupplier;

    public ConnectorFilePathProvider(Supplier<Long> processIdSupplier) {
        this.processIdSupplier = processIdSupplier;
    }

    public String getConnectorFilePath() {
        File connectorDir = new File(System.getProperty("java.io.tmpdir"), "perfecto-connector-" + processIdSupplier.get());
        return new File(connectorDir, "connector.json").getAbsolutePath();
    }
}
