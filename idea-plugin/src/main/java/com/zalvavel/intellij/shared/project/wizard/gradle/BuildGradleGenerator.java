/*
 * Writes a build.gradle file into a module directory, copied byte for byte from the classpath
 * resource /templates/gradle/build_gradle. The module directory must already be visible to the
 * local virtual file system when generate is called.
 */
package com.zalvavel.intellij.shared.project.wizard.gradle;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.zalvavel.intellij.shared.project.wizard.LocalFileSystemProvider;
import com.zalvavel.intellij.shared.project.wizard.codegen.CodeGenerator;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class BuildGradleGenerator implements CodeGenerator<IOException> {
    private final LocalFileSystem fileSystem;

    public BuildGradleGenerator(LocalFileSystemProvider localFileSystemProvider) {
        fileSystem = localFileSystemProvider.get();
    }

    @Override
    public void generate(String modulePath) throws IOException {
        VirtualFile moduleRoot = fileSystem.findFileByPath(modulePath);

        // This generator is passed as the requestor of the file creation.
        VirtualFile buildGradle = moduleRoot.createChildData(this, "build.gradle");
        buildGradle.setBinaryContent(IOUtils.toByteArray(getClass().getResource("/templates/gradle/build_gradle")));
    }
}
