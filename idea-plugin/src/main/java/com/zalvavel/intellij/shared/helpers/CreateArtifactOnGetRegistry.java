/*
 * Extends the per-project registry so get fills in a missing item: the first lookup for a project
 * builds it with the supplied factory and registers it, and later lookups return that same item
 * until the project is unregistered.
 */
package com.zalvavel.intellij.shared.helpers;

import com.google.common.base.Function;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class CreateArtifactOnGetRegistry<T> extends ProjectArtifactsRegistry<T> {

	private final Function<Project, T> newRegistryItemFactory;

	public CreateArtifactOnGetRegistry(Function<Project, T> newRegistryItemFactory) {
		this.newRegistryItemFactory = newRegistryItemFactory;
	}

	@Override
	public T get(@NotNull Project project) {
		synchronized (registryLock) {
			T item = registry.get(project);
			if (item == null) {
				item = newRegistryItemFactory.apply(project);
				// register takes the same monitor again, which Java allows, and its duplicate
				// check cannot fire here because lookup and insertion happen under one lock.
				register(project, item);
			}
			return item;
		}
	}
}
