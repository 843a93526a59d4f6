/*
 * Chooses the template set for a project type. Each type gets its own entry test class plus the
 * same two helper classes, all copied by a TemplateCodeGenerator that shares one LocalFileSystem.
 */
package com.zalvavel.intellij.shared.project.wizard.codegen;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.zalvavel.intellij.shared.project.wizard.LocalFileSystemProvider;
import com.zalvavel.intellij.shared.project.wizard.PerfectoProjectType;

import java.io.IOException;

public class ProjectSourceCodeGeneratorFactory {
    private final LocalFileSystem fileSystem;

    public ProjectSourceCodeGeneratorFactory(LocalFileSystemProvider fileSystemProvider) {
        // The file system is fetched once here and reused by every generator this factory creates.
        this.fileSystem = fileSystemProvider.get();
    }

    public CodeGenerator<IOException> createGenerator(PerfectoProjectType projectType) {
        switch (projectType) {
            case APPIUM_JAVA:
                return new TemplateCodeGenerator(fileSystem, "AppiumTest.java",
                        "PerfectoLabUtils.java", "WindTunnelUtils.java");
            case SELENIUM_JAVA:
                return new TemplateCodeGenerator(fileSystem, "RemoteWebDriverTest.java",
                        "PerfectoLabUtils.java", "WindTunnelUtils.java");
        }

        // Reached only for a type without a case above, since every case returns.
        throw new IllegalArgumentException("Unsupported project type: " +projectType);
    }
}
