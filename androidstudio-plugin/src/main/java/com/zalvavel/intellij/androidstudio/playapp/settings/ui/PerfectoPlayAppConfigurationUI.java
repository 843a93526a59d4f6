/*
 * Builds a settings form with three text fields and three checkboxes, lays it out in a
 * GridLayoutManager grid, and exposes each value through getter and setter pairs. The constructor
 * first creates the components, then adds two kinds of listeners. Key and action listeners only
 * raise the shared isModified flag. Item listeners enable or disable the text fields to match the
 * checkboxes. Callers read and write values through the accessors and poll isModified to learn
 * whether the user edited the form. The setters do not raise that flag, but setSelected still
 * fires the item listeners, so loading values also updates which fields are enabled.
 */
package com.zalvavel.intellij.androidstudio.playapp.settings.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * UI form
 */
public class PerfectoPlayAppConfigurationUI {

    /**
     * Every component field is assigned inside $$$setupUI$$$ and is null until that method has
     * run.
     */
    private JCheckBox overrideApkLocationCheckBox;
    private JTextField apkLocation;
    private JTextField buildTasks;
    private JCheckBox disableGradleCheckBox;
    private JCheckBox overrideDefaultBuildTasksCheckBox;
    private JTextField packageName;
    private JPanel containerPanel;
    /**
     * Shared by all six edit listeners, which only ever set it to true; setIsModified is the only
     * way to lower it again.
     */
    private boolean isModified;

