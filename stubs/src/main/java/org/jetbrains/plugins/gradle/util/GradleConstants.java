// Stand-in for the Gradle plug-in's GradleConstants.
package org.jetbrains.plugins.gradle.util;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;

public class GradleConstants {

    public static final ProjectSystemId SYSTEM_ID = new ProjectSystemId("GRADLE");
}
