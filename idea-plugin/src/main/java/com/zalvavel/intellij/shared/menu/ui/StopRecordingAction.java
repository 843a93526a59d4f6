/*
 * Menu action that asks the project's RecordingStateHandler to turn recording off, and shows
 * itself only while the current state is ENABLED; enablement is decided by the base class. The
 * no-argument constructor wires the shared handler registry, the stop icon and a provider calling
 * ToolWindowManager.getInstance, and the second constructor, public here, takes all three
 * directly.
 */
package com.zalvavel.intellij.shared.menu.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.Function;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandler;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandlerRegistry;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class StopRecordingAction extends AbstractRecordingAction {

	public StopRecordingAction() {
		this(RecordingStateHandlerRegistry.getInstance(),
				IconLoader.getIcon("/icons/stop_recording.png"),
				new Function<Project, ToolWindowManager>() {
					@Override
					public ToolWindowManager fun(Project project) {
						return ToolWindowManager.getInstance(project);
					}
				});
	}

	public StopRecordingAction(RecordingStateHandlerRegistry recordingStateHandlerRegistry, Icon icon,
							   Function<Project, ToolWindowManager> toolWindowManagerProvider) {
		super("Stop Recording",
				"Stop Recording",
				icon,
				recordingStateHandlerRegistry,
				toolWindowManagerProvider);
	}

	@Override
	public void actionPerformed(AnActionEvent event) {
		RecordingStateHandler recordingStateHandler = getRecordingStateHandler(event);
		if (recordingStateHandler == null) {
			return;
		}

		// Goes through the handler's request method instead of changing state here; the action's
		// visibility is worked out again from getCurrentRecordingState on the next update.
		recordingStateHandler.requestSetRecordingState(RecordingStateHandler.RecordingState.DISABLED);
	}

	@Override
	protected void updateRecordingState(AnActionEvent event, @NotNull RecordingStateHandler recordingStateHandler) {
		// Hidden in every state but ENABLED, mirroring the start action's DISABLED test, so at
		// most one of the two is visible at a time.
		event.getPresentation().setVisible(recordingStateHandler.getCurrentRecordingState() == RecordingStateHandler.RecordingState.ENABLED);
	}
}
