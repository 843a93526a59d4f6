/*
 * Shared base for the start and stop recording menu actions. Each update enables the action only
 * while the project's "Perfecto Lab" tool window is visible, then looks up the project's
 * RecordingStateHandler and lets the subclass set visibility from the current recording state.
 * With no project or no handler, visibility is left as it was. Subclasses reuse
 * getRecordingStateHandler in actionPerformed.
 */
package com.zalvavel.intellij.shared.menu.ui;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.Function;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandler;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandlerRegistry;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base action for showing/hiding menu items depending on the current recording state.
 *
 * @see StartRecordingAction
 * @see StopRecordingAction
 */
abstract class AbstractRecordingAction extends AnAction {

	private final RecordingStateHandlerRegistry recordingStateHandlerRegistry;
	/**
	 * Maps a project to its ToolWindowManager; both public subclass constructors pass one that
	 * calls ToolWindowManager.getInstance.
	 */
	private final Function<Project, ToolWindowManager> toolWindowManagerProvider;

	AbstractRecordingAction(@Nullable String text, @Nullable String description, @Nullable Icon icon,
							RecordingStateHandlerRegistry recordingStateHandlerRegistry,
							Function<Project, ToolWindowManager> toolWindowManagerProvider) {
		super(text, description, icon);
		this.recordingStateHandlerRegistry = recordingStateHandlerRegistry;
		this.toolWindowManagerProvider = toolWindowManagerProvider;
	}

	protected void updateEnabled(AnActionEvent e) {
		e.getPresentation().setEnabled(isEnabled(e));
	}

	private boolean isEnabled(AnActionEvent e) {
		Project project = e.getProject();
		if (project == null) {
			return false;
		}

		ToolWindowManager toolWindowManager = toolWindowManagerProvider.fun(e.getProject());
		// The action is disabled whenever this tool window is hidden, whatever the recording
		// state.
		return toolWindowManager.getToolWindow("Perfecto Lab").isVisible();
	}

	protected RecordingStateHandler getRecordingStateHandler(AnActionEvent event) {
		if (event == null) {
			return null;
		}

		if (event.getProject() == null) {
			return null;
		}

		// Callers treat a null result here the same as a null event or project: nothing is done.
		return recordingStateHandlerRegistry.get(event.getProject());
	}

	@Override
	public void update(AnActionEvent e) {
		super.update(e);

		// Enablement is set before the handler lookup so it is still updated when the early return
		// below skips the visibility step.
		updateEnabled(e);

		RecordingStateHandler recordingStateHandler = getRecordingStateHandler(e);
		if (recordingStateHandler == null) {
			return;
		}

		updateRecordingState(e, recordingStateHandler);
	}

	protected abstract void updateRecordingState(AnActionEvent event, @NotNull RecordingStateHandler recordingStateHandler);
}
