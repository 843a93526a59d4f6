/*
 * Looks up the configuration as a platform service, so callers get the registered shared instance.
 */
package com.zalvavel.intellij.androidstudio.playapp.settings;

import com.intellij.openapi.components.ServiceManager;

public class PerfectoAndroidStudioConfigurationManager {
    public PerfectoAndroidStudioConfiguration getConfiguration(){
        return ServiceManager.getService(PerfectoAndroidStudioConfiguration.class);
    }
}
