/*
 * Finds the built APK files of a module and pairs each one with the module and the application
 * package name of its Android facet. The facet list comes from a supplier function. By default it
 * reads only the project's application facets, so a module that has only a library facet is not
 * found. getDeployableApks first resolves the facet, then refreshes the module folder and scans
 * the build output folder for APKs, skipping unaligned ones.
 */
package com.zalvavel.intellij.androidstudio.playapp;

import com.google.common.base.Function;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.zalvavel.intellij.androidstudio.playapp.descriptors.ApkDeploymentDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.android.util.AndroidUtils;

public class ApkDeployablesGetter {
    private final Function<Project, List<AndroidFacetDescriptor>> androidFacetsGetter;

    /**
     * The default supplier asserts a non-null project and builds one descriptor for each
     * application facet, taking the package name from the facet's module info.
     */
    public ApkDeployablesGetter() {
        this(new Function<Project, List<AndroidFacetDescriptor>>() {
            @Nullable
            @Override
            public List<AndroidFacetDescriptor> apply(@Nullable Project project) {
                assert project != null;
                List<AndroidFacetDescriptor> descriptors = new ArrayList<AndroidFacetDescriptor>();
                for (AndroidFacet androidFacet : AndroidUtils.getApplicationFacets(project)) {
                    descriptors.add(new AndroidFacetDescriptor(androidFacet.getModule(), androidFacet.getAndroidModuleInfo().getPackage()));
                }
                return descriptors;
            }
        });
    }

    ApkDeployablesGetter(Function<Project, List<AndroidFacetDescriptor>> androidFacetsGetter) {
        this.androidFacetsGetter = androidFacetsGetter;
    }

    /**
     * The facet lookup runs before any scan, so a module with no matching facet fails with
     * IllegalStateException even when APKs exist. If there are no APKs, the set is empty. Every
     * descriptor in the set carries the same package name.
     */
    public Set<ApkDeploymentDescriptor> getDeployableApks(Module module) {
        AndroidFacetDescriptor androidFacet = findAndroidFacetForModule(module);
        Set<ApkDeploymentDescriptor> result = new HashSet<ApkDeploymentDescriptor>();
        for(VirtualFile apk : getApkFilesForModule(module)) {
            result.add(new ApkDeploymentDescriptor(apk, module, androidFacet.getPackage()));
        }
        return result;
    }

    /**
     * Matches modules by reference identity and returns the first matching descriptor.
     */
    private AndroidFacetDescriptor findAndroidFacetForModule(Module module) {
        for(AndroidFacetDescriptor facet : androidFacetsGetter.apply(module.getProject())) {
            if (facet.getModule() == module) {
                return facet;
            }
        }
        throw new IllegalStateException("Could not find AndroidFacet for module " + module.getName());
    }

    private Collection<VirtualFile> getApkFilesForModule(Module module) {
        // The module directory is taken as the parent folder of the module file.
        VirtualFile moduleDir = module.getModuleFile().getParent();

        // Force a refresh so newly built APKs are seen
        moduleDir.refresh(false, true);

        // Only the direct children of build/outputs/apk are examined, so subfolders are not
        // searched; if the folder is missing, the result is an empty collection.
        VirtualFile apkDir = moduleDir.findFileByRelativePath("build/outputs/apk");
        if (apkDir == null) {
            return Collections.emptySet();
        } else {
            Collection<VirtualFile> apkFiles = new HashSet<VirtualFile>();
            for(VirtualFile apkDirFile : apkDir.getChildren()) {
                if (isDeployableApk(apkDirFile)) {
                    apkFiles.add(apkDirFile);
                }
            }
            return apkFiles;
        }
    }

    /**
     * For example, app-debug.apk and APP.APK qualify, while app-debug-unaligned.apk is rejected,
     * and so is App-Unaligned.APK, because the name is lowercased before the suffix test.
     */
    private boolean isDeployableApk(VirtualFile file) {
        return isApk(file) && !isUnalignedApk(file);
    }

    private boolean isUnalignedApk(VirtualFile file) {
        return file.getName().toLowerCase().endsWith("-unaligned.apk");
    }

    private boolean isApk(VirtualFile file) {
        return "apk".equalsIgnoreCase(FilenameUtils.getExtension(file.getName()));
    }

    /**
     * Immutable pair of a module and its package name, as produced by the facet supplier.
     */
    static class AndroidFacetDescriptor {
        private final Module module;
        private final String packageName;

        AndroidFacetDescriptor(Module module, String packageName) {
            this.module = module;
            this.packageName = packageName;
        }

        String getPackage() {
            return packageName;
        }

        Module getModule() {
            return module;
        }
    }
}
