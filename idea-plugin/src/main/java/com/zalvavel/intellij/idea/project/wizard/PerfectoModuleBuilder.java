/*
 * Drives the IDE's new-module wizard for Perfecto modules in two phases. First, createWizardSteps
 * wraps the wizard context in a data provider, seeds it with the saved cloud configuration and
 * appends the cloud step after the standard Java steps, while getCustomOptionsStep adds the
 * project-type chooser. When the module is committed, setupRootModel reads the chosen type back
 * through that provider, writes the Gradle build file, links the Gradle model, generates sources
 * under src/main/java and opens a default file. The provider field is the only state shared
 * between the phases, so createWizardSteps must run on the same builder before setupRootModel;
 * until then the field is null.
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
import com.intellij.openapi.vfs.LocalFileSystem;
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

public class PerfectoModuleBuilder extends JavaModuleBuilder {

    private static final Logger logger = Logger.getInstance(PerfectoModuleBuilder.class);

    /**
     * The four collaborators are built in the constructor and reused for every module this builder
     * sets up.
     */
    private final BuildGradleGenerator buildGradleGenerator;
    private final GradleModelLinker gradleModelLinker;
    private final ProjectSourceCodeGeneratorFactory sourceCodeGeneratorFactory;
    private final DefaultFileOpener defaultFileOpener;

    /**
     * Assigned only in createWizardSteps and read in setupRootModel, so it links the wizard's
     * answers to module creation.
     */
    private WizardContextDataProvider wizardContextDataProvider;

    /**
     * Nothing is injected: each generator gets its own LocalFileSystemProvider instance.
     */
    public PerfectoModuleBuilder() {
        this.buildGradleGenerator = new BuildGradleGenerator(new LocalFileSystemProvider());
        this.gradleModelLinker = new GradleModelLinker();
        this.sourceCodeGeneratorFactory = new ProjectSourceCodeGeneratorFactory(new LocalFileSystemProvider());
        this.defaultFileOpener = new DefaultFileOpener();
    }

    @Override
    public ModuleType getModuleType() {
        // Looks up the instance registered with the IDE rather than creating one, so it matches
        // PerfectoModuleType's id.
        return PerfectoModuleType.getModuleType();
    }

    @Override
    public void setupRootModel(final ModifiableRootModel rootModel) throws ConfigurationException {
        // The source path must be set before the superclass sets up the root, so that
        // src/main/java is registered as the source folder with an empty package prefix.
        setSourcePaths(
                ImmutableList.of(
                        Pair.create(srcMainJava(), "")
                )
        );
        super.setupRootModel(rootModel);

        try {
            // Holds whatever ChoosePerfectoProjectTypeStep put into the context; that step's
            // validate refuses to go on while no type is chosen.
            final PerfectoProjectType perfectoProjectType = wizardContextDataProvider.getPerfectoProjectType();

            // Steps run in a fixed order: the build file is written at the content entry path, the
            // Gradle model is linked for that same path, and then the generator for the chosen
            // type writes code into the source folder.
            buildGradleGenerator.generate(getContentEntryPath());
            gradleModelLinker.linkGradleModel(rootModel, getContentEntryPath());
            sourceCodeGeneratorFactory.createGenerator(perfectoProjectType).generate(srcMainJava());

            // Opening the default file comes last, after every file has been written under the
            // content entry path, which for a module in an open project is not the base directory.
            defaultFileOpener.openDefaultFile(perfectoProjectType, rootModel.getProject(),
                    LocalFileSystem.getInstance().findFileByPath(getContentEntryPath()));
        } catch (IOException ex) {
            // An IOException from any step is logged with its cause and rethrown as a
            // ConfigurationException so the wizard can show it; the thrown exception does not
            // carry the cause.
            logger.error("Failed to create Perfecto Module", ex);
            throw new ConfigurationException("Failed to create Perfecto Module");
        }
    }

    private String srcMainJava() {
        // Built with the platform separator, so a content entry of /work/app on Unix gives
        // /work/app/src/main/java.
        return getContentEntryPath() + File.separator + "src" + File.separator + "main" + File.separator + "java";
    }

    @Override
    public ModuleWizardStep[] createWizardSteps(@NotNull final WizardContext wizardContext,
                                                @NotNull final ModulesProvider modulesProvider) {
        // Each call replaces the provider, but every provider reads the same context, so earlier
        // steps' data is not lost.
        wizardContextDataProvider = new IdeaWizardContextDataProvider(wizardContext);
        // Seeding the context lets IdeaCloudConfigurationStep.updateStep prefill its fields with
        // the stored settings.
        wizardContext.putUserData(
                IdeaWizardContextDataProvider.PERFECTO_CLOUD_CONFIGURATION_KEY,
                new PerfectoCloudConfigurationManager().getConfiguration()
        );

        // The result of Arrays.asList has a fixed size and add would throw
        // UnsupportedOperationException, so the steps are copied into an ArrayList first.
        List<ModuleWizardStep> wizardSteps = new ArrayList<ModuleWizardStep>(
                Arrays.asList(
                        super.createWizardSteps(wizardContext, modulesProvider)
                )
        );

        // The cloud step comes after all of the standard Java steps.
        wizardSteps.add(new IdeaCloudConfigurationStep(wizardContext));

        return wizardSteps.toArray(new ModuleWizardStep[wizardSteps.size()]);
    }

    @Override
    @Nullable
    public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
        // Each call returns a new chooser step, which stores its selection in the same context
        // that setupRootModel later reads.
        return new ChoosePerfectoProjectTypeStep(context);
    }

    @Override
    public String getDescription() {
        return "Create a new Perfecto Lab Module";
    }

    @Override
    public String getPresentableName() {
        return "Perfecto";
    }
}
