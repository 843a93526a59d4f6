/*
 * Wizard step that wraps the project-type chooser form. While the user picks a type, each
 * selection's description is copied into the form. When leaving the step, the selected type is
 * stored in the wizard context under the project-type key, where PerfectoModuleBuilder later reads
 * it through its data provider.
 */
package com.zalvavel.intellij.idea.project.wizard.ui;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.options.ConfigurationException;
import com.zalvavel.intellij.idea.project.wizard.context.IdeaWizardContextDataProvider;
import com.zalvavel.intellij.shared.project.wizard.PerfectoProjectType;

import javax.swing.JComponent;

public class ChoosePerfectoProjectTypeStep extends ModuleWizardStep {

    private final ChoosePerfectoProjectTypeForm form;
    private final WizardContext wizardContext;

    public ChoosePerfectoProjectTypeStep(WizardContext wizardContext) {
        this(new ChoosePerfectoProjectTypeForm(wizardContext), wizardContext);
    }

    /**
     * Package-private constructor that lets code in this package supply the form to use.
     */
    ChoosePerfectoProjectTypeStep(ChoosePerfectoProjectTypeForm form, WizardContext wizardContext) {
        this.form = form;
        this.wizardContext = wizardContext;
        // The listener is registered here, in the constructor, so the description follows every
        // selection from the first one onward.
        this.form.addProjectTypeSelectedListener(new ProjectTypeSelectedListener() {
            @Override
            public void projectTypeSelected(PerfectoProjectType projectType) {
                ChoosePerfectoProjectTypeStep.this.form.setModuleDescription(projectType.getDescription());
            }
        });
    }

    @Override
    public JComponent getComponent() {
        return form.getComponent();
    }

    @Override
    public void updateDataModel() {
        // Stores the selection as it is; validate is the only check on it and refuses a null
        // selection.
        wizardContext.putUserData(
                IdeaWizardContextDataProvider.PERFECTO_PROJECT_TYPE_KEY,
                form.getSelectedProjectType()
        );
    }

    @Override
    public boolean validate() throws ConfigurationException {
        // Blocks moving on while nothing is selected; the error's title is empty.
        if (form.getSelectedProjectType() == null) {
            throw new ConfigurationException("Choose Perfecto Lab Project type", "");
        }
        return super.validate();
    }

}
