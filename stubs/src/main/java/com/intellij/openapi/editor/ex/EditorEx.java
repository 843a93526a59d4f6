// Stand-in for the IntelliJ Platform's EditorEx: an editor of a file, whose component counts as showing.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The component always reports it is showing though no window holds it; the platform's EditorEx is
 * an interface.
 */
public class EditorEx extends Editor {

    private final VirtualFile virtualFile;
    private final JComponent component = new JPanel() {
        @Override
        public boolean isShowing() {
            return true;
        }
    };

    public EditorEx(Project project, Document document, VirtualFile virtualFile) {
        super(project, document);
        this.virtualFile = virtualFile;
    }

    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

    public JComponent getComponent() {
        return component;
    }
}
