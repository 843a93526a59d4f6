/*
 * Reacts to each page load in the embedded browser, logging in with the stored credentials and
 * then moving on to the target page. On a login page it runs a login script built from the
 * configured user name and password, but skips it when the identical script was already run. Once
 * a selenium or dashboard page loads, it stops if the target page is showing and otherwise opens
 * the cloud URL for the target. The attempt flag and the last script are the state carried from
 * one load to the next.
 */
package com.zalvavel.intellij.shared.toolwindows;

import com.intellij.openapi.diagnostic.Logger;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.toolwindows.browser.BrowserLoadListener;

/**
 * Automatic login listener and navigation
 *
 */
public class AutoLoginListener extends BrowserLoadListener
{
	private static final Logger logger = Logger.getInstance(AutoLoginListener.class);

    /**
     * Page name that marks the destination; a login counts as finished only when the current URL
     * contains it.
     */
    private final String jspFileName;
	private final PerfectoCloudConfigurationManager configurationManager;

	/**
	 * Set after one login attempt, so a login page that loads again does not resubmit the same
	 * credentials. It is cleared once a selenium or dashboard page loads; changed credentials are
	 * submitted again.
	 */
	private boolean triedToLogin;
	/**
	 * Last script submitted; comparing against it detects credentials that changed since the
	 * previous attempt.
	 */
	private String triedLoginJavaScript;
	
	public AutoLoginListener( final String jspFileName )
    {
		this( jspFileName, new PerfectoCloudConfigurationManager() );
	}
	
	public AutoLoginListener( final String jspFileName,
	                          final PerfectoCloudConfigurationManager configurationManager )
    {
		this.jspFileName = jspFileName;
		this.configurationManager = configurationManager;
	}

	@Override
	public void documentLoaded()
    {
        final PerfectoCloudConfiguration configuration = configurationManager.getConfiguration();
        final String currentUrl = browser.getUrl();

        boolean loginIsRequired = currentUrl.contains("np-cas/login") || currentUrl.contains("login.jsp");

		if ( loginIsRequired )
        {
            String username = configuration.getUserName();
            String password = configuration.getPassword();
            String loginScript = loginJavaScript(username, password);
            // Example: the first load of login.jsp submits the script, and a reload with unchanged
            // credentials is skipped. After the password changes, the script differs and is
            // submitted again.
            if ( ! triedToLogin || ! loginScript.equals(triedLoginJavaScript) )
            {
                browser.executeJavaScript( loginScript );

                // The logged script is rebuilt with a masked password, so the credentials do not
                // reach the log.
                logger.debug( String.format(
                        "Login executed, currentUrl: [%s], login script: [%s]",
                        currentUrl,
                        loginJavaScript(username, "*****")
                ) );

                triedToLogin = true;
                triedLoginJavaScript = loginScript;
            }
        }
        else if ( currentUrl.contains("selenium.jsp") || currentUrl.contains("dashboard.jsp") )
        {
            //we have logged in successfully
            if ( currentUrl.contains(jspFileName) )
            {
                // Already on the destination, so only the attempt flag is cleared, which lets a
                // later return to a login page be answered with a fresh login.
                resetTriedToLogin();
            }
            else
            {
                // Example: landing on dashboard.jsp while the target is another page sends the
                // browser to the URL that CloudUrlBuilder builds for the target from the current
                // configuration.
                String nextUrl = new CloudUrlBuilder(configuration).buildCloudUrl(jspFileName);
                logger.debug( String.format(
                        "Login completed, currentUrl: [%s], navigating to [%s]",
                        currentUrl,
                        nextUrl
                ) );

                resetTriedToLogin();
                browser.openUrl( nextUrl );
            }
        }
	}
	
	private void resetTriedToLogin()
    {
		triedToLogin = false;
	}

	public boolean hasTriedToLogin() {
        return triedToLogin;
    }

    private String loginJavaScript( String username, String password )
    {
        // Each value is escaped before being placed between single quotes, so a quote or backslash
        // in a credential does not end the string early.
        return String.format( "doExternalLogin('%s','%s',false);", escapeJavaScript(username), escapeJavaScript(password) );
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJavaScript( String value )
    {
        if ( value == null )
        {
            return null;
        }
        // Backslashes are doubled first; escaping them afterwards would double the backslashes
        // added for quotes and line breaks. Example: a'b becomes a\'b.
        return value.replace("\\", "\\\\")
                    .replace("'", "\\'")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r");
    }


}
