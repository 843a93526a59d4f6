/*
 * Joins command parts by putting one space after each, so ["ps", "-p", "42"] gives "ps -p 42 " and
 * an empty list gives "".
 */
package com.zalvavel.intellij.systemtools;

import java.util.List;

public class SystemToolsHelper {

    public String systemToolCommandAsString(List<String> systemToolCommands) {
        final StringBuilder builder = new StringBuilder();
        for (String command : systemToolCommands) {
            builder.append(command).append(" ");
        }
        return builder.toString();
    }

}
