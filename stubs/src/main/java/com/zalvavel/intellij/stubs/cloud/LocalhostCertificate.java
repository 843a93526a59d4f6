// Stand-in for the device lab's cloud service: the self-signed localhost certificate it serves,
// made once per JVM with the JDK's keytool, with a PKCS12 trust store that clients point at.
package com.zalvavel.intellij.stubs.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class LocalhostCertificate {
    static final String PASSWORD = "changeit";
    private static Path folder;
    private static SSLContext sslContext;

    // name is server.p12 (key pair), localhost.pem (certificate) or truststore.p12.
    static synchronized Path file(String name) throws IOException {
        // The keytool runs happen once per JVM, and later calls reuse the folder. If a run fails,
        // folder stays null, so the next call starts over in a new temporary directory.
        if (folder == null) {
            Path dir = Files.createTempDirectory("cloud-stand-in");
            dir.toFile().deleteOnExit();
            String keyStore = dir.resolve("server.p12").toString();
            String pem = dir.resolve("localhost.pem").toString();
            keytool("-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "san=dns:localhost,ip:127.0.0.1",
                    "-keystore", keyStore, "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", "localhost", "-keystore", keyStore, "-storepass", PASSWORD, "-file", pem);
            keytool("-importcert", "-noprompt", "-alias", "localhost", "-file", pem, "-keystore",
                    dir.resolve("truststore.p12").toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
            for (String each : Arrays.asList("server.p12", "localhost.pem", "truststore.p12")) {
                dir.resolve(each).toFile().deleteOnExit();
            }
            folder = dir;
        }
        return folder.resolve(name);
    }

    static synchronized SSLContext sslContext() throws IOException {
        if (sslContext == null) {
            try (InputStream in = Files.newInputStream(file("server.p12"))) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, PASSWORD.toCharArray());
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(keys, PASSWORD.toCharArray());
                sslContext = SSLContext.getInstance("TLS");
                // Null trust managers and a null random source make the context use the JDK
                // defaults, so only the server key is supplied.
                sslContext.init(factory.getKeyManagers(), null, null);
            } catch (GeneralSecurityException e) {
                throw new IOException("Cannot load the key store: " + e.getMessage(), e);
            }
        }
        return sslContext;
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so keytool cannot stall on a full pipe.
        // Because stderr is merged into it, error text appears in the failure message.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool " + args[0] + " failed: " + output.trim());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while running keytool", e);
        }
    }
}
