/*
 * Declares the topic for asking that the user be prompted to configure the cloud, naming the
 * project whose settings dialog should open.
 */
package com.zalvavel.intellij.shared.settings;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

public interface PerfectoSettingsRequestNotifier
{
    Topic<PerfectoSettingsRequestNotifier> REQUEST_CLOUD_CONFIGURATION_TOPIC =
            Topic.create( "Request settings configuration", PerfectoSettingsRequestNotifier.class );

    void requestSettings( Project project );
}
