package com.zalvavel.intellij.androidstudio.playapp.descriptors;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * An APK of a module and the package name it is started by. Two descriptors of the same APK of
 * the same module are equal.
 */
public class ApkDeploymentDescriptor {
    private final VirtualFile apkFile;
    private final String apkPath;
    private final Module module;
    private final String packageName;

    public ApkDeploymentDescriptor(VirtualFile apkFile, Module module, String packageName) {
        this(apkFile, apkFile.getPath(), module, packageName);
    }

    public ApkDeploymentDescriptor(String apkPath, Module module, String packageName) {
        this(null, apkPath, module, packageName);
    }

    private ApkDeploymentDescriptor(VirtualFile apkFile, String apkPath, Module module, String packageName) {
        this.apkFile = apkFile;
        this.apkPath = apkPath;
        this.module = module;
        this.packageName = packageName;
    }

    /**
     * Null when the descriptor was made from an override location's path.
     */
    public VirtualFile getApkFile() {
        return apkFile;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApkDeploymentDescriptor that = (ApkDeploymentDescriptor) o;
        return apkPath.equals(that.apkPath) && module.equals(that.module);
    }

    @Override
    public int hashCode() {
        return 31 * apkPath.hashCode() + module.hashCode();
    }
}
