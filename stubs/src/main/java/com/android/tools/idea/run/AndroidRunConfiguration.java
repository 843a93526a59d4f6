// Stand-in for the Android plug-in's AndroidRunConfiguration: runs the module of its configuration module.
package com.android.tools.idea.run;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.RunConfiguration;

public class AndroidRunConfiguration implements RunConfiguration {

    /**
     * A new type object each call; the platform shares one instance.
     */
    private final JavaRunConfigurationModule configurationModule = new JavaRunConfigurationModule();

    @Override
    public ConfigurationType getType() {
        return new AndroidRunConfigurationType();
    }

    public JavaRunConfigurationModule getConfigurationModule() {
        return configurationModule;
    }
}
