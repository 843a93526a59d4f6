/*
 * Wraps a JxBrowser Chromium browser in a Swing component and lets page scripts call Java
 * functions. Functions registered through addBrowserFunction are kept in a map and copied onto
 * window.external each time a script context is created, so each newly loaded page gets the
 * current set. Load listeners are wrapped in JxBrowser LoadAdapters and tracked in a map, so that
 * removal can hand the same adapter back to the browser. dispose ends the browser and deletes its
 * context directory.
 */
package com.zalvavel.intellij.shared.toolwindows.browser;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.io.Files;
import com.intellij.openapi.diagnostic.Logger;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.CloseStatus;
import com.teamdev.jxbrowser.chromium.FileChooserParams;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;
import com.teamdev.jxbrowser.chromium.JSObject;
import com.teamdev.jxbrowser.chromium.JSUndefined;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;
import com.teamdev.jxbrowser.chromium.swing.DefaultDialogHandler;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;

public class EmbeddableBrowser {

    private static final Logger logger = Logger.getInstance(EmbeddableBrowser.class);
    private final Browser browser;
    private final BrowserView browserView;
    /**
     * Keyed by the property name under window.external; adding the same name again replaces the
     * earlier function. The map is read whenever a script context is created.
     */
    private final Map<String, Function<Object[], ?>> browserFunctions = new HashMap<String, Function<Object[], ?>>();
    /**
     * Removal needs the exact adapter instance given to JxBrowser, so each caller's listener is
     * mapped to its adapter here.
     */
    private final Map<BrowserLoadListener, LoadAdapter> registeredListeners = new HashMap<BrowserLoadListener, LoadAdapter>();

    public EmbeddableBrowser() {
        // The default browser uses lightweight rendering with a context of its own.
        this(new Supplier<Browser>() {
            @Override
            public Browser get() {
                // Each instance gets a fresh temporary context directory, so browsers do not share
                // profile state. dispose deletes the directory.
                String contextDirectoryPath = Files.createTempDir().getAbsolutePath();
                logger.info(String.format("Using [%s] as browser context directory", contextDirectoryPath));
                BrowserContext browserContext = new BrowserContext(new BrowserContextParams(contextDirectoryPath));
                return new Browser(BrowserType.LIGHTWEIGHT, browserContext);
            }
        }, new Function<Browser, BrowserView>() {
            @Nullable
            @Override
            public BrowserView apply(@Nullable Browser browser) {
                return new BrowserView(browser);
            }
        });
    }

    /**
     * The browser and its view come from the supplied factories. The script context listener is
     * attached before the view is built. Functions added later still get installed, because
     * installBrowserFunctions reads the map only when the event fires.
     */
    EmbeddableBrowser(Supplier<Browser> browserSupplier, Function<Browser, BrowserView> browserViewFactory) {
        this.browser = browserSupplier.get();
        logger.debug(String.format("Browser remote debugging URL [%s]", browser.getRemoteDebuggingURL()));
        browser.addScriptContextListener(new ScriptContextAdapter() {
            @Override
            public void onScriptContextCreated(ScriptContextEvent scriptContextEvent) {
                super.onScriptContextCreated(scriptContextEvent);
                installBrowserFunctions();
            }
        });
        this.browserView = browserViewFactory.apply(browser);
    }

    public Component getComponent() {
        return browserView;
    }

    /**
     * This only records the function. It becomes callable as window.external.<name> on the next
     * script context creation, not on a page that is already loaded.
     */
    public <R> void addBrowserFunction(String functionName, Function<Object[], R> function) {
        browserFunctions.put(functionName, function);
    }

    public void openUrl(String url) {
        browser.loadURL(url);
    }

    private void installBrowserFunctions() {
        JSObject windowExternal = getOrCreateWindowExternal();
        for (final Map.Entry<String, Function<Object[], ?>> functionEntry : browserFunctions.entrySet()) {
            // Each callback passes the JavaScript arguments to the function as one Object array
            // and returns the function's result to the page. The final loop variable binds each
            // callback to its own entry.
            windowExternal.setProperty(functionEntry.getKey(), new JSFunctionCallback() {
                public Object invoke(Object... params) {
                    return functionEntry.getValue().apply(params);
                }
            });
        }
    }

    /**
     * Fails if the page has no window. If window.external is undefined, an empty object is
     * assigned and returned; an existing object is reused. A non-object value is rejected rather
     * than overwritten.
     */
    private JSObject getOrCreateWindowExternal() {
        JSValue window = browser.executeJavaScriptAndReturnValue("window");
        if (window instanceof JSUndefined) {
            throw new IllegalStateException("window object in not available in page");
        }
        JSValue windowExternal = window.asObject().getProperty("external");
        if (windowExternal.isUndefined()) {
            logger.debug("window.external object is not available, creating it");
            // The assignment expression evaluates to the new object, so its value is the freshly
            // created external.
            return browser.executeJavaScriptAndReturnValue("window.external = {};").asObject();
        } else {
            if (!windowExternal.isObject()) {
                throw new IllegalStateException("Existing window.external is not an object");
            }
            return windowExternal.asObject();
        }
    }

    public void addLoadListener(final BrowserLoadListener listener) {
        // The back-reference is set first so that documentLoaded can already use the browser. The
        // adapter calls documentLoaded on every frame document-load event, not once per page.
        listener.setBrowser(this);
        LoadAdapter loadAdapter = new LoadAdapter() {
            @Override
            public void onDocumentLoadedInFrame(FrameLoadEvent loadEvent) {
                super.onDocumentLoadedInFrame(loadEvent);
                listener.documentLoaded();
            }
        };
        browser.addLoadListener(loadAdapter);

        registeredListeners.put(listener, loadAdapter);
    }

    /**
     * A listener that was never added, or was already removed, is ignored.
     */
    public void removeLoadListener(BrowserLoadListener listener) {
        LoadAdapter loadAdapter = registeredListeners.get(listener);
        if (loadAdapter == null) {
            return;
        }
        browser.removeLoadListener(loadAdapter);
        registeredListeners.remove(listener);
    }

    public String getUrl() {
        return browser.getURL();
    }

    public void executeJavaScript(String script) {
        browser.executeJavaScript(script);
    }

    /**
     * Ends the browser and deletes its context directory; the browser is not used after this.
     */
    public void dispose() {
        // The data directory path is read before dispose, while the browser is still live.
        // deleteQuietly does not throw if the deletion fails.
        String contextDirectoryPath = browser.getContext().getDataDir();
        browser.dispose();
        FileUtils.deleteQuietly(new File(contextDirectoryPath));
    }

    public void setSaveFileChooserInvoker(final Function<FileChooserParams, File> fileChooserInvoker) {
        // Only file chooser dialogs are overridden; other dialogs keep the DefaultDialogHandler
        // behaviour. A null File from the invoker cancels the chooser. Otherwise the single
        // returned file becomes the selection.
        browser.setDialogHandler(new DefaultDialogHandler(browserView) {
            @Override
            public CloseStatus onFileChooser(FileChooserParams params) {
                File result = fileChooserInvoker.apply(params);
                if (result != null) {
                    params.setSelectedFiles(new File[]{result});
                    return CloseStatus.OK;
                }
                return CloseStatus.CANCEL;
            }
        });
    }
}
