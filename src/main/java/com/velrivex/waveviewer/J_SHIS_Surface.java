/*
 * Parses a J-SHIS reply fetched from the base address sURL, which J_SHIS_SurfaceThread completes
 * with the point's position. readXML returns the first jshis:JNAME text as the geomorphologic name
 * and stores the first jshis:AVS value in dAVS30.
 */
package com.velrivex.waveviewer;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class J_SHIS_Surface {
    public String sURL;
    public double dAVS30;

    public J_SHIS_Surface() {
        this.dAVS30 = 0.0;
        this.sURL = "https://www.j-shis.bosai.go.jp/map/api/sstrct/V3/meshinfo.gml";
    }

    /**
     * Returns null when no JNAME is present or when any step throws. With no AVS tag, item(0) is
     * null and the resulting exception lands in the catch, so a name is returned only together
     * with a parsed AVS30. On failure dAVS30 keeps its previous value.
     */
    String readXML(String xml) {

        String txt = null;
        String txt1 = null;
        int count = 0;

        try {  // need to catch

            DocumentBuilder dom_parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(xml));
            Document document = dom_parser.parse(is);
            Element root = document.getDocumentElement();

            // get JNAME
            NodeList names = root.getElementsByTagName("jshis:JNAME");
            count = names.getLength();
            System.out.printf("Number of geomorphologic name = %d\n", count);
            if (count <= 0) return null;   // if not found

            Node item = names.item(0);
            Element elem = (Element) item;    // Node -> Elem
            txt1 = elem.getTextContent();
            txt = txt1; /* Get name of geomorphologic */

            // get AVS30
            NodeList levels = root.getElementsByTagName("jshis:AVS");
            count = levels.getLength();
            System.out.printf("Number of avs30 = %d\n", count);

            Node item1 = levels.item(0);
            Element elem1 = (Element) item1;    // Node -> Elem
            txt1 = elem1.getTextContent();
            dAVS30 = Double.parseDouble(txt1); /* Get avs30 */

            System.out.printf("Geomophorogic name = %s AVS30 = %f\n", txt, dAVS30);

        } catch (Exception e) {
            System.out.println(e);
            txt = null;   // no name without its AVS30
        }
        return txt;

    }

}
