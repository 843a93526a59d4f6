// Stand-in for the IntelliJ Platform's Editor: a project's document with a caret.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

/**
 * A class with a single caret here; the platform's Editor is an interface.
 */
public class Editor {

    private final Project project;
    private final Document document;
    private final CaretModel caretModel;

    protected Editor(Project project, Document document) {
        this.project = project;
        this.document = document;
        this.caretModel = new CaretModel(document);
    }

    public Project getProject() {
        return project;
    }

    public Document getDocument() {
        return document;
    }

    public CaretModel getCaretModel() {
        return caretModel;
    }
}
