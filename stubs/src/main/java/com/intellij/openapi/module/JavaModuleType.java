// Stand-in for the IntelliJ Platform's JavaModuleType: the base of Java-like module types.
package com.intellij.openapi.module;

import com.intellij.ide.util.projectWizard.JavaModuleBuilder;

public abstract class JavaModuleType extends ModuleType<JavaModuleBuilder> {

    public JavaModuleType(String id) {
        super(id);
    }
}
