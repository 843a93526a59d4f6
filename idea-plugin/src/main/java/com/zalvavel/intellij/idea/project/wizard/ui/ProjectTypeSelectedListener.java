/*
 * Callback registered with the chooser form that is given the selected project type.
 */
package com.zalvavel.intellij.idea.project.wizard.ui;

import com.zalvavel.intellij.shared.project.wizard.PerfectoProjectType;

public interface ProjectTypeSelectedListener {
    void projectTypeSelected(PerfectoProjectType projectType);
}
