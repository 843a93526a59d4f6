/*
 * Wraps the platform's LocalFileSystem singleton behind an injectable object.
 */
package com.zalvavel.intellij.shared.project.wizard;

import com.intellij.openapi.vfs.LocalFileSystem;

public class LocalFileSystemProvider {
    public LocalFileSystem get() {
        return LocalFileSystem.getInstance();
    }
}
