// Stand-in for the Android plug-in's AndroidModuleInfo: the application package of a module.
package com.android.tools.idea.model;

public class AndroidModuleInfo {

    private final String packageName;

    public AndroidModuleInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackage() {
        return packageName;
    }
}
