// Stand-in for the IntelliJ Platform's XmlSerializerUtil: copyBean copies the bean properties (getter to setter).
package com.intellij.util.xmlb;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class XmlSerializerUtil {

    public static <T> void copyBean(T from, T to) {
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(from.getClass()).getPropertyDescriptors()) {
                // Only properties with both a getter and a setter are copied, whereas the IntelliJ
                // Platform's copyBean also copies public fields.
                if (property.getReadMethod() != null && property.getWriteMethod() != null) {
                    property.getWriteMethod().invoke(to, property.getReadMethod().invoke(from));
                }
            }
        } catch (IntrospectionException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + from.getClass().getName(), e);
        }
    }
}
