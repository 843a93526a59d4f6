/*
 * Exercises the Perfecto Lab tool window against a configured cloud. It covers the selenium page
 * URL and automatic login, the JavaScript callbacks that write the connector file and track the
 * execution id, and how recorded lines are inserted into the focused Java editor. It also covers
 * the start and stop recording title actions, the reaction to a settings change, and the browser's
 * file chooser. Every test opens projects through openProject, which registers a project component
 * that closeProjects shuts down after the test. The cloud configuration is an application service
 * that configure resets before each test.
 */
package com.zalvavel.intellij.shared.toolwindows;

import com.intellij.ide.browsers.BrowserLauncher;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.CloseStatus;
import com.teamdev.jxbrowser.chromium.DialogHandler;
import com.teamdev.jxbrowser.chromium.FileChooserMode;
import com.teamdev.jxbrowser.chromium.FileChooserParams;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;
import com.zalvavel.intellij.connector.ConnectorFilePathProvider;
import com.zalvavel.intellij.shared.PerfectoProjectComponent;
import com.zalvavel.intellij.shared.editors.EditorInspector;
import com.zalvavel.intellij.shared.helpers.CommandActionRunner;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandler.RecordingState;
import com.zalvavel.intellij.shared.recording.state.SetRecordingStateRequestNotifier;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;
import com.zalvavel.intellij.shared.settings.PerfectoSettingsChangedNotifier;
import com.zalvavel.intellij.shared.toolwindows.context.ExecutionIdRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class RecordingToolWindowTest {

    /**
     * Java file text written into every opened editor. Its closing method line "    }" starts at
     * offset 27 and is the caret target for the insertion tests.
     */
    private static final String SOURCE = "class Foo {\n    void t() {\n    }\n}\n";
    /**
     * Path of the connector file, built from a supplier of this JVM's process id. The callbacks
     * create and delete this file.
     */
    private static final File CONNECTOR_FILE =
            new File(new ConnectorFilePathProvider(() -> ProcessHandle.current().pid()).getConnectorFilePath());
    /**
     * One factory for the whole class, created in createFactory and used by every showToolWindow
     * call.
     */
    private static MobileCloudRecordingToolWindowFactory factory;
    /**
     * Components of the projects opened in the current test, kept so each one can be closed after
     * it.
     */
    private final List<PerfectoProjectComponent> components = new ArrayList<>();
    private PerfectoCloudConfiguration configuration;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void createFactory() {
        factory = new MobileCloudRecordingToolWindowFactory();
    }

    @Before
    public void configure() {
        // The configuration is shared between tests and some tests change it, so it is reset here.
        // The quote and backslash in the user name and password test the escaping of the login
        // script.
        configuration = ServiceManager.getService(PerfectoCloudConfiguration.class);
        configuration.setCloudUrl("lab.example.test");
        configuration.setUserName("o'neil");
        configuration.setPassword("p\\a'ss");
        configuration.setConnectUsingHttps(false);
    }

    @After
    public void closeProjects() {
        components.forEach(PerfectoProjectComponent::projectClosed);
    }

    @Test
    public void showsTheSeleniumPageAndLogsInOnce() throws Exception {
        Browser browser = browser(showToolWindow(openProject()));
        // connectUsingHttps is false, so the page uses http. The container query value is the
        // literal text null.
        assertEquals("http://lab.example.test/nexperience/selenium.jsp?container=null", browser.getURL());
        assertEquals("selenium.jsp?container=null", browser.invokeExternal("getContainerJspNameCallback"));

        // Standard output is captured only around the two login-page loads so the
        // AutoLoginListener log line can be found.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        String loginPage = "https://lab.example.test/np-cas/login?service=x";
        browser.loadURL(loginPage);
        // The login page is loaded twice, but the count below expects only one login script.
        browser.loadURL(loginPage);
        System.setOut(out);
        // Each quote is escaped with a backslash, and the password's backslash is doubled inside
        // the JavaScript string.
        String login = "doExternalLogin('o\\'neil','p\\\\a\\'ss',false);";
        assertEquals(1, browser.getExecutedScripts().stream().filter(login::equals).count());
        String logged = log.toString().lines().filter(l -> l.contains(AutoLoginListener.class.getName())).findFirst().get();
        // The logged script keeps the user name but shows the password as five asterisks.
        assertTrue(logged, logged.endsWith("[doExternalLogin('o\\'neil','*****',false);]"));

        // Loading the dashboard sends the browser back to the selenium page from the settings.
        browser.loadURL("https://lab.example.test/nexperience/dashboard.jsp");
        assertEquals("http://lab.example.test/nexperience/selenium.jsp?container=null", browser.getURL());
        browser.loadURL("https://lab.example.test/login.jsp");
        // A different login page starts a second login, so the count goes from 1 to 2.
        assertEquals(2, browser.getExecutedScripts().stream().filter(login::equals).count());

        // Closing the project ends the browser and deletes its profile folder.
        File profile = new File(browser.getContext().getDataDir());
        assertTrue(profile.isDirectory());
        // Closing the project must dispose the browser and remove its data directory.
        components.forEach(PerfectoProjectComponent::projectClosed);
        assertTrue(browser.isDisposed());
        assertFalse(profile.exists());
    }

    @Test
    public void pageUrlTakesSchemeAndPathFromSettingsUnlessGiven() {
        configuration.setConnectUsingHttps(true);
        // A bare host, a URL with the path, and one with a trailing slash all give the same URL.
        // The scheme comes from the setting and the nexperience path is added only when it is
        // missing.
        for (String url : new String[] {"lab", "https://lab/nexperience", "https://lab/nexperience/"}) {
            configuration.setCloudUrl(url);
            assertEquals("https://lab/nexperience/p.jsp", new CloudUrlBuilder(configuration).buildCloudUrl("p.jsp"));
        }
        // A scheme given in the URL wins over the https setting.
        configuration.setCloudUrl("http://lab");
        assertEquals("http://lab/nexperience/p.jsp", new CloudUrlBuilder(configuration).buildCloudUrl("p.jsp"));
    }

    @Test
    public void pageCallbacksWriteTheConnectorFileSyncRecordingAndLogOut() throws Exception {
        Project project = openProject();
        // Requested before the page exists, so only readyToRun can bring the state to the page.
        project.getMessageBus().syncPublisher(SetRecordingStateRequestNotifier.SET_RECORDING_STATE_REQUEST_TOPIC)
                .requestSetRecordingState(RecordingState.ENABLED);
        Browser browser = browser(showToolWindow(project));

        // The execution id passed to readyToRun is stored for the project and written to the
        // connector file.
        browser.invokeExternal("readyToRunPluginCallback", "exec-1");
        // The host is written without its scheme.
        assertEquals("{\"host\":\"lab.example.test\",\"executionId\":\"exec-1\"}", Files.readString(CONNECTOR_FILE.toPath()));
        // The only script run is beginRecording, which is the ENABLED state requested before the
        // page existed.
        assertEquals(List.of("beginRecording();"), browser.getExecutedScripts());
        assertEquals("exec-1", ExecutionIdRegistry.getInstance().get(project));

        // Logging out deletes the connector file, ends recording and clears the execution id.
        browser.invokeExternal("logOutPluginCallback");
        assertFalse(CONNECTOR_FILE.exists());
        assertEquals("endRecording();", last(browser));
        assertNull(ExecutionIdRegistry.getInstance().get(project));

        browser.invokeExternal("openLinkInBrowserCallback", "https://lab.example.test/report");
        assertEquals("https://lab.example.test/report", BrowserLauncher.getInstance().getLastUrl());
        assertEquals(Boolean.TRUE, browser.invokeExternal("isInEclipsePluginCallback"));
        // No application container is configured, so the callback returns null.
        assertNull(browser.invokeExternal("getApplicationContainerConfigurationCallback"));
        // The web app must be at least 6.0, and may require at most plugin version 7.0.
        assertEquals(Boolean.TRUE, browser.invokeExternal("checkVersionCompatibilityCallback", 6.0, 7.0));
        // 5.9 is below the 6.0 minimum for the web app, and 7.1 is above the 7.0 plugin version
        // allowed.
        assertEquals(Boolean.FALSE, browser.invokeExternal("checkVersionCompatibilityCallback", 5.9, 7.0));
        assertEquals(Boolean.FALSE, browser.invokeExternal("checkVersionCompatibilityCallback", 6.5, 7.1));
    }

    @Test
    public void recordedAndInsertedLinesGoAtTheCaretOfTheFocusedJavaEditor() throws Exception {
        Project project = openProject();
        Browser browser = browser(showToolWindow(project));
        Editor editor = openEditor(project, "Foo.java");
        // The caret is put at offset 27, at the start of the method's closing line.
        editor.getCaretModel().getCurrentCaret().moveToOffset(SOURCE.indexOf("    }"));

        // The recorded line ends in CRLF, but the document gets only a newline. The inserted line
        // follows it, so both land at the caret in call order.
        browser.invokeExternal("recordLineCallback", "a();\r\n");
        browser.invokeExternal("insertLineCallback", "b();\n");
        assertEquals(SOURCE.replace("    }", "a();\nb();\n    }"), editor.getDocument().getText());
    }

    @Test
    public void lineGoesInOnlyAsOneWriteCommandThatReformatsItsLines() throws Exception {
        Project project = openProject();
        Editor text = openEditor(project, "notes.txt");
        Editor otherJava = openEditor(openProject(), "Foo.java");
        // This project's focused editor is a text file, and the Java editor belongs to another
        // project, so neither document may change.
        new RecordedLineInserter().inOpenOnFocusJavaEditor(project, "a();");
        assertEquals(SOURCE + SOURCE, text.getDocument().getText() + otherJava.getDocument().getText());

        Editor editor = openEditor(project, "Foo.java");
        int lineStart = SOURCE.indexOf("    }");
        // The caret goes after the four-space indent, at offset 31.
        editor.getCaretModel().getCurrentCaret().moveToOffset(lineStart + 4);
        List<Runnable> commands = new ArrayList<>();
        List<Object> reformatted = new ArrayList<>();
        // This runner keeps each write command instead of running it, so the test can see how many
        // commands there are and when the document changes.
        RecordedLineInserter inserter = new RecordedLineInserter(new EditorInspector(), new CommandActionRunner() {
            @Override
            public void runWriteCommandAction(Project project, Runnable runnable) {
                commands.add(runnable);
            }
        }, e -> new PsiDocumentManager() {
            @Override
            public void commitDocument(Document document) {
                reformatted.add(document.getText());
            }
        }, e -> new CodeStyleManager() {
            @Override
            public void reformatText(PsiFile file, int startOffset, int endOffset) {
                reformatted.addAll(List.of(startOffset, endOffset));
            }
        });
        // An empty line creates no write command.
        inserter.inOpenOnFocusJavaEditor(project, "");
        inserter.inOpenOnFocusJavaEditor(project, "a(\n1);");
        // Only the second call, for "a(\n1);", created a command, and the document stays unchanged
        // until that command runs.
        assertEquals(1, commands.size());
        assertEquals(SOURCE, editor.getDocument().getText());
        commands.get(0).run();
        // The text is inserted at offset 31 without being reformatted, because the reformat call
        // here only records its range.
        assertEquals(SOURCE.replace("    }", "    a(\n1);}"), editor.getDocument().getText());
        // Reformatted once the PSI holds the inserted text.
        assertEquals(List.of(editor.getDocument().getText(), lineStart, lineStart + 7), reformatted);
    }

    @Test
    public void recordingActionsWorkWhileTheToolWindowIsVisible() throws Exception {
        Project project = openProject();
        ToolWindowEx toolWindow = showToolWindow(project);
        Browser browser = browser(toolWindow);
        Browser otherBrowser = browser(showToolWindow(openProject()));
        // Title action 0 starts recording and title action 1 stops it.
        AnAction start = toolWindow.getTitleActions()[0];
        AnAction stop = toolWindow.getTitleActions()[1];
        // While the window is visible both actions are enabled, but only the start action is shown
        // before recording begins.
        assertTrue(update(start, project).isVisible() && update(stop, project).isEnabled());
        assertFalse(update(stop, project).isVisible());

        start.actionPerformed(new AnActionEvent(project, new Presentation()));
        assertEquals("beginRecording();", last(browser));
        assertFalse(update(start, project).isVisible());
        assertTrue(update(stop, project).isVisible());
        // The start action affects only this project's browser.
        assertTrue(otherBrowser.getExecutedScripts().isEmpty());

        stop.actionPerformed(new AnActionEvent(project, new Presentation()));
        assertEquals("endRecording();", last(browser));
        toolWindow.setVisible(false);
        // Once the tool window is hidden, the start action is disabled.
        assertFalse(update(start, project).isEnabled());
    }

    @Test
    public void settingsChangeLogsOutAndReopensThePageWithTheNewSettings() throws Exception {
        Project project = openProject();
        Browser browser = browser(showToolWindow(project));
        browser.invokeExternal("readyToRunPluginCallback", "exec-1");

        // The new URL brings its own https scheme, which the page URL keeps even though
        // connectUsingHttps is false.
        configuration.setCloudUrl("https://lab2.example.test");
        ApplicationManager.getApplication().getMessageBus()
                .syncPublisher(PerfectoSettingsChangedNotifier.PERFECTO_SETTINGS_CHANGED_TOPIC).settingsChanged();
        // A settings change acts like a logout, with no connector file, no execution id and
        // recording ended, and then it reloads the page from the new settings.
        assertFalse(CONNECTOR_FILE.exists());
        assertNull(ExecutionIdRegistry.getInstance().get(project));
        assertEquals("endRecording();", last(browser));
        assertEquals("https://lab2.example.test/nexperience/selenium.jsp?container=null", browser.getURL());

        browser.invokeExternal("readyToRunPluginCallback", "exec-2");
        // The next readyToRun writes the new host.
        assertEquals("{\"host\":\"lab2.example.test\",\"executionId\":\"exec-2\"}", Files.readString(CONNECTOR_FILE.toPath()));
    }

    @Test
    public void fileChooserSavesUnderATimeStampedNameOrOpensThePickedFile() throws Exception {
        Project project = openProject();
        DialogHandler dialogs = browser(showToolWindow(project)).getDialogHandler();
        FileChooserParams save = new FileChooserParams(FileChooserMode.Save);
        assertEquals(CloseStatus.OK, dialogs.onFileChooser(save));
        File saved = save.getSelectedFiles()[0];
        // Save mode picks a file in the project base directory whose name is the current time in
        // this pattern. A 60-second window allows for the time the test takes.
        long stamp = new SimpleDateFormat("MMM_dd_yyyy_HH_mm_ss").parse(saved.getName()).getTime();
        assertTrue(saved.toString(), Math.abs(System.currentTimeMillis() - stamp) < 60_000
                && saved.getParent().equals(project.getBaseDir().getPath()));

        File picked = folder.newFile("picked.png");
        // The chosen file set here is what the open dialog returns. Setting it to null makes the
        // dialog return CANCEL.
        FileChooserFactory.setChosenFile(picked);
        FileChooserParams open = new FileChooserParams(FileChooserMode.Open);
        assertEquals(CloseStatus.OK, dialogs.onFileChooser(open));
        assertEquals(picked, open.getSelectedFiles()[0]);
        FileChooserFactory.setChosenFile(null);
        assertEquals(CloseStatus.CANCEL, dialogs.onFileChooser(new FileChooserParams(FileChooserMode.Open)));
    }

    /**
     * Each opened project's component is started and kept so that closeProjects can end it.
     */
    private Project openProject() throws Exception {
        Project project = ProjectManager.getInstance().openProject(folder.newFolder());
        PerfectoProjectComponent component = new PerfectoProjectComponent(project);
        component.initComponent();
        components.add(component);
        return project;
    }

    private Editor openEditor(Project project, String name) throws Exception {
        File file = new File(project.getBaseDir().getPath(), name);
        Files.writeString(file.toPath(), SOURCE);
        FileEditorManager.getInstance(project).openFile(new VirtualFile(file), true);
        // The last editor in the list is taken to be the one just opened.
        Editor[] editors = EditorFactory.getInstance().getAllEditors();
        return editors[editors.length - 1];
    }

    private static Presentation update(AnAction action, Project project) {
        Presentation presentation = new Presentation();
        action.update(new AnActionEvent(project, presentation));
        return presentation;
    }

    private static ToolWindowEx showToolWindow(Project project) {
        ToolWindowEx toolWindow = ToolWindowManager.getInstance(project).registerToolWindow("Perfecto Lab");
        toolWindow.setVisible(true);
        // The window is made visible before its content is created, and the recording actions
        // depend on that visibility.
        factory.createToolWindowContent(project, toolWindow);
        return toolWindow;
    }

    private static Browser browser(ToolWindowEx toolWindow) {
        // The browser view is expected to be the first child of the tool window's component.
        return ((BrowserView) toolWindow.getComponent().getComponent(0)).getBrowser();
    }

    private static String last(Browser browser) {
        // Returns the most recent script run in the browser. It fails when no script has run yet.
        List<String> scripts = browser.getExecutedScripts();
        return scripts.get(scripts.size() - 1);
    }
}
