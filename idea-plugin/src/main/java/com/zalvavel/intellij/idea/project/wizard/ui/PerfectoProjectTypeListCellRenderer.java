/*
 * Draws each PerfectoProjectType entry in the chooser list as the default Swing label with the
 * Perfecto icon. The label text is the type's name plus a word that depends on whether the wizard
 * is creating a new project.
 */
package com.zalvavel.intellij.idea.project.wizard.ui;

import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.util.IconLoader;
import com.zalvavel.intellij.shared.project.wizard.PerfectoProjectType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class PerfectoProjectTypeListCellRenderer extends DefaultListCellRenderer {

    private final WizardContext wizardContext;

    PerfectoProjectTypeListCellRenderer(WizardContext wizardContext) {
        this.wizardContext = wizardContext;
    }

    @Override
    public Component getListCellRendererComponent(
            final JList list,
            final Object value,
            final int index,
            final boolean isSelected,
            final boolean cellHasFocus
    ) {
        // DefaultListCellRenderer returns itself, a JLabel, so this cast holds, and selection
        // colours still come from the superclass.
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The list must hold only PerfectoProjectType values, or this cast throws
        // ClassCastException.
        label.setText(getTextForProjectType((PerfectoProjectType)value));
        label.setIcon(IconLoader.getIcon("/icons/perfecto_mobile.png"));
        return label;
    }

    private String getTextForProjectType(final PerfectoProjectType value) {
        // A type named Sample is shown as "Sample Project" in the new-project wizard and as
        // "Sample Module" when adding a module.
        return String.format("%s %s", value.getProjectTypeName(), wizardContext.isCreatingNewProject() ? "Project" : "Module");
    }

}
