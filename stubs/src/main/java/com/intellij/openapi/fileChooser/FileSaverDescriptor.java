// Stand-in for the IntelliJ Platform's FileSaverDescriptor.
package com.intellij.openapi.fileChooser;

public class FileSaverDescriptor extends FileChooserDescriptor {

    public FileSaverDescriptor(String title, String description, String... extensions) {
        super(title);
    }
}
