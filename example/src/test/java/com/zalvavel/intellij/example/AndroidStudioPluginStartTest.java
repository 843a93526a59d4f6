/*
 * Starts the IDE as Android Studio with a cloud URL already saved, and checks what the plugin sets
 * up. It checks how its two notification groups are shown and logged. Once a project is open, it
 * checks that the dashboard and recording tool windows each load their page with the Android
 * Studio container parameter and answer the container callback. It then drives the recording
 * actions and reads the scripts the recording browser ran. The cloud URL is set before start, so
 * the tool windows opened later build their page addresses from it.
 */
package com.zalvavel.intellij.example;

import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationsConfiguration;
import com.intellij.openapi.components.ServiceManager;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;
import com.zalvavel.intellij.shared.helpers.ProjectArtifactsRegistry;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;
import com.zalvavel.intellij.shared.toolwindows.context.DashboardToolWindowContextRegistry;
import com.zalvavel.intellij.shared.toolwindows.context.PerfectoLabToolWindowContext;
import com.zalvavel.intellij.shared.toolwindows.context.RecordingToolWindowContextRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AndroidStudioPluginStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void registersItsNotificationGroupsAndShowsBothToolWindowsForAndroidStudio() throws Exception {
        ServiceManager.getService(PerfectoCloudConfiguration.class).setCloudUrl("lab.example.test");
        StandInIde ide = new StandInIde("androidstudio");
        ide.start();

        NotificationsConfiguration notifications = ServiceManager.getService(NotificationsConfiguration.class);
        // The success group gets no popup but is still written to the event log, while the failure
        // group stays on screen as a sticky balloon.
        assertEquals(NotificationDisplayType.NONE, notifications.getDisplayType("Play Android application on Perfecto Cloud"));
        assertTrue(notifications.isShouldLog("Play Android application on Perfecto Cloud"));
        assertEquals(NotificationDisplayType.STICKY_BALLOON,
                notifications.getDisplayType("Play Android application on Perfecto Cloud (Failure)"));

        ide.openProject(folder.newFolder("project"));

        Browser dashboard = browser(DashboardToolWindowContextRegistry.getInstance(), ide);
        assertEquals("http://lab.example.test/nexperience/dashboard.jsp?autoWatch=true&container=androidStudio", dashboard.getURL());
        // invokeExternal calls the page-facing callback by name; both windows report the same
        // container name to their page.
        assertEquals("AndroidStudio", dashboard.invokeExternal("getApplicationContainerConfigurationCallback"));

        Browser recording = browser(RecordingToolWindowContextRegistry.getInstance(), ide);
        assertEquals("http://lab.example.test/nexperience/selenium.jsp?container=androidStudio", recording.getURL());
        assertEquals("AndroidStudio", recording.invokeExternal("getApplicationContainerConfigurationCallback"));

        // The IDEA plug-in's recording actions work here too; a hidden one is not performed.
        assertFalse(ide.perform("Perfecto.StopRecording").isVisible());
        assertFalse(recording.getExecutedScripts().contains("endRecording();"));
        ide.perform("Perfecto.StartRecording");
        assertTrue(recording.getExecutedScripts().contains("beginRecording();"));
        // Once recording has begun, Start turns hidden, so the two actions swap visibility with
        // the recording state.
        assertFalse(ide.perform("Perfecto.StartRecording").isVisible());
        ide.closeProject();
    }

    private static Browser browser(ProjectArtifactsRegistry<PerfectoLabToolWindowContext> registry, StandInIde ide) {
        // Unwraps the project's context for one window: its EmbeddableBrowser's component is a
        // BrowserView, whose Browser exposes the loaded URL and the scripts run so far.
        return ((BrowserView) registry.get(ide.project).getBrowser().getComponent()).getBrowser();
    }
}
