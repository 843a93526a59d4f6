// Stand-in for the Gradle plug-in's DistributionType: which Gradle a linked project uses.
package org.jetbrains.plugins.gradle.settings;

public enum DistributionType {
    DEFAULT_WRAPPED
}
