/*
 * Copies named classpath resources from /templates/java/ into a directory, giving each output file
 * the same name as its template.
 */
package com.zalvavel.intellij.shared.project.wizard.codegen;

import com.google.common.collect.ImmutableList;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

class TemplateCodeGenerator implements CodeGenerator<IOException> {
    private final ImmutableList<String> codeTemplateNames;
    private final LocalFileSystem fileSystem;

    TemplateCodeGenerator(LocalFileSystem fileSystem, String... codeTemplateNames) {
        // The list keeps the argument order, so files are written in the order the factory passes
        // the names.
        this.codeTemplateNames = ImmutableList.copyOf(codeTemplateNames);
        this.fileSystem = fileSystem;
    }

    @Override
    public void generate(String path) throws IOException {
        for (String templateName : codeTemplateNames) {
            generateFromTemplate(path, templateName, templateName);
        }
    }

    /**
     * Resolves the target directory by path, creates a child with the given name and writes the
     * resource bytes into it. For example, "AppiumTest.java" is read from
     * /templates/java/AppiumTest.java. The directory must already exist in the virtual file
     * system.
     */
    private void generateFromTemplate(String path, String templatePath, String fileName) throws IOException {
        VirtualFile generatedFile = fileSystem
                .findFileByPath(path)
                .createChildData(this, fileName);

        generatedFile.setBinaryContent(IOUtils.toByteArray(getClass()
                .getResource("/templates/java/" + templatePath)));
    }
}
