import java.util.Map;

public class WindTunnelUtils {
    // Names the run, so the cloud's report lists it under this script name.
    public static void setScriptName(Map<String, Object> options, String scriptName) {
        options.put("scriptName", scriptName);
    }
}
