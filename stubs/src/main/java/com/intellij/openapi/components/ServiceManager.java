// Stand-in for the IntelliJ Platform's ServiceManager: one instance per service class; a @State component's state is
// loaded from and saved to its storage file under the folder in system property idea.config.path (java.beans XML).
package com.intellij.openapi.components;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceManager {

    private static final Map<Class<?>, Object> services = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        // Any class with a no-argument constructor becomes a service here, while the platform
        // serves only classes registered as services in a plugin descriptor.
        if (service == null) {
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create service " + serviceClass.getName(), e);
            }
            services.put(serviceClass, service);
            File file = storageFile(serviceClass);
            if (file != null && file.isFile() && service instanceof PersistentStateComponent) {
                try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(file), null, null, serviceClass.getClassLoader())) {
                    ((PersistentStateComponent<Object>) service).loadState(decoder.readObject());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return serviceClass.cast(service);
    }

    // Host: writes the state of each persistent service to its storage file.
    public static synchronized void saveAll() {
        for (Object service : new ArrayList<>(services.values())) {
            File file = storageFile(service.getClass());
            Object state = service instanceof PersistentStateComponent ? ((PersistentStateComponent<?>) service).getState() : null;
            if (file == null || state == null) {
                continue;
            }
            file.getParentFile().mkdirs();
            try (XMLEncoder encoder = new XMLEncoder(new FileOutputStream(file))) {
                encoder.writeObject(state);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.out.println("Saved " + service.getClass().getName() + " to " + file);
        }
    }

    // Host: drops every service instance.
    public static synchronized void reset() {
        services.clear();
    }

    private static File storageFile(Class<?> serviceClass) {
        State state = serviceClass.getAnnotation(State.class);
        String configPath = System.getProperty("idea.config.path");
        if (state == null || configPath == null || state.storages().length == 0) {
            return null;
        }
        // The file lands directly in idea.config.path, whereas the platform expands $APP_CONFIG$
        // to the options folder beneath it.
        return new File(configPath, state.storages()[0].file().replace("$APP_CONFIG$", ""));
    }
}
