/*
 * Answers a settings request by showing a warning notification whose link opens the Perfecto
 * settings page for the requesting project. The listener captures the project, so a click made
 * later still opens the dialog for the project that asked. Clicking the link expires the
 * notification before opening the dialog, so the same notification is not acted on twice.
 */
package com.zalvavel.intellij.shared.settings;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.zalvavel.intellij.shared.settings.ui.PerfectoSettingsEntry;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

public class PerfectoSettingsRequestProcessor implements PerfectoSettingsRequestNotifier
{
    @Override
    public void requestSettings(final Project project)
    {
        NotificationListener notificationListener = new NotificationListener() {
            @Override
            public void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
                // Only an activated link whose href is configureCloudSettings acts; hover events
                // and other links are ignored. The string must match the href in the message built
                // below.
                if ( event.getEventType() == HyperlinkEvent.EventType.ACTIVATED &&
                     event.getDescription().equals("configureCloudSettings") )
                {
                    notification.expire();
                    openCloudConfigurationSettings(project);
                }
            }
        };

        Notification notification = new Notification( "Perfecto",
                                                      "Missing Mobile Cloud Configuration",
                                                      "The Perfecto mobile cloud has not been configured.<br>" +
                                                      "Click <a href='configureCloudSettings'>here</a> to configure it.",
                                                      NotificationType.WARNING,
                                                      notificationListener );

        Notifications.Bus.notify(notification);
    }

    private void openCloudConfigurationSettings( Project project )
    {
        // Opens the settings dialog directly at the page provided by PerfectoSettingsEntry.
        ShowSettingsUtil.getInstance().showSettingsDialog( project, PerfectoSettingsEntry.class );
    }
}