    public PerfectoPlayAppConfigurationUI(){
        // Must run before any listener is added, because it creates every component the lines
        // below dereference; moving it later would throw NullPointerException.
        $$$setupUI$$$();

        // keyTyped fires only for keystrokes, so setApkLocation and other setText calls leave
        // isModified unchanged; the same holds for the two key listeners below.
        apkLocation.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                super.keyTyped(e);
                isModified = true;
            }
        });

        buildTasks.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                super.keyTyped(e);
                isModified = true;
            }
        });

        packageName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                super.keyTyped(e);
                isModified = true;
            }
        });

        // Both the APK path and the package name follow this one checkbox; they start disabled in
        // $$$setupUI$$$, which matches the box's unchecked initial state.
        overrideApkLocationCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    apkLocation.setEnabled(true);
                    packageName.setEnabled(true);
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    apkLocation.setEnabled(false);
                    packageName.setEnabled(false);
                }
            }
        });

        // Enables buildTasks without looking at disableGradleCheckBox, so when loading both values
        // call setDisableGradleExecution after setOverrideDefaultBuildTasks to let the Gradle box
        // decide last; with both true in that order buildTasks ends disabled.
        overrideDefaultBuildTasksCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    buildTasks.setEnabled(true);
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    buildTasks.setEnabled(false);
                }
            }
        });

        // Selecting locks out both build-task controls regardless of the override box; deselecting
        // gives the override box back and restores the field only when that box is checked.
        disableGradleCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    overrideDefaultBuildTasksCheckBox.setEnabled(false);
                    buildTasks.setEnabled(false);
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    overrideDefaultBuildTasksCheckBox.setEnabled(true);
                    // Example: override on, then disable on and off again re-enables buildTasks;
                    // with override off, buildTasks stays disabled after disable is unchecked.
                    if(overrideDefaultBuildTasksCheckBox.isSelected())
                    {
                        buildTasks.setEnabled(true);
                    }
                }
            }
        });

        // ActionEvents come from user clicks, not from setSelected, so the three checkbox setters
        // never mark the form modified even though the item listeners above still run.
        overrideApkLocationCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                isModified = true;
            }
        });

        overrideDefaultBuildTasksCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                isModified = true;
            }
        });

        disableGradleCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                isModified = true;
            }
        });
    }

    /**
     * Get the container panel itself
     */
    public JPanel getContainerPanel() {
        return containerPanel;
    }

    /**
     * Get the saved apk location from text box
     */
    public String getApkLocation() {
        // Returns the text whether or not the field is enabled, so a path left in the field while
        // the override is off is still reported.
        return apkLocation.getText();
    }

    /**
     * Set the text box with a saved apk location
     * @param newApkLocation
     */
    public void setApkLocation(String newApkLocation) {
        apkLocation.setText(newApkLocation);
    }

    /**
     * Get the saved apk package name
     */
    public String getPackageName() {
        return packageName.getText();
    }

    /**
     * Set the text box with a package name
     * @param newPackageName
     */
    public void setPackageName(String newPackageName) {
        packageName.setText(newPackageName);
    }

    /**
     * Get build tasks
     */
    public String getBuildTasks() {
        return buildTasks.getText();
    }

    /**
     * Set build tasks
     * @param newBuildTasks
     */
    public void setBuildTasks(String newBuildTasks) {
        buildTasks.setText(newBuildTasks);
    }

    /**
     * Is override apk location
     * @return if override
     */
    public boolean isOverrideApkLocation() {
        return overrideApkLocationCheckBox.isSelected();
    }

    /**
     * Set override apk location
     * @param isOverrideApkLocation
     */
    public void setOverrideApkLocation(boolean isOverrideApkLocation) {
        // setSelected fires itemStateChanged only when the state actually changes, so passing true
        // on an unchecked box also enables apkLocation and packageName, while false on an already
        // unchecked box does nothing.
        overrideApkLocationCheckBox.setSelected(isOverrideApkLocation);
    }

    /**
     * Disable gradle tasks run
     */
    public boolean isDisableGradleExecution() {
        return disableGradleCheckBox.isSelected();
    }

    /**
     * Set disable gradle tasks run
     * @param isDisableGradleExecution
     */
    public void setDisableGradleExecution(boolean isDisableGradleExecution) {
        // Through the item listener, true disables the override-build-tasks box and buildTasks;
        // false re-enables the box and, only if it is checked, the field.
        disableGradleCheckBox.setSelected(isDisableGradleExecution);
    }

    /**
     * Is override default build tasks
     */
    public boolean isOverrideDefaultBuildTasks() {
        return overrideDefaultBuildTasksCheckBox.isSelected();
    }

    /**
     * Set override build tasks
     * @param isOverrideDefaultBuildTasks
     */
    public void setOverrideDefaultBuildTasks(boolean isOverrideDefaultBuildTasks) {
        overrideDefaultBuildTasksCheckBox.setSelected(isOverrideDefaultBuildTasks);
    }

    /**
     * True if a field has been modified
     */
    public boolean isModified() {
        return isModified;
    }

    /**
     * Set isModified
     * @param isModified
     */
    public void setIsModified(boolean isModified) {
        // Listeners never clear the flag, so once it is true it stays true until this is called
        // with false.
        this.isModified = isModified;
    }

    /**
     * Replace the override apk location checkbox
     * @param overrideApkLocationCheckBox
     */
    public void setOverrideApkLocationCheckBox(JCheckBox overrideApkLocationCheckBox) {
        // Only the field is swapped: the given box is not placed in settingsPanel and has none of
        // the constructor's listeners, yet isOverrideApkLocation, setOverrideApkLocation and
        // getOverrideApkLocationCheckBox then act on it while the original box stays in the
        // layout.
        this.overrideApkLocationCheckBox = overrideApkLocationCheckBox;
    }

    /**
     * Set disable checkbox
     * @param disableGradleExecutionCheckBox
     */
    public void setDisableGradleExecutionCheckBox(JCheckBox disableGradleExecutionCheckBox) {
        // The listener that disables the build-task controls stays on the original box, so
        // setDisableGradleExecution afterwards changes only the given box's own state.
        disableGradleCheckBox = disableGradleExecutionCheckBox;
    }

    /**
     * Get the apk location text field
     */
    public JTextField getApkLocationField() {
        // Returns the live component, so callers can change its text or enabled state directly;
        // such changes do not raise isModified.
        return apkLocation;
    }

    /**
     * Get the package name text field
     */
    public JTextField getPackageNameField() {
        return packageName;
    }

    /**
     * Get the build tasks text field
     */
    public JTextField getBuildTasksField() {
        return buildTasks;
    }

    /**
     * Get override apk location checkbox
     */
    public JCheckBox getOverrideApkLocationCheckBox() {
        return overrideApkLocationCheckBox;
    }

    /**
     * Build the form components and lay them out in the grid
     */
    private void $$$setupUI$$$() {
        JPanel rootPanel = new JPanel();
        // Assigned before anything is added, so getContainerPanel and $$$getRootComponent$$$
        // return this same root panel.
        containerPanel = rootPanel;
        // The root is 4 rows by 1 column: settings on row 0, two empty panels on rows 1 and 2, and
        // a vertical spacer on row 3.
        rootPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));

        Container settingsPanel = new JPanel();
        // 7 rows by 3 columns, in row order: APK override box, APK location, package name, disable
        // Gradle, override build tasks, build tasks, example text. Only the APK field reaches
        // column 2, by spanning columns 1 and 2.
        settingsPanel.setLayout(new GridLayoutManager(7, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(settingsPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        JLabel apkLocationLabel = new JLabel();
        apkLocationLabel.setText("APK Location:");
        settingsPanel.add(apkLocationLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        JTextField apkLocationField = new JTextField();
        apkLocation = apkLocationField;
        // Disabled to match the unchecked override box; only a SELECTED item event on that box
        // enables it.
        apkLocationField.setEnabled(false);
        apkLocationField.setToolTipText("");
        // Fills its cells horizontally and can grow, with a preferred width of 150.
        settingsPanel.add(apkLocationField, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        JLabel buildTasksLabel = new JLabel();
        buildTasksLabel.setText("Build Tasks:");
        settingsPanel.add(buildTasksLabel, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        JCheckBox overrideApkLocationBox = new JCheckBox();
        overrideApkLocationCheckBox = overrideApkLocationBox;
        overrideApkLocationBox.setToolTipText("Override the default APK location of the module");
        overrideApkLocationBox.setText("Override APK Location");
        settingsPanel.add(overrideApkLocationBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // Each checkbox row gets a horizontal spacer in column 1 that takes the extra width, so
        // the checkbox keeps its natural size at the left.
        settingsPanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));

        JCheckBox overrideBuildTasksBox = new JCheckBox();
        overrideDefaultBuildTasksCheckBox = overrideBuildTasksBox;
        overrideBuildTasksBox.setToolTipText("Override the default build tasks of the Run On Cloud");
        overrideBuildTasksBox.setText("Override Default Build Tasks");
        settingsPanel.add(overrideBuildTasksBox, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        settingsPanel.add(new Spacer(), new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));

        JTextField buildTasksField = new JTextField();
        buildTasks = buildTasksField;
        // Disabled at start for the same reason as the APK field; setEditable(true) means it
        // accepts typing once a listener enables it.
        buildTasksField.setEnabled(false);
        buildTasksField.setEditable(true);
        settingsPanel.add(buildTasksField, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        JLabel packageNameLabel = new JLabel();
        packageNameLabel.setText("Package Name:");
        packageNameLabel.setToolTipText("Package name of the application");
        settingsPanel.add(packageNameLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        JTextField packageNameField = new JTextField();
        packageName = packageNameField;
        packageNameField.setEnabled(false);
        settingsPanel.add(packageNameField, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        JCheckBox disableGradleBox = new JCheckBox();
        disableGradleCheckBox = disableGradleBox;
        disableGradleBox.setText("Disable Gradle Execution");
        settingsPanel.add(disableGradleBox, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        settingsPanel.add(new Spacer(), new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));

        JLabel buildTasksExampleLabel = new JLabel();
        // Sits in column 1 directly under buildTasks.
        buildTasksExampleLabel.setText("For example: clean,build,assembleDebug");
        settingsPanel.add(buildTasksExampleLabel, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        Container firstEmptyPanel = new JPanel();
        firstEmptyPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(firstEmptyPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        Container secondEmptyPanel = new JPanel();
        secondEmptyPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(secondEmptyPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        // This spacer can grow vertically and wants to, so it takes the spare height below the
        // other rows and keeps the settings at the top.
        rootPanel.add(new Spacer(), new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * Returns the same panel as getContainerPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return containerPanel;
    }
}
