// Stand-in for the IntelliJ Platform's ModuleTypeManager: the registered module types by id.
package com.intellij.openapi.module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleTypeManager {

    private static final ModuleTypeManager instance = new ModuleTypeManager();

    private final Map<String, ModuleType<?>> moduleTypes = new ConcurrentHashMap<>();

    public static ModuleTypeManager getInstance() {
        return instance;
    }

    public ModuleType<?> findByID(String id) {
        return moduleTypes.get(id);
    }

    // Host: registers a module type under its id.
    public void registerModuleType(ModuleType<?> moduleType) {
        moduleTypes.put(moduleType.getId(), moduleType);
    }
}
