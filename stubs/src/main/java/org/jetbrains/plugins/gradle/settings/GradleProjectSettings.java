// Stand-in for the Gradle plug-in's GradleProjectSettings: a linked Gradle project's path, distribution and JVM.
package org.jetbrains.plugins.gradle.settings;

public class GradleProjectSettings {

    private String externalProjectPath;
    private DistributionType distributionType;
    private String gradleJvm;

    public String getExternalProjectPath() {
        return externalProjectPath;
    }

    public void setExternalProjectPath(String externalProjectPath) {
        this.externalProjectPath = externalProjectPath;
    }

    public DistributionType getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(DistributionType distributionType) {
        this.distributionType = distributionType;
    }

    public String getGradleJvm() {
        return gradleJvm;
    }

    public void setGradleJvm(String gradleJvm) {
        this.gradleJvm = gradleJvm;
    }

    @Override
    public String toString() {
        return "Gradle project " + externalProjectPath + " (" + distributionType + ", JVM " + gradleJvm + ")";
    }
}
