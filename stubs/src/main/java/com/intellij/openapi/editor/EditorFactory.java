// Stand-in for the IntelliJ Platform's EditorFactory: makes editors and lists every one made.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Editors are never released here, so getAllEditors lists every one ever made; the platform drops
 * them on releaseEditor.
 */
public class EditorFactory {

    private static final EditorFactory instance = new EditorFactory();

    private final List<Editor> editors = new CopyOnWriteArrayList<>();

    public static EditorFactory getInstance() {
        return instance;
    }

    public EditorEx createEditor(Document document, Project project, VirtualFile file) {
        EditorEx editor = new EditorEx(project, document, file);
        editors.add(editor);
        return editor;
    }

    public Editor[] getAllEditors() {
        return editors.toArray(new Editor[0]);
    }
}
