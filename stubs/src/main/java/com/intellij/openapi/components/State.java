// Stand-in for the IntelliJ Platform's @State: names a persistent component and its storages.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface State {

    String name();

    Storage[] storages();
}
