// Stand-in for the IntelliJ Platform's ModuleWizardStep: one page of the new-module wizard.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.options.ConfigurationException;
import javax.swing.JComponent;

public abstract class ModuleWizardStep {

    public abstract JComponent getComponent();

    public abstract void updateDataModel();

    public void updateStep() {
    }

    public boolean validate() throws ConfigurationException {
        return true;
    }
}
