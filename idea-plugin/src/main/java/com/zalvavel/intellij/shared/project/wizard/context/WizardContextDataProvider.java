/*
 * Supplies the project type and cloud configuration chosen in the wizard to the code that needs
 * them.
 */
package com.zalvavel.intellij.shared.project.wizard.context;

import com.zalvavel.intellij.shared.project.wizard.PerfectoProjectType;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;

public interface WizardContextDataProvider {
    PerfectoProjectType getPerfectoProjectType();

    PerfectoCloudConfiguration getPerfectoCloudConfiguration();
}
