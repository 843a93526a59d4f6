// Stand-in for the IntelliJ Platform's FileChooserFactory: the save dialog takes the suggested name in the given folder;
// the open dialog gives the file the host set as the user's pick, else nothing.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;
import java.awt.Component;
import java.io.File;

public class FileChooserFactory {

    private static final FileChooserFactory instance = new FileChooserFactory();

    private static volatile File chosenFile;

    public static FileChooserFactory getInstance() {
        return instance;
    }

    // Host: the file the user picks in open dialogs (null: the user cancels).
    public static void setChosenFile(File file) {
        chosenFile = file;
    }

    public FileSaverDialog createSaveFileDialog(FileSaverDescriptor descriptor, Project project) {
        return (baseDir, filename) -> {
            File file = new File(baseDir.getPath(), filename);
            System.out.println(descriptor.getTitle() + " dialog: " + file);
            return new VirtualFileWrapper(file);
        };
    }

    public FileChooserDialog createFileChooser(FileChooserDescriptor descriptor, Project project, Component parent) {
        return p -> {
            File file = chosenFile;
            System.out.println(descriptor.getTitle() + " dialog: " + (file == null ? "cancelled" : file));
            return file == null ? new VirtualFile[0] : new VirtualFile[] {new VirtualFile(file)};
        };
    }
}
