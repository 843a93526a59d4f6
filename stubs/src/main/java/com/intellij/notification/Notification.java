// Stand-in for the IntelliJ Platform's Notification: group, title, content, type and the listener for its links.
package com.intellij.notification;

import javax.swing.event.HyperlinkEvent;

public class Notification {

    private final String groupId;
    private final String title;
    private final String content;
    private final NotificationType type;
    private final NotificationListener listener;
    private boolean expired;

    public Notification(String groupId, String title, String content, NotificationType type) {
        this(groupId, title, content, type, null);
    }

    public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.type = type;
        this.listener = listener;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public NotificationType getType() {
        return type;
    }

    /**
     * This only sets the flag, while the platform's expire also hides the notification's balloon.
     */
    public void expire() {
        expired = true;
    }

    public boolean isExpired() {
        return expired;
    }

    // Host: the user clicks the link whose href is the description.
    public void clickLink(String description) {
        if (listener != null) {
            listener.hyperlinkUpdate(this, new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, null, description));
        }
    }
}
