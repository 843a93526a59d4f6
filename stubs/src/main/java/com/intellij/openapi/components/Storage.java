// Stand-in for the IntelliJ Platform's @Storage: the file, e.g. "$APP_CONFIG$/X.xml", a state is kept in.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Storage {

    String id() default "";

    String file();
}
