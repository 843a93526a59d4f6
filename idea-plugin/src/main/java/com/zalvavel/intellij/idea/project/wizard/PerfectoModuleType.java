/*
 * Declares the Perfecto module kind as a Java module type under one fixed id, and links it to
 * PerfectoModuleBuilder through createModuleBuilder, along with its display name, description and
 * icon.
 */
package com.zalvavel.intellij.idea.project.wizard;

import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class PerfectoModuleType extends JavaModuleType {

    /**
     * This id must match the one passed to the superclass, because getModuleType finds the
     * registered instance by it.
     */
    private static final String PERFECTO_MODULE_TYPE_ID = "PERFECTO_MODULE_TYPE";

    public static ModuleType getModuleType() {
        // Returns null if no module type is registered under this id.
        return ModuleTypeManager.getInstance().findByID(PERFECTO_MODULE_TYPE_ID);
    }

    public PerfectoModuleType() {
        super(PERFECTO_MODULE_TYPE_ID);
    }

    @NotNull
    @Override
    public PerfectoModuleBuilder createModuleBuilder() {
        return new PerfectoModuleBuilder();
    }

    @NotNull
    @Override
    public String getName() {
        return "Perfecto Lab Module";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "Perfecto Lab Module";
    }

    @Override
    public Icon getBigIcon() {
        return IconLoader.getIcon("/icons/perfecto_mobile.png");
    }

    @Override
    public Icon getNodeIcon(@Deprecated boolean isOpened) {
        // The same icon is used whether the node is open or closed.
        return getBigIcon();
    }

}
