// Stand-in for the IntelliJ Platform's RunnerAndConfigurationSettings: a run configuration as the run manager holds it.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;

public class RunnerAndConfigurationSettings {

    private final RunConfiguration configuration;

    public RunnerAndConfigurationSettings(RunConfiguration configuration) {
        this.configuration = configuration;
    }

    public RunConfiguration getConfiguration() {
        return configuration;
    }

    public ConfigurationType getType() {
        return configuration.getType();
    }
}
