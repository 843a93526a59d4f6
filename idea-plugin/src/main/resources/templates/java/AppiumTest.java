/*
 * Runnable Appium check: it builds cloud options from the host, account and device strings at its
 * top, tags the run with a script name, opens a session on the cloud hub, and saves one
 * screenshot. The driver quits in finally even if the screenshot fails.
 */
import java.io.File;
import java.util.Map;

import io.appium.java_client.AppiumDriver;
import org.openqa.selenium.OutputType;

public class AppiumTest {
    public static void main(String[] args) throws Exception {
        String host = "MY_HOST";
        Map<String, Object> options = PerfectoLabUtils.options("MY_USER", "MY_PASSWORD", "MY_DEVICE_ID");
        WindTunnelUtils.setScriptName(options, "AppiumTest");

        AppiumDriver driver = new AppiumDriver(PerfectoLabUtils.hubUrl(host),
                PerfectoLabUtils.capabilities(options));
        try {
            File screenshot = driver.getScreenshotAs(OutputType.FILE);
            System.out.println("Screenshot saved to " + screenshot.getAbsolutePath());
        } finally {
            driver.quit();
        }
    }
}
