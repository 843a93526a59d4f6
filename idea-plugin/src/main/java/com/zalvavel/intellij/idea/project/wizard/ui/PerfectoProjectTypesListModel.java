/*
 * Fixed list model holding every PerfectoProjectType constant in declaration order, copied once
 * into an immutable list, so it never changes or sends change events.
 */
package com.zalvavel.intellij.idea.project.wizard.ui;

import com.google.common.collect.ImmutableList;
import com.zalvavel.intellij.shared.project.wizard.PerfectoProjectType;

import java.util.List;

import javax.swing.AbstractListModel;

class PerfectoProjectTypesListModel extends AbstractListModel {

    private static final List<PerfectoProjectType> PROJECT_TYPES_LIST = ImmutableList.copyOf(PerfectoProjectType.values());

    @Override
    public int getSize() {
        return PROJECT_TYPES_LIST.size();
    }

    @Override
    public PerfectoProjectType getElementAt(int index) {
        // An index out of range throws IndexOutOfBoundsException.
        return PROJECT_TYPES_LIST.get(index);
    }
}
