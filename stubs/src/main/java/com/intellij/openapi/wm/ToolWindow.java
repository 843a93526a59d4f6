// Stand-in for the IntelliJ Platform's ToolWindow: a Swing panel and a visible flag the host sets.
package com.intellij.openapi.wm;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ToolWindow {

    private final JPanel component = new JPanel(new BorderLayout());
    private volatile boolean visible;

    public JComponent getComponent() {
        return component;
    }

    public boolean isVisible() {
        return visible;
    }

    // Host: shows or hides the tool window.
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
