// Stand-in for the Android plug-in's AndroidUtils: the Android facets of a project's modules.
package org.jetbrains.android.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.android.facet.AndroidFacet;

public class AndroidUtils {

    public static List<AndroidFacet> getApplicationFacets(Project project) {
        List<AndroidFacet> facets = new ArrayList<>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            AndroidFacet facet = AndroidFacet.getInstance(module);
            // Keeps every facet found, whereas the Android plug-in keeps only the facets of
            // application modules.
            if (facet != null) {
                facets.add(facet);
            }
        }
        return facets;
    }
}
