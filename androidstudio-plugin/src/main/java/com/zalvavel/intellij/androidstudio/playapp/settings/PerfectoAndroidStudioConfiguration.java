/*
 * Holds the plugin's settings and lets the IntelliJ platform save them as XML in the application
 * config directory. The platform calls getState to serialize this object and calls loadState to
 * copy saved values back into it. The settings are an APK location override, a build tasks
 * override, a switch to disable Gradle execution, a package name and a client id.
 */
package com.zalvavel.intellij.androidstudio.playapp.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

@State(
        name = "ZalvaVelAndroidStudioConfiguration",
        storages = {
                @Storage(
                        id="other",
                        file = "$APP_CONFIG$/PerfectoAndroidStudioSettings.xml")}
)
public class PerfectoAndroidStudioConfiguration implements PersistentStateComponent<PerfectoAndroidStudioConfiguration>{
    private boolean isOverrideApkLocation;
    private boolean isOverrideDefaultBuildTasks;
    private boolean isDisableGradleExecution;
    private String apkLocation;
    private String packageName;

    private String buildTasks;
    // Created on first read and left out of equals, hashCode and toString, so it never affects
    // whether two configurations match.
    private String uniqueClientId;


    public PerfectoAndroidStudioConfiguration() {
    }

    public String getUniqueClientId() {
        // On the first call with no saved value, a random UUID is made and stored. Because it has
        // a getter and setter pair, it is part of the serialized state, so a later load restores
        // the same id through setUniqueClientId.
        if(uniqueClientId == null){
            uniqueClientId = UUID.randomUUID().toString();
        }

        return uniqueClientId;
    }

    public void setUniqueClientId(String uniqueClientId) {
        this.uniqueClientId = uniqueClientId;
    }

    public String getApkLocation() {
        return apkLocation;
    }

    public void setApkLocation(String apkLocation) {
        this.apkLocation = apkLocation;
    }

    public String getPackageName() { return packageName; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getBuildTasks() {
        return buildTasks;
    }

    public void setBuildTasks(String buildTasks) {
        this.buildTasks = buildTasks;
    }

    public boolean isOverrideApkLocation() {
        return isOverrideApkLocation;
    }

    public void setOverrideApkLocation(boolean isOverrideApkLocation) {
        this.isOverrideApkLocation = isOverrideApkLocation;
    }

    public boolean isDisableGradleExecution() {
        return isDisableGradleExecution;
    }

    public void setDisableGradleExecution(boolean isDisableGradleExecution) {
        this.isDisableGradleExecution = isDisableGradleExecution;
    }

    public boolean isOverrideDefaultBuildTasks() {
        return isOverrideDefaultBuildTasks;
    }

    public void setOverrideDefaultBuildTasks(boolean isOverrideDefaultBuildTasks) {
        this.isOverrideDefaultBuildTasks = isOverrideDefaultBuildTasks;
    }

    @Override
    public String toString() {
        // Leaves out uniqueClientId. buildTasks is printed without quotes, unlike the other
        // strings.
        return "PerfectoAndroidStudioConfiguration{" +
                "isOverrideApkLocation='" + isOverrideApkLocation + '\'' +
                ", isOverrideDefaultBuildTasks='" + isOverrideDefaultBuildTasks + '\'' +
                ", isDisableGradleExecution='" + isDisableGradleExecution + '\'' +
                ", apkLocation='" + apkLocation + '\'' +
                ", packageName='" + packageName + '\'' +
                ", buildTasks=" + buildTasks +
                '}';
    }

    // Compares the three flags and the three strings, with null equal only to null. uniqueClientId
    // is ignored, so two configurations that differ only in client id are equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PerfectoAndroidStudioConfiguration that = (PerfectoAndroidStudioConfiguration) o;

        if (isOverrideApkLocation != that.isOverrideApkLocation) return false;
        if (isOverrideDefaultBuildTasks != that.isOverrideDefaultBuildTasks) return false;
        if (isDisableGradleExecution != that.isDisableGradleExecution) return false;
        if (apkLocation != null ? !apkLocation.equals(that.apkLocation) : that.apkLocation != null) return false;
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null) return false;
        if (buildTasks != null ? !buildTasks.equals(that.buildTasks) : that.buildTasks != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal objects hash alike. For example, all
        // strings null and all flags false gives 0, and then setting only isDisableGradleExecution
        // to true gives 1.
        int result = 0;
        result = 31 * result + (apkLocation != null ? apkLocation.hashCode() : 0);
        result = 31 * result + (buildTasks != null ? buildTasks.hashCode() : 0);
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (isOverrideApkLocation ? 1 : 0);
        result = 31 * result + (isOverrideDefaultBuildTasks ? 1 : 0);
        result = 31 * result + (isDisableGradleExecution ? 1 : 0);
        return result;
    }

    // ---------------------- override PersistentStateComponent interface ---------------------------

    @Nullable
    @Override
    public PerfectoAndroidStudioConfiguration getState() {
        // Returns the live instance rather than a copy, so the platform serializes the current
        // field values directly.
        return this;
    }

    @Override
    public void loadState(PerfectoAndroidStudioConfiguration state) {
        // Copies the loaded bean's properties into this instance instead of replacing it, so
        // callers holding this service object see the restored values.
        XmlSerializerUtil.copyBean(state, this);
    }
}
