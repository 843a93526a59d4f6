// Stand-in for the Android plug-in's GradleInvoker: assemble builds nothing and reports a successful result to each registered task.
package com.android.tools.idea.gradle.invoker;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GradleInvoker {

    public enum TestCompileType { NONE }

    public interface AfterGradleInvocationTask {
        void execute(GradleInvocationResult result);
    }

    private final List<AfterGradleInvocationTask> tasks = new ArrayList<>();

    public static GradleInvoker getInstance(Project project) {
        return project.getService(GradleInvoker.class, p -> new GradleInvoker());
    }

    public synchronized void addAfterGradleInvocationTask(AfterGradleInvocationTask task) {
        tasks.add(task);
    }

    public synchronized void removeAfterGradleInvocationTask(AfterGradleInvocationTask task) {
        tasks.remove(task);
    }

    public void assemble(Module[] modules, TestCompileType testCompileType) {
        System.out.println("Gradle assemble " + Arrays.toString(modules));
        List<AfterGradleInvocationTask> registered;
        synchronized (this) {
            registered = new ArrayList<>(tasks);
        }
        for (AfterGradleInvocationTask task : registered) {
            // Here each registered task runs at once on the caller's thread, while the Android
            // plug-in calls these tasks only after its Gradle build has finished.
            task.execute(new GradleInvocationResult(true));
        }
    }
}
