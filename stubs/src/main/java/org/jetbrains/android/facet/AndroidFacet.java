// Stand-in for the Android plug-in's AndroidFacet: marks a module as an Android application with its package.
package org.jetbrains.android.facet;

import com.android.tools.idea.model.AndroidModuleInfo;
import com.intellij.openapi.module.Module;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AndroidFacet {

    private static final Map<Module, AndroidFacet> facets = new ConcurrentHashMap<>();

    private final Module module;
    private final AndroidModuleInfo androidModuleInfo;

    private AndroidFacet(Module module, String packageName) {
        this.module = module;
        this.androidModuleInfo = new AndroidModuleInfo(packageName);
    }

    // Host: gives the module an Android facet with the application package.
    public static AndroidFacet addFacet(Module module, String packageName) {
        AndroidFacet facet = new AndroidFacet(module, packageName);
        facets.put(module, facet);
        return facet;
    }

    public static AndroidFacet getInstance(Module module) {
        return facets.get(module);
    }

    public Module getModule() {
        return module;
    }

    public AndroidModuleInfo getAndroidModuleInfo() {
        return androidModuleInfo;
    }
}
