// Stand-in for the IntelliJ Platform's ModulesProvider (passed along to wizard steps; nothing here reads it).
package com.intellij.openapi.roots.ui.configuration;

public interface ModulesProvider {
}
