/*
 * main runs the steps in the order they must happen. start fills the component lists and the
 * action and tool window maps from the plug-in descriptor. openProject sets project and uses those
 * maps, each later argument goes to perform or callPage, which both need project, and closeProject
 * shuts the project components down and saves service state.
 */
package com.zalvavel.intellij.example;

import com.android.tools.idea.run.AndroidRunConfiguration;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.android.facet.AndroidFacet;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Does the IDE's part for one plug-in: reads its META-INF/plugin.xml, creates what it registers,
 * opens a project on a folder, shows the tool windows, performs the named actions, then closes the
 * project and saves the state. A FUNCTION=VALUE step calls the recording page's window.external
 * FUNCTION with VALUE, as the lab's page would. Usage:
 * StandInIde idea|androidstudio PROJECT_FOLDER [ACTION_ID | FUNCTION=VALUE]...
 */
public class StandInIde {

    /**
     * Filled by start in descriptor order; the linked maps keep that order, so tool windows are
     * shown and unknown-action messages list ids as declared, and a repeated id replaces the
     * earlier entry.
     */
    final List<ApplicationComponent> applicationComponents = new ArrayList<>();
    final List<Configurable> configurables = new ArrayList<>();
    final Map<String, ToolWindowFactory> toolWindowFactories = new LinkedHashMap<>();
    final Map<String, AnAction> actions = new LinkedHashMap<>();
    final List<ProjectComponent> projectComponents = new ArrayList<>();
    /**
     * Root element of the matched plugin.xml; every elements() lookup searches under it.
     */
    private final Element plugin;
    /**
     * Null until openProject.
     */
    Project project;

