// Stand-in for the IntelliJ Platform's NotificationsConfiguration (a service): keeps each group's registration.
package com.intellij.notification;

import java.util.HashMap;
import java.util.Map;

public class NotificationsConfiguration {

    private final Map<String, NotificationDisplayType> displayTypes = new HashMap<>();
    private final Map<String, Boolean> shouldLog = new HashMap<>();

    public synchronized void register(String groupId, NotificationDisplayType displayType, boolean shouldLog) {
        displayTypes.put(groupId, displayType);
        this.shouldLog.put(groupId, shouldLog);
    }

    public synchronized NotificationDisplayType getDisplayType(String groupId) {
        return displayTypes.get(groupId);
    }

    public synchronized boolean isShouldLog(String groupId) {
        return shouldLog.getOrDefault(groupId, false);
    }
}
