/*
 * Starts the IDE as IntelliJ IDEA, checks the plugin's registrations, then follows one project
 * from open to close. Opening it with no cloud URL posts the missing-configuration warning and
 * still creates the recording tool window context. A recording request on the project's message
 * bus reaches the project's state handler. Persisting a connector configuration creates the
 * connector file. Closing the project must delete that file and drop the project's entries from
 * the registries.
 */
package com.zalvavel.intellij.example;

import com.intellij.notification.Notifications;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.project.Project;
import com.zalvavel.intellij.connector.ConnectorConfiguration;
import com.zalvavel.intellij.connector.ConnectorFilePathProvider;
import com.zalvavel.intellij.idea.project.wizard.PerfectoModuleType;
import com.zalvavel.intellij.shared.recording.RecordingConnectorRegistry;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandler;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandlerRegistry;
import com.zalvavel.intellij.shared.recording.state.SetRecordingStateRequestNotifier;
import com.zalvavel.intellij.shared.settings.ui.PerfectoSettingsEntry;
import com.zalvavel.intellij.shared.toolwindows.context.RecordingToolWindowContextRegistry;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IdeaPluginStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsFromPluginXmlAndDropsTheProjectsEntriesOnClose() throws Exception {
        StandInIde ide = new StandInIde("idea");
        ide.start();

        assertTrue(ide.configurables.get(0) instanceof PerfectoSettingsEntry);
        assertTrue(ModuleTypeManager.getInstance().findByID("PERFECTO_MODULE_TYPE") instanceof PerfectoModuleType);
        // Exactly the two recording actions are registered, in this order.
        assertEquals("[Perfecto.StartRecording, Perfecto.StopRecording]", ide.actions.keySet().toString());

        // Showing the tool window with no cloud URL asks for settings; the application component posts the warning.
        ide.openProject(folder.newFolder("project"));
        Project project = ide.project;
        // Index 0 requires this warning to be the first notification posted during start and open.
        assertEquals("Missing Mobile Cloud Configuration", Notifications.Bus.getNotifications().get(0).getTitle());
        assertNotNull(RecordingToolWindowContextRegistry.getInstance().get(project));

        // Only the request is published; syncPublisher delivers it at once, so the handler already
        // reports ENABLED on the next line.
        project.getMessageBus().syncPublisher(SetRecordingStateRequestNotifier.SET_RECORDING_STATE_REQUEST_TOPIC)
                .requestSetRecordingState(RecordingStateHandler.RecordingState.ENABLED);
        RecordingStateHandler handler = RecordingStateHandlerRegistry.getInstance().get(project);
        assertEquals(RecordingStateHandler.RecordingState.ENABLED, handler.getCurrentRecordingState());

        ConnectorConfiguration configuration = new ConnectorConfiguration();
        configuration.setExecutionId("exec-1");
        RecordingConnectorRegistry.getInstance().get(project).persistConnectorConfiguration(configuration);
        // The path is computed from the current process ID, supplied by the lambda, so this
        // provider points at the file that was just persisted.
        File connectorFile = new File(new ConnectorFilePathProvider(() -> ProcessHandle.current().pid()).getConnectorFilePath());
        assertTrue(connectorFile.exists());

        ide.closeProject();

        assertFalse(connectorFile.exists());
        assertNull(RecordingToolWindowContextRegistry.getInstance().get(project));
        // The context registry answers null for a closed project, while the handler registry hands
        // out a handler other than the old one, showing the old one was dropped.
        assertNotSame(handler, RecordingStateHandlerRegistry.getInstance().get(project));
    }
}
