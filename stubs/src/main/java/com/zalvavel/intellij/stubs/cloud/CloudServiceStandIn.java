// Stand-in for the device lab's cloud service: a small HTTPS server that keeps an account, its
// devices, its execution ids and a media repository, and answers the plug-in's REST calls from them.
package com.zalvavel.intellij.stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All devices, executions and uploaded files live in this object's maps. The hook methods and the
 * answer to each request all run under this object's monitor, so a hook never sees a request half
 * applied.
 */
public class CloudServiceStandIn {
    private static final String MEDIA = "/services/repositories/media/";
    private static final String EXECUTIONS = "/services/executions/";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILE_PART = Pattern.compile("(?i)(^|[;\\s])name=\"file\"");

    private final String user;
    private final String password;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Set<String> executions = new HashSet<>();
    private final Map<String, byte[]> repository = new HashMap<>();
    private HttpsServer server;

    public CloudServiceStandIn(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public synchronized CloudServiceStandIn addDevice(String id, String os, String manufacturer, String model, String allocatedTo) {
        devices.put(id, new Device(id, os, manufacturer, model, allocatedTo, new ArrayList<>(), new ArrayList<>()));
        return this;
    }

    public synchronized CloudServiceStandIn addExecution(String executionId) {
        executions.add(executionId);
        return this;
    }

    // Serves HTTPS on 127.0.0.1; port 0 picks a free port.
    public void start(int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(LocalhostCertificate.sslContext()));
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static String trustStorePath() throws IOException {
        return LocalhostCertificate.file("truststore.p12").toString();
    }

    public static String trustStorePassword() {
        return LocalhostCertificate.PASSWORD;
    }

    public synchronized Set<String> repositoryKeys() {
        return new TreeSet<>(repository.keySet());
    }

    public synchronized List<String> installedKeys(String deviceId) {
        return List.copyOf(device(deviceId).installed());
    }

    public synchronized List<String> startedPackages(String deviceId) {
        return List.copyOf(device(deviceId).started());
    }

    private Device device(String id) {
        return Objects.requireNonNull(devices.get(id), "Unknown device: " + id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        // The body is read before the lock is taken, so a slow upload does not hold up other
        // requests or the hooks.
        byte[] body = exchange.getRequestBody().readAllBytes();
        Reply reply;
        synchronized (this) {
            reply = answer(method, path, query, exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }
        String what = query.get("subcommand") != null ? query.get("subcommand") : query.get("operation");
        System.out.println("cloud stand-in: " + method + " " + path + " " + what + " -> " + reply.status
                + (reply.status == 200 ? "" : " " + reply.text));
        byte[] bytes = reply.text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type + "; charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply answer(String method, String path, Map<String, String> query, String contentType, byte[] body) {
        if (!user.equals(query.get("user")) || !password.equals(query.get("password"))) {
            return error(401, "Wrong user or password");
        }
        String operation = query.get("operation");
        if (path.equals("/services/handsets") && method.equals("GET") && "list".equals(operation)) {
            return listHandsets(query.get("allocatedTo"));
        }
        // The repository key is the whole rest of the path after the media prefix, slashes
        // included; the bare prefix on its own falls through to 404.
        if (path.startsWith(MEDIA) && path.length() > MEDIA.length()) {
            String key = path.substring(MEDIA.length());
            if (method.equals("PUT") && "upload".equals(operation)) {
                return upload(key, contentType, body);
            }
            if (method.equals("GET") && "delete".equals(operation)) {
                if (repository.remove(key) == null) {
                    return error(404, "No such repository file: " + key);
                }
                return json("{\"status\":\"Success\",\"completionCode\":\"deleted\",\"item\":\"" + escapeJson(key) + "\"}");
            }
        }
        if (path.startsWith(EXECUTIONS) && method.equals("GET") && "command".equals(operation)
                && "application".equals(query.get("command"))) {
            return command(path.substring(EXECUTIONS.length()), query);
        }
        return error(404, "Unknown service: " + method + " " + path + " " + operation);
    }

    private Reply listHandsets(String allocatedTo) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><handsets>");
        for (Device device : devices.values()) {
            if (allocatedTo == null || allocatedTo.equals(device.allocatedTo())) {
                xml.append("<handset><deviceId>").append(escapeXml(device.id()))
                        .append("</deviceId><manufacturer>").append(escapeXml(device.manufacturer()))
                        .append("</manufacturer><model>").append(escapeXml(device.model()))
                        .append("</model><os>").append(escapeXml(device.os())).append("</os></handset>");
            }
        }
        return new Reply(200, "application/xml", xml.append("</handsets>").toString());
    }

    // Keeps the content of the multipart part named "file".
    private Reply upload(String key, String contentType, byte[] body) {
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundary.find() || !contentType.startsWith("multipart/form-data")) {
            return error(400, "Expected multipart/form-data");
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // The body gets a leading CRLF so that its first boundary line matches the same delimiter
        // as the later ones. For boundary B, data begins "\r\n--B" and at is 0. A part's headers
        // start two bytes past the delimiter, and its content ends at the next "\r\n--B".
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        // The loop stops at the closing delimiter, whose next byte is '-', or when a part has no
        // blank line or no delimiter after it.
        while (at >= 0 && at + delimiter.length + 2 <= data.length && data[at + delimiter.length] != '-') {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (FILE_PART.matcher(headers).find()) {
                repository.put(key, Arrays.copyOfRange(data, headersEnd + 4, next));
                return json("{\"status\":\"Success\",\"completionCode\":\"uploaded\",\"item\":\"" + escapeJson(key)
                        + "\",\"size\":" + (next - headersEnd - 4) + "}");
            }
            at = next;
        }
        return error(400, "No part named file");
    }

    private Reply command(String executionId, Map<String, String> query) {
        if (!executions.contains(executionId)) {
            return error(404, "Unknown execution: " + executionId);
        }
        // Both the execution and the device must be known, and install also needs the file to be
        // in the repository already; otherwise the answer is 404.
        Device device = devices.get(query.get("param.deviceId"));
        if (device == null) {
            return error(404, "Unknown device: " + query.get("param.deviceId"));
        }
        String subcommand = query.get("subcommand");
        String done;
        if ("install".equals(subcommand)) {
            String key = query.get("param.file");
            if (key == null || !repository.containsKey(key)) {
                return error(404, "No such repository file: " + key);
            }
            device.installed().add(key);
            done = "Installed " + key;
        } else if ("open".equals(subcommand) && query.get("param.identifier") != null) {
            device.started().add(query.get("param.identifier"));
            done = "Started " + query.get("param.identifier");
        } else {
            return error(404, "Unknown command: application " + subcommand);
        }
        return json("{\"executionId\":\"" + escapeJson(executionId) + "\",\"reason\":\"Success\",\"description\":\""
                + escapeJson(done) + "\",\"deviceId\":\"" + escapeJson(device.id()) + "\"}");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            // Pairs with no '=' or with an empty name are dropped, and a repeated name keeps its
            // last value.
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static String escapeXml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String escapeJson(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static Reply json(String text) {
        return new Reply(200, "application/json", text);
    }

    private static Reply error(int status, String text) {
        return new Reply(status, "text/plain", text);
    }

    // --port P --user U --password W --device id,os,manufacturer,model,allocatedTo... --execution EID...
    public static void main(String[] args) throws IOException {
        Map<String, List<String>> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.computeIfAbsent(args[i], k -> new ArrayList<>()).add(args[i + 1]);
        }
        if (!options.containsKey("--user") || !options.containsKey("--password")) {
            System.err.println("Usage: CloudServiceStandIn [--port P] --user U --password W"
                    + " [--device id,os,manufacturer,model,allocatedTo]... [--execution ID]...");
            System.exit(2);
        }
        CloudServiceStandIn cloud = new CloudServiceStandIn(options.get("--user").get(0), options.get("--password").get(0));
        for (String device : options.getOrDefault("--device", List.of())) {
            // The -1 limit keeps trailing empty fields, so an empty allocatedTo still counts as
            // the fifth field.
            String[] f = device.split(",", -1);
            if (f.length != 5) {
                throw new IllegalArgumentException("--device needs id,os,manufacturer,model,allocatedTo: " + device);
            }
            cloud.addDevice(f[0], f[1], f[2], f[3], f[4]);
        }
        options.getOrDefault("--execution", List.of()).forEach(cloud::addExecution);
        cloud.start(Integer.parseInt(options.getOrDefault("--port", List.of("0")).get(0)));
        System.out.println("Cloud stand-in serving https://localhost:" + cloud.getPort());
        System.out.println("Trust store (PKCS12): " + trustStorePath() + ", certificate (PEM): " + LocalhostCertificate.file("localhost.pem"));
        System.out.println("Client JVM options: -Djavax.net.ssl.trustStore=" + trustStorePath()
                + " -Djavax.net.ssl.trustStorePassword=" + trustStorePassword() + " -Djavax.net.ssl.trustStoreType=PKCS12");
        System.out.println("Cloud URL to set: localhost:" + cloud.getPort());
    }

    private record Reply(int status, String type, String text) {
    }

    private record Device(String id, String os, String manufacturer, String model, String allocatedTo,
                          List<String> installed, List<String> started) {
    }
}
