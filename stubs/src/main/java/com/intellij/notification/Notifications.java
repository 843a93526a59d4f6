// Stand-in for the IntelliJ Platform's Notifications: the bus prints each notification and keeps it.
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface Notifications {

    class Bus {

        private static final List<Notification> notifications = new CopyOnWriteArrayList<>();

        public static void notify(Notification notification) {
            notify(notification, null);
        }

        public static void notify(Notification notification, Project project) {
            System.out.println("Notification [" + notification.getGroupId() + "] " + notification.getType() + ": "
                    + notification.getTitle() + " - " + notification.getContent());
            notifications.add(notification);
        }

        // Host: the notifications so far, in order (the list can be cleared).
        public static List<Notification> getNotifications() {
            return notifications;
        }
    }
}
