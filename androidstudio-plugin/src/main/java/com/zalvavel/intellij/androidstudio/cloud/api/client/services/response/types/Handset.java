/*
 * Holds one device entry whose fields are bound from XML, exposes its id, model and manufacturer,
 * and treats the device as Android when its os value equals android in any letter case. create
 * fills only the id and the os, so model and manufacturer stay null.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types;

import javax.xml.bind.annotation.XmlElement;

public class Handset {
    @XmlElement
    private String deviceId;
    @XmlElement
    private String manufacturer;
    @XmlElement
    private String model;
    @XmlElement
    private String os;
    @XmlElement
    private String osVersion;

    public boolean isAndroid() {
        return os.equalsIgnoreCase("android");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public static Handset create(String deviceId, String os) {
        final Handset handset = new Handset();
        handset.deviceId = deviceId;
        handset.os = os;
        return handset;
    }
}
