/*
 * Registers two notification groups with the IDE's shared notifications configuration when the
 * application component starts. The plain group is registered with display type NONE, so its
 * notifications raise no popup, and the failure group uses a sticky balloon that stays until
 * dismissed. The configuration is fetched through a package-private getter, which a subclass in
 * the same package can override.
 */
package com.zalvavel.intellij.androidstudio;

import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationsConfiguration;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.components.ServiceManager;

import org.jetbrains.annotations.NotNull;

public class PerfectoAndroidStudioApplicationComponent implements ApplicationComponent {

    public void initComponent() {
        NotificationsConfiguration notificationsConfiguration = getNotificationsConfiguration();
        // The third argument is the register method's logging flag, so both groups are also
        // recorded in the IDE event log.
        notificationsConfiguration.register("Play Android application on Perfecto Cloud",
                NotificationDisplayType.NONE,
                true);
        notificationsConfiguration.register("Play Android application on Perfecto Cloud (Failure)",
                NotificationDisplayType.STICKY_BALLOON,
                true);
    }

    public void disposeComponent() {
    }

    @NotNull
    public String getComponentName() {
        return this.getClass().getName();
    }

    NotificationsConfiguration getNotificationsConfiguration() {
        return ServiceManager.getService(NotificationsConfiguration.class);
    }
}
