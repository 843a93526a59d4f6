/*
 * Handles the recording tool window's page callbacks for one project. When the page reports an
 * execution ID, it writes a connector configuration holding the cloud host and that ID, replays
 * the project's current recording state to the page, and registers the ID; logging out undoes
 * these steps. Recording state reaches the page only as one of two JavaScript calls, sent both on
 * direct updates and whenever the project's message bus announces a state change. Recorded lines
 * go into the open Java editor through a new inserter each time. The second constructor takes
 * every collaborator; the first fills them from the application-wide instances.
 */
package com.zalvavel.intellij.shared.toolwindows;

import com.intellij.ide.browsers.BrowserLauncher;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.zalvavel.intellij.connector.ConnectorConfiguration;
import com.zalvavel.intellij.connector.impl.server.ServerSideLocalFileSystemConnector;
import com.zalvavel.intellij.shared.menu.ui.StopRecordingAction;
import com.zalvavel.intellij.shared.recording.RecordingConnectorRegistry;
import com.zalvavel.intellij.shared.recording.state.RecordingStateChangedNotifier;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandler;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandlerRegistry;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.toolwindows.context.ExecutionIdRegistry;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class MobileCloudRecordingCallbackHandler extends AbstractMobileCloudCallbackHandler
        implements RecordingStateChangedNotifier {

    private static final Logger logger = Logger.getInstance(MobileCloudRecordingCallbackHandler.class);

    /**
     * Prefix of the page name; the IDE container's parameter is appended to it.
     */
    private static final String SELENIUM_URL = "selenium.jsp?container=";

    private final PerfectoCloudConfigurationManager configurationManager;
    private final RecordingConnectorRegistry connectorRegistry;
    private final RecordingStateHandlerRegistry recordingStateHandlerRegistry;
    private final ExecutionIdRegistry executionIdRegistry;
    private final BrowserLauncher browserLauncher;

    public MobileCloudRecordingCallbackHandler(final Project project) {
        this(project, new PerfectoCloudConfigurationManager(), RecordingConnectorRegistry.getInstance(),
                RecordingStateHandlerRegistry.getInstance(), ExecutionIdRegistry.getInstance(),
                BrowserLauncher.getInstance());
    }

    public MobileCloudRecordingCallbackHandler(final Project project,
                                               final PerfectoCloudConfigurationManager configurationManager,
                                               final RecordingConnectorRegistry connectorRegistry,
                                               final RecordingStateHandlerRegistry recordingStateHandlerRegistry,
                                               final ExecutionIdRegistry executionIdRegistry,
                                               final BrowserLauncher browserLauncher) {
        super(project);

        this.configurationManager = configurationManager;
        this.connectorRegistry = connectorRegistry;
        this.recordingStateHandlerRegistry = recordingStateHandlerRegistry;
        this.executionIdRegistry = executionIdRegistry;
        this.browserLauncher = browserLauncher;

        // Subscribes this handler to the project's bus, so every published state change runs
        // recordingStateChanged and reaches the page.
        project.getMessageBus().connect().subscribe(RecordingStateChangedNotifier.RECORDING_STATE_CHANGED_TOPIC, this);
    }

    @Override
    public String getContainerJspName() {
        // For example, the parameter androidStudio yields selenium.jsp?container=androidStudio.
        return SELENIUM_URL + ideContainer.getUrlContainerParameter();
    }

    /**
     * Logs the recorded line, then hands it to insertLine unchanged.
     */
    public void recordLine(final String lineToRecord) {
        logger.info(String.format("Recording line [%s] for project [%s]", lineToRecord, project.getName()));
        insertLine(lineToRecord);
    }

    public void insertLine(String lineToInsert) {
        logger.info(String.format("Inserting line [%s] for project [%s]", lineToInsert, project.getName()));
        // A new inserter is created on each call through the factory method below, so overriding
        // that method replaces the inserter used.
        newRecordedLineInserter().inOpenOnFocusJavaEditor(project, lineToInsert);
    }

    public RecordedLineInserter newRecordedLineInserter() {
        return new RecordedLineInserter();
    }

    /**
     * Removes the connector configuration, tells the page to end recording, runs the stop action
     * and finally forgets the execution ID. A dispose failure is only logged, so the remaining
     * steps still run.
     */
    public void logOut() {
        logger.info(String.format("Logging out for project [%s]", project.getName()));
        disposeOldConnectorConfiguration();
        updateRecording(RecordingStateHandler.RecordingState.DISABLED);
        // The action is invoked with a null event.
        newStopRecordingAction().actionPerformed(null);

        executionIdRegistry.unregister(project);
    }

    public StopRecordingAction newStopRecordingAction() {
        return new StopRecordingAction();
    }

    public void startRemoteAccess(final String seleniumText) {
        logger.info("startRemoteAccess called");
        try {
            // Any os.name starting with mac in any letter case picks the open command; every other
            // system goes through rundll32.
            boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
            ProcessBuilder pb;
            if (isMac) {
                pb = new ProcessBuilder("open", seleniumText);
            } else {
                pb = new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", seleniumText);
            }
            // The process is started and not waited on; any failure here is logged and printed,
            // not rethrown.
            pb.start();
        } catch (Exception e) {
            logger.error("Can't start PerfectoHelper: " + e.getMessage() + seleniumText);
            e.printStackTrace();
        }
    }

    public void openLinkInBrowser(final String remoteLink) {
        browserLauncher.open(remoteLink);
    }

    /**
     * The connector file is written first, then the page receives the handler's current state so
     * it matches the IDE's recording toggle, and the ID is registered last.
     */
    public void readyToRun(final String executionId) {
        logger.info(String.format("Signaling ready to run for project [%s], execution ID [%s]", project.getName(), executionId));
        initConnector(executionId);
        updateRecording(recordingStateHandlerRegistry.get(project).getCurrentRecordingState());
        executionIdRegistry.register(project, executionId);
    }

    @Override
    public void recordingStateChanged(RecordingStateHandler.RecordingState newState) {
        updateRecording(newState);
    }

    private void updateRecording(final RecordingStateHandler.RecordingState recordingState) {
        // ENABLED sends beginRecording(); DISABLED or any other state sends endRecording().
        boolean isRecording = recordingState == RecordingStateHandler.RecordingState.ENABLED;
        final String script = isRecording ? "beginRecording();" : "endRecording();";

        logger.info(String.format("Executing script [%s] for project [%s]", script, project.getName()));
        browser.executeJavaScript(script);
    }

    /**
     * The old configuration is disposed before the new one is written. A failure to persist is
     * rethrown unchecked to the caller of readyToRun, whereas dispose failures are only logged.
     */
    private void initConnector(final String executionId) {
        disposeOldConnectorConfiguration();
        final ConnectorConfiguration connectorConfiguration = createConnectorConfiguration(executionId);
        try {
            logger.info(String.format("Creating connector configuration [%s] for project [%s]", connectorConfiguration.toString(), project.getName()));
            getConnector().persistConnectorConfiguration(connectorConfiguration);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void disposeOldConnectorConfiguration() {
        try {
            logger.info(String.format("Disposing connector configuration for project [%s]", project.getName()));
            getConnector().disposeConnectorConfiguration();
        } catch (IOException e) {
            logger.error("Failed to dispose old connector configuration", e);
        }
    }

    private ConnectorConfiguration createConnectorConfiguration(final String executionId) {
        final ConnectorConfiguration connectorConfiguration = new ConnectorConfiguration();
        connectorConfiguration.setHost(extractHost(configurationManager.getConfiguration()));
        connectorConfiguration.setExecutionId(executionId);
        return connectorConfiguration;
    }

    /**
     * A value with a protocol yields only its host part. A bare host such as lab.example.test has
     * no protocol, so new URL throws and the value is returned unchanged.
     */
    private String extractHost(final PerfectoCloudConfiguration cloudConfiguration) {
        try {
            final URL url = new URL(cloudConfiguration.getCloudUrl());
            return url.getHost();
        } catch (MalformedURLException e) {
            return cloudConfiguration.getCloudUrl();
        }
    }

    /**
     * Looked up in the registry on every call, so it always uses the current connector for this
     * project.
     */
    private ServerSideLocalFileSystemConnector getConnector() {
        return connectorRegistry.get(project);
    }
}
