// Stand-in for the IntelliJ Platform's ToolWindowEx: also keeps the actions in its title bar.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.wm.ToolWindow;

public class ToolWindowEx extends ToolWindow {

    private AnAction[] titleActions = new AnAction[0];

    public void setTitleActions(AnAction... actions) {
        titleActions = actions;
    }

    public AnAction[] getTitleActions() {
        return titleActions;
    }
}
