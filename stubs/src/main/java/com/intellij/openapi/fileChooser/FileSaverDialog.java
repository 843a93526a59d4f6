// Stand-in for the IntelliJ Platform's FileSaverDialog.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;

public interface FileSaverDialog {

    VirtualFileWrapper save(VirtualFile baseDir, String filename);
}
