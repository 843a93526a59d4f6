/*
 * Checks the first run when no cloud URL is stored. Opening the recording tool window leaves its
 * browser blank and posts a warning whose link opens the settings page. The test then fills that
 * page's text fields and checkbox, applies it, and checks the stored configuration and that the
 * same browser moved to the selenium page of the new cloud over https. The configuration service
 * is state shared with the components, so the user name stored before they start is what the page
 * later shows.
 */
package com.zalvavel.intellij.shared.settings;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;
import com.zalvavel.intellij.shared.PerfectoApplicationComponent;
import com.zalvavel.intellij.shared.settings.ui.PerfectoSettingsEntry;
import com.zalvavel.intellij.shared.toolwindows.MobileCloudRecordingToolWindowFactory;
import com.zalvavel.intellij.shared.toolwindows.context.RecordingToolWindowContextRegistry;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CloudSettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void missingCloudUrlLeadsToTheSettingsPageWhoseApplyOpensTheCloudPage() throws Exception {
        // Only the user name is stored before the component starts, so the page has a value to
        // show, while the cloud URL is left unset to get the blank page checked below.
        PerfectoCloudConfiguration configuration = ServiceManager.getService(PerfectoCloudConfiguration.class);
        configuration.setUserName("stored-user");
        new PerfectoApplicationComponent().initComponent();
        Project project = ProjectManager.getInstance().openProject(folder.newFolder("project"));
        ToolWindowEx toolWindow = ToolWindowManager.getInstance(project).registerToolWindow("Perfecto Lab");
        new MobileCloudRecordingToolWindowFactory().createToolWindowContent(project, toolWindow);
        // The same Browser object is checked again after Apply, so the new page must load into
        // this browser rather than a new one.
        Browser browser = ((BrowserView) RecordingToolWindowContextRegistry.getInstance().get(project).getBrowser().getComponent()).getBrowser();
        assertEquals("about:blank", browser.getURL());

        // Index 0 expects the missing-configuration warning to be the first notification on the
        // bus.
        Notification warning = Notifications.Bus.getNotifications().get(0);
        assertEquals("Missing Mobile Cloud Configuration", warning.getTitle());
        assertEquals(NotificationType.WARNING, warning.getType());
        // No page is open before the click, so the page read next can only have come from the
        // notification link.
        assertNull(ShowSettingsUtil.getInstance().getOpenPage());
        warning.clickLink("configureCloudSettings");
        assertTrue(warning.isExpired());

        // The page shows the stored values; typing marks it modified; Apply stores and announces them.
        PerfectoSettingsEntry page = (PerfectoSettingsEntry) ShowSettingsUtil.getInstance().getOpenPage();
        // Fields come in container order, and the assertions fix it as cloud URL, user name,
        // password, then the HTTPS checkbox at indexes 0 to 3.
        List<Component> fields = components(page.createComponent(), new ArrayList<Component>());
        JTextField cloudUrl = (JTextField) fields.get(0);
        assertEquals("stored-user", ((JTextField) fields.get(1)).getText());
        assertFalse(page.isModified());
        cloudUrl.setText("lab.example.test");
        // setText changes the text without any key event, so a typed event is sent to each
        // listener by hand to mark the page modified.
        for (KeyListener listener : cloudUrl.getKeyListeners()) {
            listener.keyTyped(new KeyEvent(cloudUrl, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 't'));
        }
        ((JTextField) fields.get(2)).setText("secret");
        ((JCheckBox) fields.get(3)).setSelected(true);
        assertTrue(page.isModified());

        page.apply();

        assertEquals("lab.example.test", configuration.getCloudUrl());
        assertEquals("secret", configuration.getPassword());
        assertTrue(configuration.isConnectUsingHttps());
        assertFalse(page.isModified());
        // startsWith leaves room for a query string after the path, and the scheme is https
        // because the checkbox was ticked.
        assertTrue(browser.getURL().startsWith("https://lab.example.test/nexperience/selenium.jsp"));
    }

    /**
     * Walks the tree depth first and collects text fields and checkboxes in the order
     * getComponents returns them. The type test runs first because a JTextField is itself a
     * Container, and a match is not searched further.
     */
    private static List<Component> components(Container container, List<Component> found) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextField || component instanceof JCheckBox) {
                found.add(component);
            } else if (component instanceof Container) {
                components((Container) component, found);
            }
        }
        return found;
    }
}
