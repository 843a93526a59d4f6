package com.zalvavel.intellij.shared.helpers;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.jetbrains.annotations.NotNull;

/*
 * Used for creating registries that hold per-project artifacts, which are removed
 * when the relevant {@link com.intellij.openapi.project.Project} is unregistered.
 */
public class ProjectArtifactsRegistry<V> {

	/**
	 * Guards every access to registry; subclasses touching the map must hold it too.
	 */
	protected final Object registryLock = new Object();
	protected final Map<Project, V> registry = new HashMap<>();

	/**
	 * Get the item registered for the specific project, or null if none was registered.
	 */
	@CheckForNull
	public V get(@NotNull Project project) {
		synchronized (registryLock) {
			return registry.get(project);
		}
	}

	/**
	 * Throws IllegalStateException if the project already has a non-null item; unregister first.
	 */
	public void register(Project project, V registryItem) {
		synchronized (registryLock) {
			V oldItem = registry.get(project);
			// A project mapped to null counts as unregistered, so it can be registered again.
			if (oldItem != null) {
				throw new IllegalStateException(String.format("Registry item [%s] has been already registered for project [%s]. Before registering another item the old one should be disposed first", oldItem.toString(),
						project.getName()));
			}
			registry.put(project, registryItem);
		}
	}

	/**
	 * Does nothing when no item is registered for the project.
	 */
	public void unregister(@NotNull Project project) {
		synchronized (registryLock) {
			registry.remove(project);
		}
	}
}
