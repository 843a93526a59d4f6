/*
 * Lists the modules of a project that carry an Android facet. The module manager comes from a
 * supplier function: the public constructor binds it to the platform's per-project instance, and
 * the package-private constructor lets callers pass another one, for example in tests.
 */
package com.zalvavel.intellij.androidstudio.playapp;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.Function;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import org.jetbrains.android.facet.AndroidFacet;

public class AndroidModulesGetter {
    private final Function<Project, ModuleManager> moduleManagerSupplier;

    public AndroidModulesGetter() {
        this(new Function<Project, ModuleManager>() {
            @Nullable
            @Override
            public ModuleManager fun(Project project) {
                return ModuleManager.getInstance(project);
            }
        });
    }

    AndroidModulesGetter(Function<Project, ModuleManager> moduleManagerSupplier) {
        this.moduleManagerSupplier = moduleManagerSupplier;
    }

    /**
     * Results are collected in a HashSet, so the array has no duplicates and no fixed order; a
     * project without Android modules yields an empty array.
     */
    public Module[] getAndroidModules(Project project) {
        Set<Module> androidModules = new HashSet<Module>();
        for(Module module : moduleManagerSupplier.fun(project).getModules()) {
            if (isAndroidModule(module)) {
                androidModules.add(module);
            }
        }
        return androidModules.toArray(new Module[androidModules.size()]);
    }

    /**
     * Protected so that subclasses can change which modules count as Android.
     */
    protected boolean isAndroidModule(Module module) {
        return AndroidFacet.getInstance(module) != null;
    }
}
