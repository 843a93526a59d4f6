/*
 * Menu action that asks the project's RecordingStateHandler to turn recording on, and shows itself
 * only while the current state is DISABLED; enablement is decided by the base class. The public
 * constructor wires the shared handler registry, the start icon and a provider calling
 * ToolWindowManager.getInstance, while the package-private one takes all three directly.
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

public class StartRecordingAction extends AbstractRecordingAction {

	public StartRecordingAction() {
		this(RecordingStateHandlerRegistry.getInstance(),
				IconLoader.getIcon("/icons/start_recording.png"),
				new Function<Project, ToolWindowManager>() {
					@Override
					public ToolWindowManager fun(Project project) {
						return ToolWindowManager.getInstance(project);
					}
				});
	}

	StartRecordingAction(RecordingStateHandlerRegistry recordingStateHandlerRegistry, Icon icon,
						 Function<Project, ToolWindowManager> toolWindowManagerProvider) {
		super("Start Recording",
				"Start Recording",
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
		recordingStateHandler.requestSetRecordingState(RecordingStateHandler.RecordingState.ENABLED);
	}

	@Override
	protected void updateRecordingState(AnActionEvent event, @NotNull RecordingStateHandler recordingStateHandler) {
		// Hidden in every state but DISABLED, while the stop action needs ENABLED, so the two are
		// never visible together.
		event.getPresentation().setVisible(recordingStateHandler.getCurrentRecordingState() == RecordingStateHandler.RecordingState.DISABLED);
	}
}
