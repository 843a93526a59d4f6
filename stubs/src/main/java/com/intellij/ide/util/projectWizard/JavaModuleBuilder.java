// Stand-in for the IntelliJ Platform's JavaModuleBuilder: setupRootModel makes the content and source folders.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.util.Pair;
import java.io.File;
import java.util.List;

public abstract class JavaModuleBuilder {

    private String contentEntryPath;
    private List<Pair<String, String>> sourcePaths = List.of();

    public String getContentEntryPath() {
        return contentEntryPath;
    }

    public void setContentEntryPath(String contentEntryPath) {
        this.contentEntryPath = contentEntryPath;
    }

    // Each pair is a source folder path and its package prefix.
    public void setSourcePaths(List<Pair<String, String>> sourcePaths) {
        this.sourcePaths = sourcePaths;
    }

    public void setupRootModel(ModifiableRootModel rootModel) throws ConfigurationException {
        makeFolder(contentEntryPath);
        for (Pair<String, String> sourcePath : sourcePaths) {
            makeFolder(sourcePath.first);
            // The package prefix in each pair's second element is ignored here, while the
            // platform's builder sets it on the source folder.
            rootModel.addSourceFolder(sourcePath.first);
        }
    }

    private static void makeFolder(String path) throws ConfigurationException {
        File folder = new File(path);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new ConfigurationException("Cannot create folder " + path);
        }
    }

    public ModuleWizardStep[] createWizardSteps(WizardContext wizardContext, ModulesProvider modulesProvider) {
        return new ModuleWizardStep[0];
    }

    public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
        return null;
    }

    public abstract ModuleType<?> getModuleType();

    public abstract String getDescription();

    public abstract String getPresentableName();
}