    StandInIde(String pluginName) throws Exception {
        // The id is the fixed prefix plus the argument, so idea and androidstudio select different
        // descriptors.
        plugin = readPluginXml("com.zalvavel.intellij." + pluginName);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: StandInIde idea|androidstudio PROJECT_FOLDER [ACTION_ID | FUNCTION=VALUE]...");
            System.exit(2);
        }
        StandInIde ide = new StandInIde(args[0]);
        ide.start();
        ide.openProject(new File(args[1]));
        for (int i = 2; i < args.length; i++) {
            // Splits at the first '=': f=a=b calls f with a=b, while an argument that starts with
            // '=' or has none is taken as an action id.
            int equals = args[i].indexOf('=');
            if (equals > 0) {
                ide.callPage(args[i].substring(0, equals), args[i].substring(equals + 1));
            } else {
                ide.perform(args[i]);
            }
        }
        ide.closeProject();
    }

    void start() throws Exception {
        // Services are created first, by asking for each implementation class; the returned
        // instance is not kept.
        for (Element service : elements("applicationService")) {
            ServiceManager.getService(Class.forName(service.getAttribute("serviceImplementation")));
        }
        for (Element component : elements("application-components")) {
            for (String className : implementationClasses(component)) {
                // Each application component is initialized as soon as it is built, before the
                // next one is created.
                ApplicationComponent applicationComponent = (ApplicationComponent) create(className);
                applicationComponent.initComponent();
                applicationComponents.add(applicationComponent);
            }
        }
        // Module types are registered during start, before any project is opened.
        for (Element moduleType : elements("moduleType")) {
            ModuleTypeManager.getInstance().registerModuleType((ModuleType<?>) create(moduleType.getAttribute("implementationClass")));
        }
        for (Element configurable : elements("applicationConfigurable")) {
            configurables.add((Configurable) create(configurable.getAttribute("instance")));
        }
        for (Element action : elements("action")) {
            actions.put(action.getAttribute("id"), (AnAction) create(action.getAttribute("class")));
        }
        for (Element toolWindow : elements("toolWindow")) {
            toolWindowFactories.put(toolWindow.getAttribute("id"), (ToolWindowFactory) create(toolWindow.getAttribute("factoryClass")));
        }
        System.out.println("Loaded " + plugin.getElementsByTagName("name").item(0).getTextContent());
    }

    void openProject(File folder) throws Exception {
        project = ProjectManager.getInstance().openProject(folder);
        // Modules and the selected run configuration exist before any project component is built,
        // so components see them when opened.
        importAndroidModules(folder);
        for (Element component : elements("project-components")) {
            for (String className : implementationClasses(component)) {
                // Project components need a public constructor taking the Project; each is
                // initialized and then told the project opened.
                ProjectComponent projectComponent = (ProjectComponent) Class.forName(className).getConstructor(Project.class).newInstance(project);
                projectComponent.initComponent();
                projectComponent.projectOpened();
                projectComponents.add(projectComponent);
            }
        }
        // Marked initialized only after every project component has opened.
        StartupManager.getInstance(project).projectInitialized();
        for (Map.Entry<String, ToolWindowFactory> factory : toolWindowFactories.entrySet()) {
            // Each window is registered and made visible before its factory fills it.
            ToolWindowEx toolWindow = ToolWindowManager.getInstance(project).registerToolWindow(factory.getKey());
            toolWindow.setVisible(true);
            System.out.println("Showing tool window " + factory.getKey());
            factory.getValue().createToolWindowContent(project, toolWindow);
        }
    }

    Presentation perform(String actionId) {
        // Ids come from the action elements read by start; an unknown id fails with the list of
        // known ones.
        AnAction action = actions.get(actionId);
        if (action == null) {
            throw new IllegalArgumentException("No action " + actionId + "; the plug-in has " + actions.keySet());
        }
        // As in the IDE, the event's presentation starts as a copy of the action's template.
        Presentation presentation = new Presentation();
        presentation.setText(action.getTemplatePresentation().getText());
        presentation.setDescription(action.getTemplatePresentation().getDescription());
        presentation.setIcon(action.getTemplatePresentation().getIcon());
        AnActionEvent event = new AnActionEvent(project, presentation);
        // update sets visibility and enabled state on the copied presentation; the printed line
        // reports them even when the action is then not performed.
        action.update(event);
        System.out.println(String.format("Action %s: text [%s], enabled %s, visible %s", actionId,
                presentation.getText(), presentation.isEnabled(), presentation.isVisible()));
        // A hidden action can't be clicked in the IDE.
        if (presentation.isVisible() && presentation.isEnabled()) {
            // Disabled actions are skipped too; the caller can tell from the returned
            // presentation.
            action.actionPerformed(event);
        }
        return presentation;
    }

    /**
     * As Android Studio imports a project: each sub-folder with src/main/AndroidManifest.xml is an
     * Android module with the manifest's package; the first is selected in an Android run configuration.
     */
    private void importAndroidModules(File folder) throws Exception {
        // listFiles gives null when the folder can't be listed, and then nothing is imported; the
        // listing order is not specified, so which module comes first depends on the file system.
        File[] children = folder.listFiles();
        for (File moduleFolder : children == null ? new File[0] : children) {
            File manifest = new File(moduleFolder, "src/main/AndroidManifest.xml");
            if (manifest.isFile()) {
                Module module = ModuleManager.getInstance(project).addModule(moduleFolder.getName(), moduleFolder);
                AndroidFacet.addFacet(module, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest)
                        .getDocumentElement().getAttribute("package"));
                // Only set while nothing is selected, so the first imported module wins and an
                // existing selection is kept.
                if (RunManager.getInstance(project).getSelectedConfiguration() == null) {
                    AndroidRunConfiguration configuration = new AndroidRunConfiguration();
                    configuration.getConfigurationModule().setModule(module);
                    RunManager.getInstance(project).setSelectedConfiguration(new RunnerAndConfigurationSettings(configuration));
                }
                System.out.println("Imported Android module " + module.getName());
            }
        }
    }

    void callPage(String function, String value) {
        // Needs openProject to have shown the lab tool window, and its first child component must
        // be the browser view, otherwise the cast fails.
        BrowserView page = (BrowserView) ToolWindowManager.getInstance(project).getToolWindow("Perfecto Lab").getComponent().getComponent(0);
        System.out.println("Page calls " + function + "(" + value + ")");
        page.getBrowser().invokeExternal(function, value);
    }

    void closeProject() {
        // Components are closed and disposed in creation order before the project closes, then
        // saveAll persists service state.
        for (ProjectComponent projectComponent : projectComponents) {
            projectComponent.projectClosed();
            projectComponent.disposeComponent();
        }
        ProjectManager.getInstance().closeProject(project);
        ServiceManager.saveAll();
    }

    private List<Element> elements(String tagName) {
        // getElementsByTagName matches at any depth, so an action nested inside a group element is
        // found as well.
        NodeList nodes = plugin.getElementsByTagName(tagName);
        List<Element> elements = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private static List<String> implementationClasses(Element components) {
        NodeList nodes = components.getElementsByTagName("implementation-class");
        List<String> classNames = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Trimmed so whitespace around a class name in the descriptor doesn't break
            // Class.forName.
            classNames.add(nodes.item(i).getTextContent().trim());
        }
        return classNames;
    }

    private static Object create(String className) throws Exception {
        // Needs an accessible no-argument constructor, and each call makes a new instance.
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private static Element readPluginXml(String pluginId) throws Exception {
        // Scans every plugin.xml on the class path, closing each stream, and uses the first whose
        // trimmed id element matches.
        for (URL url : Collections.list(StandInIde.class.getClassLoader().getResources("META-INF/plugin.xml"))) {
            try (InputStream in = url.openStream()) {
                Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                if (pluginId.equals(plugin.getElementsByTagName("id").item(0).getTextContent().trim())) {
                    return plugin;
                }
            }
        }
        throw new IllegalArgumentException("No plug-in " + pluginId + " on the class path");
    }
}
