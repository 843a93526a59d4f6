/*
 * Groups one build's module, the APKs to deploy and the opened devices, so the handler's upload,
 * install, start and unload steps iterate over the same values.
 */
package com.zalvavel.intellij.androidstudio.playapp.descriptors;

import com.intellij.openapi.module.Module;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.Handset;

import java.util.Collection;
import java.util.Set;

/**
 * A module with the APKs to deploy and the devices to run them on.
 */
public class ModuleDeploymentDescriptor {
    private final Module module;
    /**
     * The set and collection are stored as passed, with no copy, so changes made by the caller are
     * visible through the getters.
     */
    private final Set<ApkDeploymentDescriptor> deployableApks;
    private final Collection<Handset> devices;

    public ModuleDeploymentDescriptor(Module module, Set<ApkDeploymentDescriptor> deployableApks, Collection<Handset> devices) {
        this.module = module;
        this.deployableApks = deployableApks;
        this.devices = devices;
    }

    public Module getModule() {
        return module;
    }

    public String getModuleName() {
        // Read from the module on each call rather than stored.
        return module.getName();
    }

    public Set<ApkDeploymentDescriptor> getDeployableApks() {
        return deployableApks;
    }

    public Collection<Handset> getDevices() {
        return devices;
    }
}
