/*
 * Lists the project templates the wizard can create, each with a display name and descriptive
 * text. DefaultFileOpener and ProjectSourceCodeGeneratorFactory switch on these constants to
 * choose which sources to generate and which file to open. Adding a constant therefore needs a
 * matching case in both, or they throw IllegalArgumentException.
 */
package com.zalvavel.intellij.shared.project.wizard;

public enum PerfectoProjectType {
    APPIUM_JAVA("Perfecto Lab Java Appium",
            "Perfecto Lab for Appium delivers the full Appium capabilities based on Remote WebDriver " +
                    "with enhanced automation, end-user environment conditions and enterprise grade functionalities. " +
                    "Develop and execute your test code continuously on real mobile devices."),
    SELENIUM_JAVA("Perfecto Lab Java Selenium",
            "Perfecto Lab for Selenium delivers the full Selenium capabilities based on Remote WebDriver " +
                    "with enhanced automation, end-user environment conditions and enterprise grade functionalities. " +
                    "Develop and execute your test code continuously on real mobile devices.");

    private final String projectTypeName;
    private final String description;

    PerfectoProjectType(String projectTypeName, String description) {
        this.projectTypeName = projectTypeName;
        this.description = description;
    }

    public String getProjectTypeName() {
        return projectTypeName;
    }

    public String getDescription() {
        return description;
    }
}
