/*
 * Wraps the list of device entries bound from an XML root element, together with the HTTP response
 * it came from, and filters that list down to Android devices.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Handsets {
    @XmlElement
    public List<Handset> handset;
    private Response response;

    /**
     * Returns a new list that keeps matching entries in their original order; when no entries were
     * bound, the list is null and an empty immutable list comes back instead of null.
     */
    public List<Handset> getOnlyAndroid() {
        if (handset == null) return Collections.emptyList();
        List<Handset> androidHandsets = new ArrayList<>();
        for (Handset device : handset) if (device.isAndroid()) androidHandsets.add(device);
        return androidHandsets;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
