/*
 * Checks the server side connector against the path ConnectorFilePathProvider gives for this JVM's
 * process id. Persisting writes the configuration there as JSON and overwrites it on a second
 * call, and disposing deletes it. Disposing before any persist leaves an existing file in place.
 */
package com.zalvavel.intellij.connector.impl.server;

import com.google.gson.Gson;
import com.zalvavel.intellij.connector.ConnectorConfiguration;
import com.zalvavel.intellij.connector.ConnectorFilePathProvider;
import com.zalvavel.intellij.connector.LogAdapter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServerSideLocalFileSystemConnectorTest {

    /**
     * A logger whose every method does nothing and returns null.
     */
    private final LogAdapter logger = (LogAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{LogAdapter.class}, (proxy, method, args) -> null);

    /**
     * The connector is expected to choose this same path from its own process id.
     */
    private final File connectorFile = new File(new ConnectorFilePathProvider(() -> ProcessHandle.current().pid())
            .getConnectorFilePath());

    @Test
    public void persistWritesTheFileOfThisProcessAndDisposeDeletesIt() throws Exception {
        ServerSideLocalFileSystemConnector connector = new ServerSideLocalFileSystemConnector(logger);

        connector.persistConnectorConfiguration(configuration("cloud.example.test", "exec-1"));
        assertEquals("exec-1", read().getExecutionId());
        assertEquals("cloud.example.test", read().getHost());

        // The second persist must replace both fields, not keep the first values.
        connector.persistConnectorConfiguration(configuration("other.example.test", "exec-2"));
        assertEquals("exec-2", read().getExecutionId());
        assertEquals("other.example.test", read().getHost());

        connector.disposeConnectorConfiguration();
        assertFalse(connectorFile.exists());
    }

    @Test
    public void disposeBeforePersistLeavesTheFileAlone() throws Exception {
        // commons-io creates the missing per-process folder, so the file exists before the
        // connector is built.
        FileUtils.writeStringToFile(connectorFile, "{}", Charset.defaultCharset());

        new ServerSideLocalFileSystemConnector(logger).disposeConnectorConfiguration();

        assertTrue(connectorFile.exists());
        // Removed so the next run starts without it.
        FileUtils.forceDelete(connectorFile);
    }

    private ConnectorConfiguration configuration(String host, String executionId) {
        ConnectorConfiguration configuration = new ConnectorConfiguration();
        configuration.setHost(host);
        configuration.setExecutionId(executionId);
        return configuration;
    }

    private ConnectorConfiguration read() throws Exception {
        // The file must be JSON whose fields Gson maps onto host and executionId.
        return new Gson().fromJson(FileUtils.readFileToString(connectorFile, Charset.defaultCharset()), ConnectorConfiguration.class);
    }
}
