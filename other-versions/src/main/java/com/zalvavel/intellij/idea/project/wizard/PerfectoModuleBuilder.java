/*
 * Plugs a Perfecto module type into the IntelliJ new-module wizard, on top of the Java module
 * builder. createWizardSteps wraps the wizard context in a data provider, seeds it with the stored
 * cloud configuration and appends a cloud configuration step, while getCustomOptionsStep adds a
 * project type chooser. When the module is committed, setupRootModel reads the chosen project type
 * back through that provider, writes a Gradle build file, links it into the model, generates
 * sources and opens a default file. createWizardSteps must run before setupRootModel, because the
 * provider field is assigned only there.
 */
package com.zalvavel.intellij.idea.project.wizard;

import com.google.common.collect.ImmutableList;
import com.intellij.ide.util.projectWizard.JavaModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.util.Pair;
import com.zalvavel.intellij.idea.project.wizard.context.IdeaWizardContextDataProvider;
import com.zalvavel.intellij.idea.project.wizard.ui.ChoosePerfectoProjectTypeStep;
import com.zalvavel.intellij.idea.project.wizard.ui.IdeaCloudConfigurationStep;
import com.zalvavel.intellij.shared.project.wizard.DefaultFileOpener;
import com.zalvavel.intellij.shared.project.wizard.LocalFileSystemProvider;
import com.zalvavel.intellij.shared.project.wizard.PerfectoProjectType;
import com.zalvavel.intellij.shared.project.wizard.codegen.ProjectSourceCodeGeneratorFactory;
import com.zalvavel.intellij.shared.project.wizard.context.WizardContextDataProvider;
import com.zalvavel.intellij.shared.project.wizard.gradle.BuildGradleGenerator;
import com.zalvavel.intellij.shared.project.wizard.gradle.GradleModelLinker;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PerfectoModuleBuilder extends JavaModuleBuilder
{
	private static final Logger logger = Logger.getInstance(PerfectoModuleBuilder.class);

	private final BuildGradleGenerator buildGradleGenerator = new BuildGradleGenerator(new LocalFileSystemProvider());

	private final GradleModelLinker gradleModelLinker = new GradleModelLinker();

	private final ProjectSourceCodeGeneratorFactory sourceCodeGeneratorFactory = new ProjectSourceCodeGeneratorFactory(new LocalFileSystemProvider());

	private final DefaultFileOpener defaultFileOpener = new DefaultFileOpener();

	/**
	 * Null until createWizardSteps sets it; setupRootModel reads it without a check.
	 */
	private WizardContextDataProvider wizardContextDataProvider;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ModuleType getModuleType()
	{
		return PerfectoModuleType.getModuleType();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setupRootModel(ModifiableRootModel rootModel) throws ConfigurationException
	{
		// Sets content/src/main/java as the only source path, with an empty package prefix, before
		// the superclass builds the model from the source paths.
		setSourcePaths(ImmutableList.of(Pair.create(srcMainJava(), "")));

		super.setupRootModel(rootModel);

		try
		{
			PerfectoProjectType perfectoProjectType = wizardContextDataProvider.getPerfectoProjectType();

			// The build file is written into the content root before the Gradle model is linked to
			// that same root.
			buildGradleGenerator.generate(getContentEntryPath());
			gradleModelLinker.linkGradleModel(rootModel, getContentEntryPath());
			sourceCodeGeneratorFactory.createGenerator(perfectoProjectType).generate(srcMainJava());
			defaultFileOpener.openDefaultFile(perfectoProjectType, rootModel.getProject());

		}
		catch (IOException e)
		{
			// Any IOException from the four generation steps is logged with its cause, then
			// surfaced to the wizard as a ConfigurationException that carries only the message.
			logger.warn("Failed to create Perfecto Module", e);
			throw new ConfigurationException("Failed to create Perfecto Module");
		}
	}

	private String srcMainJava()
	{
		// For example, a content root of /home/u/demo on a system with a slash separator gives
		// /home/u/demo/src/main/java.
		return getContentEntryPath() + File.separator + "src" + File.separator + "main" + File.separator + "java";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ModuleWizardStep[] createWizardSteps(@NotNull WizardContext wizardContext, @NotNull ModulesProvider modulesProvider)
	{
		this.wizardContextDataProvider = new IdeaWizardContextDataProvider(wizardContext);
		// Puts the saved cloud configuration into the context under the provider's key, so the
		// appended cloud configuration step can read it.
		wizardContext.putUserData(IdeaWizardContextDataProvider.PERFECTO_CLOUD_CONFIGURATION_KEY, new PerfectoCloudConfigurationManager().getConfiguration());

		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and add would
		// throw.
		List<ModuleWizardStep> wizardSteps = new ArrayList<>(Arrays.asList(super.createWizardSteps(wizardContext, modulesProvider)));
		wizardSteps.add(new IdeaCloudConfigurationStep(wizardContext));

		return wizardSteps.toArray(new ModuleWizardStep[wizardSteps.size()]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Nullable
	@Override
	public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable)
	{
		// A new chooser step is built on each call, bound to the given context, so the chosen type
		// reaches the data provider through that shared context.
		return new ChoosePerfectoProjectTypeStep(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription()
	{
		return "Create a new Perfecto Lab Module";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPresentableName()
	{
		return "Perfecto";
	}

}
