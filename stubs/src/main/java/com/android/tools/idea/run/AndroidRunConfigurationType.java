// Stand-in for the Android plug-in's AndroidRunConfigurationType.
package com.android.tools.idea.run;

import com.intellij.execution.configurations.ConfigurationType;

public class AndroidRunConfigurationType implements ConfigurationType {
}
