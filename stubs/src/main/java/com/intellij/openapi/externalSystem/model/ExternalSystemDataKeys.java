// Stand-in for the IntelliJ Platform's ExternalSystemDataKeys.
package com.intellij.openapi.externalSystem.model;

import com.intellij.openapi.util.Key;

public class ExternalSystemDataKeys {

    public static final Key<Boolean> NEWLY_CREATED_PROJECT = new Key<>("NEWLY_CREATED_PROJECT");
}
