/*
 * Builds a Swing form with three text rows and an HTTPS check box, and offers getters and setters
 * that read and write the widgets directly. A modified flag turns true when the user types in a
 * text field or clicks the check box. Setting values through the setters leaves the flag alone, so
 * a caller can fill the form from saved settings and later ask whether the user changed anything,
 * resetting the flag itself through setIsModified.
 */
package com.zalvavel.intellij.shared.settings.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * UI form for the cloud URL, the user name, the password and the HTTPS choice
 */
public class PerfectoCloudConfigurationUI {

    private JTextField cloudUrl;
    private JTextField userName;
    private JPasswordField password;
    private JCheckBox connectUsingHttpsCheckBox;
    private JPanel containerPanel;
    /**
     * False after construction; only user input or setIsModified changes it.
     */
    private boolean isModified;

    public PerfectoCloudConfigurationUI() {
        // Must run first, because the listeners below are attached to the fields it creates.
        $$$setupUI$$$();

        // One adapter shared by the three text fields; keyTyped fires for character input, not for
        // keys such as arrows or shift.
        KeyAdapter modifiedOnKeyTyped = new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                super.keyTyped(e);
                isModified = true;
            }
        };
        cloudUrl.addKeyListener(modifiedOnKeyTyped);
        userName.addKeyListener(modifiedOnKeyTyped);
        password.addKeyListener(modifiedOnKeyTyped);

        connectUsingHttpsCheckBox.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                isModified = true;
            }
        });
    }

    public JPanel getContainerPanel() {
        return containerPanel;
    }

    public String getCloudUrl() {
        return cloudUrl.getText();
    }

    /**
     * setText raises no key event, so filling the form from code does not mark it modified.
     */
    public void setCloudUrl(String newCloudUrl) {
        cloudUrl.setText(newCloudUrl);
    }

    public String getUserName() {
        return userName.getText();
    }

    public void setUsername(String newUserName) {
        userName.setText(newUserName);
    }

    /**
     * JPasswordField returns a char array; it is turned into a String here for the caller.
     */
    public String getPassword() {
        return new String(password.getPassword());
    }

    public void setPassword(String newPassword) {
        password.setText(newPassword);
    }

    public boolean isConnectUsingHttps() {
        return connectUsingHttpsCheckBox.isSelected();
    }

    public void setConnectUsingHttps(boolean isConnectUsingHttps) {
        connectUsingHttpsCheckBox.setSelected(isConnectUsingHttps);
    }

    /**
     * True if a field has been modified
     */
    public boolean isModified() {
        return isModified;
    }

    /**
     * Callers reset this to false after loading or applying values so that the next check reflects
     * only new user input.
     */
    public void setIsModified(boolean isModified) {
        this.isModified = isModified;
    }

    /**
     * Build the form components and lay them out in the grid
     */
    private void $$$setupUI$$$() {
        JPanel rootPanel = new JPanel();
        containerPanel = rootPanel;
        // The root has two rows in one column: the settings panel on top, and a spacer below.
        rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));

        JPanel settingsPanel = new JPanel();
        // Four rows by two columns: three label and field rows, then the check box row.
        settingsPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(settingsPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        cloudUrl = new JTextField();
        addRow(settingsPanel, 0, "Cloud URL:", cloudUrl);
        userName = new JTextField();
        addRow(settingsPanel, 1, "User Name:", userName);
        password = new JPasswordField();
        addRow(settingsPanel, 2, "Password:", password);

        connectUsingHttpsCheckBox = new JCheckBox();
        connectUsingHttpsCheckBox.setText("Connect using HTTPS");
        // The check box spans both columns of row 3 and keeps its natural size, anchored left.
        settingsPanel.add(connectUsingHttpsCheckBox, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        // The spacer wants to grow vertically, so it takes the extra height and keeps the settings
        // packed at the top.
        rootPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * Puts a fixed-size label in column 0 and the field in column 1 of the given row.
     */
    private void addRow(JPanel settingsPanel, int row, String label, JTextField field) {
        JLabel fieldLabel = new JLabel();
        fieldLabel.setText(label);
        settingsPanel.add(fieldLabel, new GridConstraints(row, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // The field fills its cell horizontally and wants to grow, with a preferred width of 150
        // and the default height.
        settingsPanel.add(field, new GridConstraints(row, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    }

    /**
     * Returns the same panel as getContainerPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return containerPanel;
    }
}
