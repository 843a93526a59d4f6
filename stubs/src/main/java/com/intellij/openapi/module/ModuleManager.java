// Stand-in for the IntelliJ Platform's ModuleManager: a project's modules; the host adds them.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleManager {

    private final Project project;
    private final List<Module> modules = new CopyOnWriteArrayList<>();

    private ModuleManager(Project project) {
        this.project = project;
    }

    public static ModuleManager getInstance(Project project) {
        return project.getService(ModuleManager.class, ModuleManager::new);
    }

    public Module[] getModules() {
        return modules.toArray(new Module[0]);
    }

    // Host: adds a module whose file <name>.iml is made in the folder.
    public Module addModule(String name, File folder) {
        File moduleFile = new File(folder, name + ".iml");
        try {
            folder.mkdirs();
            moduleFile.createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Module module = new Module(name, project, new VirtualFile(moduleFile));
        modules.add(module);
        return module;
    }
}
