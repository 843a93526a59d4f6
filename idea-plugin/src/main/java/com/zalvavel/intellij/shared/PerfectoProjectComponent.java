/*
 * Ties per-project recording state and tool window resources to the project's lifecycle. On
 * initComponent it looks up the project's RecordingStateHandler in the shared registry and
 * subscribes it to set-recording-state requests on the project's message bus. On projectClosed it
 * first disposes the browsers of the recording and dashboard tool window contexts, when present,
 * and then drops the project's entries from the four registries. Registries come from each class's
 * getInstance, or are passed in through the package-private constructor.
 */
package com.zalvavel.intellij.shared;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.zalvavel.intellij.shared.recording.RecordingConnectorRegistry;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandlerRegistry;
import com.zalvavel.intellij.shared.recording.state.SetRecordingStateRequestNotifier;
import com.zalvavel.intellij.shared.toolwindows.context.DashboardToolWindowContextRegistry;
import com.zalvavel.intellij.shared.toolwindows.context.PerfectoLabToolWindowContext;
import com.zalvavel.intellij.shared.toolwindows.context.RecordingToolWindowContextRegistry;

import org.jetbrains.annotations.NotNull;

public class PerfectoProjectComponent implements ProjectComponent {

	private final Project project;
	private final RecordingStateHandlerRegistry recordingStateHandlerRegistry;
	private final RecordingToolWindowContextRegistry recordingToolWindowContextRegistry;
	private final DashboardToolWindowContextRegistry dashboardToolWindowContextRegistry;
	private final RecordingConnectorRegistry recordingConnectorRegistry;

	public PerfectoProjectComponent(Project project) {
		this(project,
				RecordingStateHandlerRegistry.getInstance(),
				RecordingToolWindowContextRegistry.getInstance(),
				DashboardToolWindowContextRegistry.getInstance(),
				RecordingConnectorRegistry.getInstance());
	}

	PerfectoProjectComponent(Project project,
							 RecordingStateHandlerRegistry recordingStateHandlerRegistry,
							 RecordingToolWindowContextRegistry recordingToolWindowContextRegistry,
							 DashboardToolWindowContextRegistry dashboardToolWindowContextRegistry,
							 RecordingConnectorRegistry recordingConnectorRegistry) {
		this.project = project;
		this.recordingStateHandlerRegistry = recordingStateHandlerRegistry;
		this.recordingToolWindowContextRegistry = recordingToolWindowContextRegistry;
		this.dashboardToolWindowContextRegistry = dashboardToolWindowContextRegistry;
		this.recordingConnectorRegistry = recordingConnectorRegistry;
	}

	@Override
	public void projectOpened() {
	}

	@Override
	public void projectClosed() {
		// All four registries are singletons shared across projects and keyed by Project. Removing
		// the closed project's entries keeps them from outliving the project; its tool windows'
		// browsers end with it.
		disposeBrowser(recordingToolWindowContextRegistry.get(project));
		disposeBrowser(dashboardToolWindowContextRegistry.get(project));
		// Runs after both disposal calls, which find the contexts through these same registries
		// and could not reach them once the entries are removed.
		recordingStateHandlerRegistry.unregister(project);
		recordingToolWindowContextRegistry.unregister(project);
		dashboardToolWindowContextRegistry.unregister(project);
		recordingConnectorRegistry.unregister(project);
	}

	/**
	 * Skips a null context, so closing a project that has no context registered in one of the
	 * registries does not fail.
	 */
	private static void disposeBrowser(PerfectoLabToolWindowContext toolWindowContext) {
		if (toolWindowContext != null) {
			toolWindowContext.getBrowser().dispose();
		}
	}

	@Override
	public void initComponent() {
		MessageBus projectMessageBus = project.getMessageBus();
		MessageBusConnection busConnection = projectMessageBus.connect();
		// Subscribes the handler instance the registry holds at this moment; the bus keeps
		// delivering to that object even if the registry later hands out a different handler for
		// the project.
		busConnection.subscribe(SetRecordingStateRequestNotifier.SET_RECORDING_STATE_REQUEST_TOPIC, recordingStateHandlerRegistry.get(project));
	}

	@Override
	public void disposeComponent() {
	}

	@NotNull
	@Override
	public String getComponentName() {
		return getClass().getName();
	}
}
