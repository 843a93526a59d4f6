/*
 * Runs a Gradle "clean" followed by "assembleDebug" for a module's project through the Android
 * Gradle task manager, and reports the result to a handler supplied by the caller. The task
 * manager comes from a supplier function, and the package-private constructor lets a different
 * supplier be passed in. The outcome is found by watching the task's output: when an output chunk
 * trims to the success banner or the failure banner, the matching handler callback runs for the
 * same module that was passed to assemble.
 */
package com.zalvavel.intellij.androidstudio.playapp;

import com.android.tools.idea.gradle.task.AndroidGradleTaskManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListenerAdapter;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.util.GradleConstants;

public class GradleAssembler {

	private static final Logger logger = Logger.getInstance(GradleAssembler.class);
	/**
	 * Each banner is compared, ignoring case, against the whole trimmed output chunk. A chunk that
	 * has other text around the banner matches neither constant.
	 */
	private static final String BUILD_SUCCESSFUL = "BUILD SUCCESSFUL";
	private static final String BUILD_FAILED = "BUILD FAILED";

	/**
	 * Called once per assemble call with the module's project; the default constructor's supplier
	 * returns a new task manager on every call.
	 */
	private final Function<Project, AndroidGradleTaskManager> gradleInvokerSupplier;

	public GradleAssembler() {
		this(new Function<Project, AndroidGradleTaskManager>() {
			@Override
			public AndroidGradleTaskManager fun(Project project) {
				return new AndroidGradleTaskManager();
			}
		});
	}

	/**
	 * Package-private so another task manager supplier can be supplied in place of the default.
	 */
	GradleAssembler(Function<Project, AndroidGradleTaskManager> gradleInvokerSupplier) {
		this.gradleInvokerSupplier = gradleInvokerSupplier;
	}

	public void assemble(Module module, PostGradleAssemblingHandler postGradleAssemblingHandler) {
		// The task id ties this run to the Gradle external system and the module's project, as an
		// EXECUTE_TASK run.
		ExternalSystemTaskId externalSystemTaskId = ExternalSystemTaskId.create(
				GradleConstants.SYSTEM_ID, ExternalSystemTaskType.EXECUTE_TASK, module.getProject());
		AndroidGradleTaskManager androidGradleTaskManager = gradleInvokerSupplier.fun(module.getProject());
		// The tasks run in list order, clean before assembleDebug, with empty argument lists. The
		// result reaches the handler only through the listener's output callback, not through this
		// call.
		androidGradleTaskManager.executeTasks(externalSystemTaskId,
											  Arrays.asList("clean", "assembleDebug"),
											  "", null, new ArrayList<String>(), new ArrayList<String>(), null,
											  new AfterGradleAssemblyTask(postGradleAssemblingHandler, module));
	}

	private class AfterGradleAssemblyTask extends ExternalSystemTaskNotificationListenerAdapter {

		private final PostGradleAssemblingHandler postGradleAssemblingHandler;
		private final Module module;

		public AfterGradleAssemblyTask(PostGradleAssemblingHandler postGradleAssemblingHandler, Module module) {
			this.postGradleAssemblingHandler = postGradleAssemblingHandler;
			this.module = module;
		}

		@Override
		public void onTaskOutput(@NotNull ExternalSystemTaskId id,
								 @NotNull String text,
								 boolean stdOut) {
			// The adapter's own handling runs first; the banner check below only adds to it.
			super.onTaskOutput(id, text, stdOut);
			if (logger.isDebugEnabled()) {
				logger.debug("onTaskOutput = " + text);
			}
			// Trimming lets a banner with surrounding whitespace or a trailing newline still
			// match. Output that matches neither banner triggers no callback.
			String trimmedText = text.trim();
			if (trimmedText.equalsIgnoreCase(BUILD_SUCCESSFUL)) {
				postGradleAssemblingHandler.buildSuccessful(module);
			} else if (trimmedText.equalsIgnoreCase(BUILD_FAILED)) {
				postGradleAssemblingHandler.assemblingFailed(module);
			}
		}
	}

	public interface PostGradleAssemblingHandler {

		void buildSuccessful(Module module);
		void assemblingFailed(Module module);
	}
}
