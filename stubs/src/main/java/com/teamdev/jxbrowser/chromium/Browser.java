// Stand-in for JxBrowser's Browser: loads no page; fires the load events, keeps the scripts and holds the page's window.
// dispose marks it disposed.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.chromium.events.ScriptContextListener;

import java.util.ArrayList;
import java.util.List;

public class Browser {

    private final List<LoadListener> loadListeners = new ArrayList<>();
    private final List<ScriptContextListener> scriptContextListeners = new ArrayList<>();
    private final List<String> executedScripts = new ArrayList<>();
    private DialogHandler dialogHandler;
    private String url = "about:blank";
    private JSObject window = new JSObject();
    private final BrowserContext context;
    private boolean disposed;

    public Browser(BrowserType type, BrowserContext context) {
        this.context = context;
    }

    public BrowserContext getContext() {
        return context;
    }

    public void dispose() {
        System.out.println("Browser disposed: " + url);
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void loadURL(String url) {
        System.out.println("loadURL: " + url);
        this.url = url;
        window = new JSObject();
        // Both kinds of event fire at once on the calling thread, script context before document
        // loaded, after the window has been replaced; JxBrowser loads the page asynchronously and
        // fires them from its own threads.
        for (ScriptContextListener listener : new ArrayList<>(scriptContextListeners)) {
            listener.onScriptContextCreated(new ScriptContextEvent());
        }
        for (LoadListener listener : new ArrayList<>(loadListeners)) {
            listener.onDocumentLoadedInFrame(new FrameLoadEvent());
        }
    }

    public String getURL() {
        return url;
    }

    public void executeJavaScript(String script) {
        System.out.println("executeJavaScript: " + script);
        executedScripts.add(script);
    }

    public JSValue executeJavaScriptAndReturnValue(String script) {
        // No script is run: only these two exact strings are understood and any other gives
        // undefined, whereas JxBrowser evaluates the script and returns its result.
        switch (script) {
            case "window":
                return window;
            case "window.external = {};":
                JSObject external = new JSObject();
                window.setProperty("external", external);
                return external;
            default:
                return new JSUndefined();
        }
    }

    public String getRemoteDebuggingURL() {
        return null;
    }

    public void addLoadListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    public void removeLoadListener(LoadListener listener) {
        loadListeners.remove(listener);
    }

    public void addScriptContextListener(ScriptContextListener listener) {
        scriptContextListeners.add(listener);
    }

    public void setDialogHandler(DialogHandler dialogHandler) {
        this.dialogHandler = dialogHandler;
    }

    public DialogHandler getDialogHandler() {
        return dialogHandler;
    }

    // Run hooks: the scripts executed so far, and a call of window.external.<name>(args) as the page would make it.
    public List<String> getExecutedScripts() {
        return new ArrayList<>(executedScripts);
    }

    public Object invokeExternal(String name, Object... args) {
        return ((JSFunction) window.getProperty("external").asObject().getProperty(name)).invoke(args);
    }
}
