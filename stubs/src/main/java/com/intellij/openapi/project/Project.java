// Stand-in for the IntelliJ Platform's Project: name, base folder, its own message bus, user data and per-project services.
package com.intellij.openapi.project;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class Project extends UserDataHolderBase {

    private final String name;
    private final VirtualFile baseDir;
    private final MessageBus messageBus = new MessageBus();
    private final Map<Class<?>, Object> services = new HashMap<>();

    Project(String name, VirtualFile baseDir) {
        this.name = name;
        this.baseDir = baseDir;
    }

    public String getName() {
        return name;
    }

    public VirtualFile getBaseDir() {
        return baseDir;
    }

    public MessageBus getMessageBus() {
        return messageBus;
    }

    // The project's one instance of a per-project manager, made by the factory on first use.
    public synchronized <T> T getService(Class<T> type, Function<Project, T> factory) {
        return type.cast(services.computeIfAbsent(type, t -> factory.apply(this)));
    }

    @Override
    public String toString() {
        return "Project " + name;
    }
}
