// Stand-in for the IntelliJ Platform's FileEditorManager: opening a file makes an editor of the project over its text.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Each call makes a new manager, and each openFile reads the file from disk and makes a new
 * editor, even for an open file; focusEditor is ignored.
 */
public class FileEditorManager {

    private final Project project;

    private FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        return new FileEditorManager(project);
    }

    public void openFile(VirtualFile file, boolean focusEditor) {
        String text;
        try {
            text = Files.readString(Paths.get(file.getPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        EditorFactory.getInstance().createEditor(new Document(text), project, file);
        System.out.println("Editor opened: " + file.getPath());
    }
}
