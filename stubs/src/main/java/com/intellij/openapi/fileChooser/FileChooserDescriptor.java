// Stand-in for the IntelliJ Platform's FileChooserDescriptor: what a file dialog is for.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {

    private final String title;

    public FileChooserDescriptor(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
