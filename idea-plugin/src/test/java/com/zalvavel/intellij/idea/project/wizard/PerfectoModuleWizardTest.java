/*
 * Drives the Perfecto module builder's wizard steps through their Swing components, much as a user
 * would. The first test picks the Selenium type with saved cloud settings and finishes the wizard.
 * It then checks the Gradle build file, the copied Java templates, the linked Gradle settings, and
 * that the test template opens in an editor only once the project is initialized. The second test
 * empties the settings and checks that each step rejects missing input with exact messages, in a
 * fixed order. Small helpers walk the component tree, step through a wizard page, and read
 * templates and written files.
 */
package com.zalvavel.intellij.idea.project.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.externalSystem.model.ExternalSystemDataKeys;
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.startup.StartupManager;
import com.zalvavel.intellij.shared.project.wizard.PerfectoProjectType;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import org.apache.commons.io.IOUtils;
import org.jetbrains.plugins.gradle.settings.DistributionType;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PerfectoModuleWizardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void registerModuleType() {
        // Registered once for the class, so findByID below resolves the type by its ID.
        ModuleTypeManager.getInstance().registerModuleType(new PerfectoModuleType());
    }

    @Test
    public void newSeleniumProjectIsWrittenLinkedAndOpened() throws Exception {
        // With URL, user and password already saved, the cloud step passes validation in the loop
        // below without any typing.
        PerfectoCloudConfiguration saved = ServiceManager.getService(PerfectoCloudConfiguration.class);
        saved.setCloudUrl("lab.example.com");
        saved.setUserName("ann");
        saved.setPassword("secret");
        // No project is open, so the wizard creates a new project.
        WizardContext context = new WizardContext(null);
        PerfectoModuleType type = (PerfectoModuleType) ModuleTypeManager.getInstance().findByID("PERFECTO_MODULE_TYPE");
        assertEquals("Perfecto Lab Module", type.getName());
        PerfectoModuleBuilder builder = type.createModuleBuilder();

        ModuleWizardStep typeStep = builder.getCustomOptionsStep(context, null);
        typeStep.updateStep();
        JList list = find(typeStep.getComponent(), JList.class).get(0);
        // Two types are offered; index 1 is the Selenium project shown here.
        assertEquals(2, list.getModel().getSize());
        JLabel row = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(1), 1, false, false);
        assertEquals("Perfecto Lab Java Selenium Project", row.getText());
        assertNotNull(row.getIcon());
        // Selecting a row shows that type's description in the text pane.
        list.setSelectedIndex(1);
        assertEquals(PerfectoProjectType.SELENIUM_JAVA.getDescription(), find(typeStep.getComponent(), JTextPane.class).get(0).getText());
        next(typeStep);
        // Every remaining step must validate and then push its values into the builder.
        for (ModuleWizardStep step : builder.createWizardSteps(context, null)) {
            next(step);
        }

        Project project = ProjectManager.getInstance().openProject(tmp.newFolder("demo"));
        File dir = new File(project.getBaseDir().getPath());
        builder.setContentEntryPath(dir.getPath());
        ModifiableRootModel rootModel = new ModifiableRootModel(project, new Sdk("jdk-17"));
        // This call writes the files, sets the source folder and links Gradle, so everything
        // checked below follows from it.
        builder.setupRootModel(rootModel);

        File src = new File(dir, "src/main/java");
        assertEquals(Arrays.asList(src.getPath()), rootModel.getSourceFolders());
        assertEquals(template("/templates/gradle/build_gradle"), read(new File(dir, "build.gradle")));
        // Exactly one linked Gradle project, at the content root, using the wrapper and the SDK's
        // name as its JVM.
        GradleProjectSettings gradle = (GradleProjectSettings) single(ExternalSystemApiUtil.getSettings(project, null).getLinkedProjectsSettings());
        assertEquals(dir.getPath(), gradle.getExternalProjectPath());
        assertEquals(DistributionType.DEFAULT_WRAPPED, gradle.getDistributionType());
        assertEquals("jdk-17", gradle.getGradleJvm());
        assertEquals(Boolean.TRUE, project.getUserData(ExternalSystemDataKeys.NEWLY_CREATED_PROJECT));
        String[] names = src.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(names);
        // The Selenium choice copies these three templates and not the Appium one.
        assertArrayEquals(new String[] {"PerfectoLabUtils.java", "RemoteWebDriverTest.java", "WindTunnelUtils.java"}, names);
        for (String name : names) {
            assertEquals(template("/templates/java/" + name), read(new File(src, name)));
        }

        // No editor opens during setup; the template opens only once the project reports it is
        // initialized.
        assertEquals(0, EditorFactory.getInstance().getAllEditors().length);
        StartupManager.getInstance(project).projectInitialized();
        EditorEx editor = (EditorEx) single(Arrays.asList(EditorFactory.getInstance().getAllEditors()));
        assertEquals(new File(src, "RemoteWebDriverTest.java").getPath(), editor.getVirtualFile().getPath());
        assertEquals(template("/templates/java/RemoteWebDriverTest.java"), editor.getDocument().getText());

        // The same module added to the now open project, under a sub-folder, opens its own copy.
        File module = new File(dir, "perfecto-module");
        builder.setContentEntryPath(module.getPath());
        builder.setupRootModel(new ModifiableRootModel(project, new Sdk("jdk-17")));
        // Index 1, because the editor opened for the first content root is still open.
        EditorEx added = (EditorEx) EditorFactory.getInstance().getAllEditors()[1];
        assertEquals(new File(module, "src/main/java/RemoteWebDriverTest.java").getPath(), added.getVirtualFile().getPath());
    }

    @Test
    public void moduleStepsRefuseMissingValuesInOrder() throws Exception {
        // Clears the settings saved by other tests, so the cloud fields start empty.
        ServiceManager.reset();
        // An open project makes the wizard add a module to it.
        WizardContext context = new WizardContext(ProjectManager.getInstance().openProject(tmp.newFolder("open")));
        PerfectoModuleBuilder builder = new PerfectoModuleBuilder();

        ModuleWizardStep typeStep = builder.getCustomOptionsStep(context, null);
        typeStep.updateStep();
        JList list = find(typeStep.getComponent(), JList.class).get(0);
        JLabel row = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false);
        assertEquals("Perfecto Lab Java Appium Module", row.getText());
        // A selection that the user clears again (control-click) leaves no type.
        list.setSelectedIndex(0);
        list.clearSelection();
        // A selection made and then cleared counts as no type chosen.
        refused(typeStep, "Choose Perfecto Lab Project type");

        ModuleWizardStep[] steps = builder.createWizardSteps(context, null);
        // The cloud settings step is the last one the builder creates.
        ModuleWizardStep cloudStep = steps[steps.length - 1];
        cloudStep.updateStep();
        List<JTextField> fields = find(cloudStep.getComponent(), JTextField.class);
        String[] missing = {"Cloud URL", "User name", "Password"};
        // Each round fills one more field. With all fields empty, the message names Cloud URL;
        // once that is filled, User name; then Password. This proves the checks run in field
        // order. The password field is found too, because JPasswordField extends JTextField.
        for (int i = 0; i < missing.length; i++) {
            refused(cloudStep, missing[i] + " is not specified");
            fields.get(i).setText("x");
        }
        assertTrue(cloudStep.validate());
    }

    /**
     * Refreshes the step from the builder, requires it to validate, then saves its values into the
     * builder.
     */
    private static void next(ModuleWizardStep step) throws ConfigurationException {
        step.updateStep();
        assertTrue(step.validate());
        step.updateDataModel();
    }

    private static void refused(ModuleWizardStep step, String message) {
        try {
            step.validate();
            // fail throws an AssertionError, which the catch below does not take, so acceptance
            // fails the test.
            fail("accepted, expected: " + message);
        } catch (ConfigurationException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Depth-first search: a container is listed before its children, and children in their
     * container order. Callers rely on this order for index 0 and for the field order.
     */
    private static <T> List<T> find(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /**
     * Fails unless there is exactly one item, then returns it.
     */
    private static Object single(java.util.Collection<?> items) {
        assertEquals(1, items.size());
        return items.iterator().next();
    }

    private static String template(String path) throws Exception {
        // Reads the template from the test classpath as UTF-8, the same encoding read uses for the
        // written files.
        return IOUtils.toString(PerfectoModuleWizardTest.class.getResourceAsStream(path), "UTF-8");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
