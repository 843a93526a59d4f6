/*
 * Reads Perfecto wizard values from the IDE wizard context's user data, where the wizard steps
 * store them under the two keys declared here. The provider keeps no copies of its own, so each
 * read returns the latest value a step has put.
 */
package com.zalvavel.intellij.idea.project.wizard.context;

import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.util.Key;
import com.zalvavel.intellij.shared.project.wizard.PerfectoProjectType;
import com.zalvavel.intellij.shared.project.wizard.context.WizardContextDataProvider;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;

public class IdeaWizardContextDataProvider implements WizardContextDataProvider {

    // TODO: Remove coupling between this provider and IdeaCloudConfigurationStep and ChoosePerfectoProjectTypeStep
    public static final Key<PerfectoProjectType> PERFECTO_PROJECT_TYPE_KEY = new Key("PERFECTO_PROJET_TYPE");
    /**
     * Set first by PerfectoModuleBuilder.createWizardSteps and later replaced by
     * IdeaCloudConfigurationStep.updateDataModel.
     */
    public static final Key<PerfectoCloudConfiguration> PERFECTO_CLOUD_CONFIGURATION_KEY = new Key("PERFECTO_CLOUD_CONFIGURATION");

    private final WizardContext wizardContext;

    public IdeaWizardContextDataProvider(WizardContext wizardContext) {
        this.wizardContext = wizardContext;
    }

    @Override
    public PerfectoProjectType getPerfectoProjectType() {
        // Returns null until ChoosePerfectoProjectTypeStep.updateDataModel has stored a selection.
        return wizardContext.getUserData(PERFECTO_PROJECT_TYPE_KEY);
    }

    public PerfectoCloudConfiguration getPerfectoCloudConfiguration() {
        return wizardContext.getUserData(PERFECTO_CLOUD_CONFIGURATION_KEY);
    }
}
