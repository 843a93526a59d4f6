/*
 * Looks up the application-level PerfectoCloudConfiguration service on every call instead of
 * keeping a reference.
 */
package com.zalvavel.intellij.shared.settings;

import com.intellij.openapi.components.ServiceManager;

public class PerfectoCloudConfigurationManager
{
	public PerfectoCloudConfiguration getConfiguration()
    {
		return ServiceManager.getService( PerfectoCloudConfiguration.class );
	}
}
