/*
 * Reports each stage of deploying an Android module to Perfecto Cloud and launching it on a device
 * as IDE notifications. Progress and success stages build INFORMATION notifications in the general
 * group, while failures build ERROR notifications in the separate failure group. Every
 * notification is handed to one consumer chosen at construction: either the project's notification
 * bus, or any consumer a caller passes in, which can collect notifications instead of showing
 * them.
 */
package com.zalvavel.intellij.androidstudio.playapp;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.Handset;

public class PlayAndroidApplicationNotifications {
    public static final String PLAY_APP_NOTIFICATION_GENERAL_GROUP_ID = "Play Android application on Perfecto Cloud";
    /**
     * Only deploymentFailure uses this group; every other method posts to the general group.
     */
    public static final String PLAY_APP_NOTIFICATION_FAILURE_GROUP_ID = "Play Android application on Perfecto Cloud (Failure)";

    /**
     * All notifications pass through this one consumer, and nothing here checks it for null.
     */
    private final Consumer<Notification> notificationConsumer;

    /**
     * Default wiring: each notification is posted on the IntelliJ Notifications bus for this
     * project, captured by the anonymous consumer.
     */
    public PlayAndroidApplicationNotifications(Project project) {
        this(new Consumer<Notification>() {
            @Override
            public void consume(Notification notification) {
                Notifications.Bus.notify(notification, project);
            }
        });
    }

    /**
     * Accepts any sink, so notifications can be captured or redirected rather than shown.
     */
    public PlayAndroidApplicationNotifications(Consumer<Notification> notificationConsumer) {
        this.notificationConsumer = notificationConsumer;
    }

    public void deploymentStarting(String moduleName) {
        notificationConsumer.consume(infoNotification("Deploying", String.format("Deploying %s to Perfecto Cloud Repository", moduleName)));
    }

    public void uploadingModuleToPerfectoCloudRepository(String moduleName) {
        notificationConsumer.consume(infoNotification("Uploading", String.format("Uploading %s to Perfecto Cloud Repository", moduleName)));
    }

    public void installingModuleOnDevice(String moduleName, Handset device) {
        // For a device with manufacturer "Samsung" and model "Galaxy S8", the content reads
        // "Installing app on Samsung Galaxy S8".
        notificationConsumer.consume(infoNotification("Installing", String.format("Installing %s on %s", moduleName, getDeviceName(device))));
    }

    public void startingModuleOnDevice(String moduleName, Handset device) {
        notificationConsumer.consume(infoNotification("Starting", String.format("Starting %s on %s", moduleName, getDeviceName(device))));
    }

    public void unloadModuleFromPerfectoCloudRepository(String moduleName) {
        notificationConsumer.consume(infoNotification("Removing", String.format("Removing %s from Perfecto Cloud Repository", moduleName)));
    }

    public void deploymentFailure(String title, String message) {
        // Title and message are passed through unchanged, unlike the stage methods, which build
        // their own text from the module name.
        notificationConsumer.consume(deploymentFailureNotification(title, message));
    }

    public void launchSuccessOnDevice(String moduleName, Handset device) {
        notificationConsumer.consume(infoNotification("Success", String.format("%s successfully launched on %s", moduleName, getDeviceName(device))));
    }

    private Notification infoNotification(String title, String content) {
        return new Notification(PLAY_APP_NOTIFICATION_GENERAL_GROUP_ID, title, content, NotificationType.INFORMATION);
    }

    private Notification deploymentFailureNotification(String title, String message) {
        return new Notification(PLAY_APP_NOTIFICATION_FAILURE_GROUP_ID, title, message, NotificationType.ERROR);
    }

    /**
     * Joins manufacturer and model with a single space; a null field shows as the text "null"
     * through Java string concatenation.
     */
    private String getDeviceName(Handset device) {
        return device.getManufacturer() + " " + device.getModel();
    }
}
