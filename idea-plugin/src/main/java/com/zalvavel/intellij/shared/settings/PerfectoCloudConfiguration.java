/*
 * Holds the cloud URL, credentials, HTTPS choice and a client ID as one application-wide component
 * that the platform saves to and loads from a single XML file. The platform serializes the live
 * object itself and copies loaded values into it, so a reference held elsewhere keeps seeing
 * current values.
 */
package com.zalvavel.intellij.shared.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * The mobile cloud's URL and credentials, persisted once per IDE installation in the application
 * config directory.
 */
@State(
        name = "ZalvaVelCloudConfiguration",
        storages = {
                @Storage(
                        id = "other",
                        file = "$APP_CONFIG$/PerfectoCloudSettings.xml")}
)
public class PerfectoCloudConfiguration implements PersistentStateComponent<PerfectoCloudConfiguration> {
    // May hold a bare host or a full URL; the recording handler accepts both when it extracts the
    // host.
    private String cloudUrl;
    private String userName;
    private String password;
    // False until set or loaded.
    private boolean connectUsingHttps;
    // Created on first read if absent, then saved with the rest of the state.
    private String uniqueClientId;

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isConnectUsingHttps() {
        return connectUsingHttps;
    }

    public void setConnectUsingHttps(boolean connectUsingHttps) {
        this.connectUsingHttps = connectUsingHttps;
    }

    // The first read with nothing loaded generates a random UUID, and later reads return that same
    // value.
    public String getUniqueClientId() {
        if (uniqueClientId == null) {
            uniqueClientId = UUID.randomUUID().toString();
        }
        return uniqueClientId;
    }

    // Setting null makes the next read generate a fresh ID.
    public void setUniqueClientId(String uniqueClientId) {
        this.uniqueClientId = uniqueClientId;
    }

    @Nullable
    @Override
    public PerfectoCloudConfiguration getState() {
        // Returning this makes the saved state exactly the current field values, including a
        // client ID generated earlier.
        return this;
    }

    @Override
    public void loadState(PerfectoCloudConfiguration state) {
        // Copies the loaded bean's values onto this instance instead of replacing it.
        XmlSerializerUtil.copyBean(state, this);
    }
}
