// Stand-in for the IntelliJ Platform's AnAction.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class AnAction {

    private final Presentation templatePresentation = new Presentation();

    public AnAction(String text, String description, Icon icon) {
        templatePresentation.setText(text);
        templatePresentation.setDescription(description);
        templatePresentation.setIcon(icon);
    }

    public Presentation getTemplatePresentation() {
        return templatePresentation;
    }

    public void update(AnActionEvent e) {
    }

    public abstract void actionPerformed(AnActionEvent e);
}
