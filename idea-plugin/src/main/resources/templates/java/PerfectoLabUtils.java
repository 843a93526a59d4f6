import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.MutableCapabilities;

public class PerfectoLabUtils {
    // The cloud's WebDriver hub on the given host.
    public static URL hubUrl(String host) throws MalformedURLException {
        return URI.create("https://" + host + "/nexperience/perfectomobile/wd/hub").toURL();
    }

    // The cloud's own settings: the account and the device to run on.
    public static Map<String, Object> options(String user, String password, String deviceName) {
        Map<String, Object> options = new HashMap<>();
        options.put("user", user);
        options.put("password", password);
        options.put("deviceName", deviceName);
        return options;
    }

    // W3C sessions take only standard or vendor-prefixed names, so the settings go in one prefixed map.
    public static MutableCapabilities capabilities(Map<String, Object> options) {
        MutableCapabilities capabilities = new MutableCapabilities();
        capabilities.setCapability("perfecto:options", options);
        return capabilities;
    }
}
