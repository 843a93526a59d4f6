// Stand-in for the IntelliJ Platform's VirtualFile, over a java.io.File (always read from disk, so refresh has nothing to do).
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class VirtualFile {

    private final File file;

    public VirtualFile(File file) {
        this.file = file.getAbsoluteFile();
    }

    static VirtualFile ifExists(File file) {
        return file.exists() ? new VirtualFile(file) : null;
    }

    public String getPath() {
        return file.getPath();
    }

    public String getName() {
        return file.getName();
    }

    public String getExtension() {
        int dot = getName().lastIndexOf('.');
        return dot < 0 ? null : getName().substring(dot + 1);
    }

    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new VirtualFile(parent);
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public VirtualFile findChild(String name) {
        return ifExists(new File(file, name));
    }

    public VirtualFile findFileByRelativePath(String relativePath) {
        return ifExists(new File(file, relativePath));
    }

    public VirtualFile[] getChildren() {
        File[] files = file.listFiles();
        if (files == null) {
            return new VirtualFile[0];
        }
        Arrays.sort(files);
        return Arrays.stream(files).map(VirtualFile::new).toArray(VirtualFile[]::new);
    }

    public void refresh(boolean asynchronous, boolean recursive) {
    }

    /**
     * The requestor is ignored and no write action is needed here, whereas changes to the IntelliJ
     * Platform's virtual file system must run inside a write action and hand the requestor on to
     * the change events.
     */
    public VirtualFile createChildData(Object requestor, String name) throws IOException {
        File child = new File(file, name);
        if (!child.createNewFile()) {
            throw new IOException("File already exists: " + child);
        }
        return new VirtualFile(child);
    }

    public void setBinaryContent(byte[] content) throws IOException {
        Files.write(file.toPath(), content);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VirtualFile && ((VirtualFile) o).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return getPath();
    }
}
