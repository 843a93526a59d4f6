/*
 * Runnable WebDriver check: it builds cloud options, tags the run with a script name, opens a
 * session on the cloud hub, loads one page and prints its title. The driver quits in finally even
 * if loading fails.
 */
import java.util.Map;

import org.openqa.selenium.remote.RemoteWebDriver;

public class RemoteWebDriverTest {
    public static void main(String[] args) throws Exception {
        String host = "MY_HOST";
        Map<String, Object> options = PerfectoLabUtils.options("MY_USER", "MY_PASSWORD", "MY_DEVICE_ID");
        WindTunnelUtils.setScriptName(options, "RemoteWebDriverTest");

        RemoteWebDriver driver = new RemoteWebDriver(PerfectoLabUtils.hubUrl(host),
                PerfectoLabUtils.capabilities(options));
        try {
            driver.get("https://www.example.com");
            System.out.println("Page title: " + driver.getTitle());
        } finally {
            driver.quit();
        }
    }
}
