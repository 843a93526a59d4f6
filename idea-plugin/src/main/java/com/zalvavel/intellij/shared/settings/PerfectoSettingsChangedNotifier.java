/*
 * Declares the topic used to announce that the Perfecto settings were saved; the callback carries
 * no data, so the configuration must be read separately.
 */
package com.zalvavel.intellij.shared.settings;

import com.intellij.util.messages.Topic;

public interface PerfectoSettingsChangedNotifier
{
    Topic<PerfectoSettingsChangedNotifier> PERFECTO_SETTINGS_CHANGED_TOPIC =
            Topic.create( "Perfecto settings changed", PerfectoSettingsChangedNotifier.class );

    void settingsChanged();
}
