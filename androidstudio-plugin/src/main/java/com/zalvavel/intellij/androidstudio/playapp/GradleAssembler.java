/*
 * Runs a Gradle assemble for a single module and reports the outcome to a handler. assemble
 * registers a one-shot completion task on the project's Gradle invoker and then starts the build.
 * That task removes itself and calls buildSuccessful or assemblingFailed with the module. The
 * invoker comes from a supplier function, which the package-private constructor lets callers
 * replace.
 */
package com.zalvavel.intellij.androidstudio.playapp;

import com.android.tools.idea.gradle.invoker.GradleInvocationResult;
import com.android.tools.idea.gradle.invoker.GradleInvoker;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.util.Function;
import com.zalvavel.intellij.androidstudio.playapp.settings.PerfectoAndroidStudioConfiguration;

import org.jetbrains.annotations.NotNull;

public class GradleAssembler {
    private final Function<Project, GradleInvoker> gradleInvokerSupplier;

    public GradleAssembler() {
        this(new Function<Project, GradleInvoker>() {
            @Override
            public GradleInvoker fun(Project project) {
                return GradleInvoker.getInstance(project);
            }
        });
    }

    GradleAssembler(Function<Project, GradleInvoker> gradleInvokerSupplier) {
        this.gradleInvokerSupplier = gradleInvokerSupplier;
    }

    public void assemble(Module module, final PostGradleAssemblingHandler postGradleAssemblingHandler) {
        GradleInvoker gradleInvoker = gradleInvokerSupplier.fun(module.getProject());
        // The task is registered before the build starts, so it is already in place when the build
        // finishes.
        gradleInvoker.addAfterGradleInvocationTask(new AfterGradleAssemblyTask(postGradleAssemblingHandler, module, gradleInvoker));

        gradleInvoker.assemble(new Module[] { module }, GradleInvoker.TestCompileType.NONE);
    }

    /**
     * Keeps the invoker it was registered on so that it can unregister itself from that same
     * instance.
     */
    private class AfterGradleAssemblyTask implements GradleInvoker.AfterGradleInvocationTask {
        private final PostGradleAssemblingHandler postGradleAssemblingHandler;
        private final Module module;
        private final GradleInvoker gradleInvoker;

        public AfterGradleAssemblyTask(PostGradleAssemblingHandler postGradleAssemblingHandler, Module module, GradleInvoker gradleInvoker) {
            this.postGradleAssemblingHandler = postGradleAssemblingHandler;
            this.module = module;
            this.gradleInvoker = gradleInvoker;
        }

        @Override
        public void execute(@NotNull GradleInvocationResult gradleInvocationResult) {
            // De-register so this task only handles the build it was added for
            gradleInvoker.removeAfterGradleInvocationTask(this);

            // Only the success flag of the result is used; no failure details are passed to the
            // handler.
            if (gradleInvocationResult.isBuildSuccessful()) {
                postGradleAssemblingHandler.buildSuccessful(module);
            } else {
                postGradleAssemblingHandler.assemblingFailed(module);
            }
        }
    }

    /**
     * Callbacks for the build outcome. setAndroidStudioConfiguration is not called by this class;
     * the play action calls it before it calls assemble.
     */
    public interface PostGradleAssemblingHandler {
        void assemblingFailed(Module module);
        void buildSuccessful(Module module);
        void setAndroidStudioConfiguration(PerfectoAndroidStudioConfiguration androidStudioConfiguration);
    }
}
