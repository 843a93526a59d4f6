// Stand-in for the IntelliJ Platform's JavaRunConfigurationModule: the module a run configuration runs.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;

public class JavaRunConfigurationModule {

    private Module module;

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }
}
