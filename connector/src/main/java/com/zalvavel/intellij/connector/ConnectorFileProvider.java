/*
 * Supplies the connector file; getting it may fail with an I/O error.
 */
package com.zalvavel.intellij.connector;

import java.io.File;
import java.io.IOException;

public interface ConnectorFileProvider {

    File getConnectorFile() throws IOException;

}
