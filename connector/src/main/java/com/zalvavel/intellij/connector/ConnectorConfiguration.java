package com.zalvavel.intellij.connector;

/**
 * The cloud host and execution id that the connector file hands to the recording side.
 */
public class ConnectorConfiguration {

    private String host;
    private String executionId;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    @Override
    public String toString() {
        return "ConnectorConfiguration{host='" + host + "', executionId='" + executionId + "'}";
    }
}
