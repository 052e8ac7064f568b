/*
 * Holds a site's coordinates, elevation, name and J-SHIS AVS30 value, and writes all but AVS30 as
 * child elements of a caller-supplied XML root.
 */
package com.velrivex.waveviewer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.Locale;

class SiteInformation {
    /**
     * Set by the velocity-model screen from surface data. That screen adds a surface layer only
     * when this value is positive.
     */
    double JSHIS_AVS30 = 0.;
    /**
     * -1000 lies outside any valid latitude or longitude, so it cannot be mistaken for a real
     * coordinate.
     */
    double dLatitude = -1000.0;
    double dLongitude = -1000.0;
    double dElevation = 0.0;
    String sSiteName;

    public SiteInformation() {
        JSHIS_AVS30 = 0.;
    }
    public boolean CreateXML( Document doc, Element rootElement ) {

        Element latitude = doc.createElement("location_latitude");
        // Locale.US always gives a dot as the decimal separator, whatever the device locale. For
        // example, 35.5 is written as "35.500000".
        latitude.appendChild(doc.createTextNode( String.format(Locale.US, "%.6f", dLatitude)));
        rootElement.appendChild(latitude);

        Element longitude = doc.createElement("location_longitude");
        longitude.appendChild(doc.createTextNode( String.format(Locale.US, "%.6f", dLongitude)));
        rootElement.appendChild(longitude);

        Element elevation = doc.createElement("location_elevation");
        elevation.appendChild(doc.createTextNode( String.format(Locale.US, "%.6f", dElevation)));
        rootElement.appendChild(elevation);

        Element site = doc.createElement("location_site");
        site.appendChild(doc.createTextNode( sSiteName ));
        rootElement.appendChild(site);

        // Returns true unconditionally; the AVS30 value is not written.
        return true;
    }
}
