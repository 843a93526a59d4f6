/*
 * Finds, among the editors open in a given project, the first one editing a .java file whose Swing
 * component is currently showing and visible, and returns null when none qualifies. Editors are
 * taken from EditorFactory and narrowed to those that belong to the project and implement EditorEx
 * before the file and visibility tests run.
 */
package com.zalvavel.intellij.shared.editors;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;

public class EditorInspector {

	private final EditorFactory editorFactory;

	public EditorInspector() {
		this(EditorFactory.getInstance());
	}

	EditorInspector(EditorFactory editorFactory) {
		this.editorFactory = editorFactory;
	}

	public EditorEx getFocusedJavaEditor(Project project) {
		for (EditorEx editor : getAllEditors(project)) {
			if (isJavaEditor(editor) && isFocused(editor)) {
				return editor;
			}
		}

		return null;
	}

	private Collection<EditorEx> getAllEditors(Project project) {
		Collection<EditorEx> allEditors = new ArrayList<>();

		for (Editor editor : editorFactory.getAllEditors()) {
			// Editors not tied to any project return null from getProject, so that check comes
			// first; those and non-EditorEx editors are skipped.
			if (editor.getProject() != null && editor.getProject().equals(project) && editor instanceof EditorEx) {
				allEditors.add((EditorEx) editor);
			}
		}

		return allEditors;
	}

	private boolean isJavaEditor(EditorEx editor) {
		VirtualFile editedFile = editor.getVirtualFile();
		// Putting the literal first handles a null extension, as for a file name without a dot;
		// the match is case-sensitive, so "JAVA" is rejected.
		return editedFile != null && "java".equals(editedFile.getExtension());
	}

	private boolean isFocused(EditorEx editor) {
		JComponent component = editor.getComponent();
		// Being on screen stands in for focus; keyboard focus is not checked, so with several Java
		// editors showing, the first in EditorFactory order wins.
		return component.isShowing() && component.isVisible();
	}
}
