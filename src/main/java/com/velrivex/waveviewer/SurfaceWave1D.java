/*
 * Serializes a site's header and, when present, its H/V spectrum into an indented XML string. The
 * tree is site containing language (always English), header (filled by the header object) and
 * surface_wave_1d, which holds an sw_hoverv_curve child only when hvsr is set. The result has no
 * XML declaration.
 */
package com.velrivex.waveviewer;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SurfaceWave1D	// サーフェスウエーブ１次元解析 class
{
    // H/Vスペクトルを保持する
    public HVSRCurve hvsr = null;

    public String CreateXML(HeaderInformation mHeader) // サーフェスウエーブファイルを生成する
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        Document doc;
        // Stays null and is returned as null when an exception escapes the outer try.
        String s = null;

        try
        {
            db = dbf.newDocumentBuilder();
            doc = db.newDocument();

            Element site = doc.createElement("site");

            Element e = doc.createElement("language");
            e.appendChild(doc.createTextNode("English"));
            site.appendChild(e);

            // ヘッダー
            e = doc.createElement("header");
            mHeader.CreateXML(doc, e);
            site.appendChild(e);

            // サーフェスウエーブ
            e = doc.createElement("surface_wave_1d");
            site.appendChild(e);

            // The curve element is attached to its parent before hvsr fills it, so its content
            // depends only on HVSRCurve.CreateXML.
            if (hvsr != null) {
                 // H/Vスペクトル
                Element child = doc.createElement("sw_hoverv_curve");
                e.appendChild(child);
                hvsr.CreateXML(doc, child);
            }

            // The root is attached only after the whole tree is built.
            doc.appendChild(site);

            TransformerFactory tf = TransformerFactory.newInstance();

            Transformer transformer = null;

            try {
                transformer = tf.newTransformer();
            } catch (TransformerConfigurationException e1) {
                e1.printStackTrace();
            }
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            StringWriter sw = new StringWriter();
            StreamResult sr = new StreamResult(sw);
            DOMSource source = new DOMSource(doc);

            try {
                transformer.transform(source, sr);
            } catch (TransformerException e1) {
                e1.printStackTrace();
            }

            s = sw.toString();
        } catch (Exception e) {
            System.out.println("Error in creating XML");
            e.printStackTrace();
        }
        return s;
    }
}
