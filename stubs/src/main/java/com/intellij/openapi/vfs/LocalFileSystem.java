// Stand-in for the IntelliJ Platform's LocalFileSystem: finds files on disk.
package com.intellij.openapi.vfs;

import java.io.File;

public class LocalFileSystem {

    private static final LocalFileSystem instance = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return instance;
    }

    public VirtualFile findFileByPath(String path) {
        return VirtualFile.ifExists(new File(path));
    }
}
