/*
 * Holds one site's one-dimensional surface-wave data: a dispersion curve, an H/V spectrum, a
 * velocity model and a landform name. It fills the velocity model from either a velocity_model
 * element or a jshis:mesh element, and writes the dispersion curve and H/V spectrum back out as
 * XML in the same site layout that SurfaceWave1D uses. clear resets only the parts that hold data.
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SurfaceWaveData1D	// SurfaceWave1Dに対応する
{
    /**
     * The constructor creates all three parts, so they are non-null unless reassigned elsewhere.
     */
    DispersionCurve	mDC;	// 分散曲線に関するデータ
    HVSRCurve		mHVSR;	// H/Vスペクトルに関するデータ
    VelocityModel1D	mVM;	// 速度構造に関する

    // JSHIS
    public String sGeomorphorogicNameJapanese;	// 地形区分

    // --------------------- 以下は関数 ---------------------
    public SurfaceWaveData1D()
    {
        mDC = new DispersionCurve();
        mVM = new VelocityModel1D();
        mHVSR = new HVSRCurve();
        sGeomorphorogicNameJapanese = null;
    }

    /**
     * Each part is cleared only when its count is positive. An empty part is left as it is, and
     * the name is always reset to null.
     */
    public void clear()
    {
        if (mDC.nPhaseVelocity > 0)
            mDC.clear();
        if (mVM.nLayer > 0)
            mVM.clear();
        if (mHVSR.nHVSR > 0)
            mHVSR.clear();
        sGeomorphorogicNameJapanese = null;
    }

    /*
     * 表面波1次元に関して速度構造を読み取る
     */
    public int readXML(Element e)
    {
        // Searches all descendants of e, not only direct children.
        NodeList surf_wave_1d = e.getElementsByTagName("velocity_model");

        // Exactly one velocity_model element is required. With zero or several, nothing is read
        // and 0 is returned.
        if (surf_wave_1d.getLength() == 1) {
            Node n = surf_wave_1d.item(0);
            Element e_vel = (Element) n;
            int flag = mVM.readXML(e_vel);
            // Returns 1 only when the velocity model reports a positive result, otherwise 0.
            if (flag > 0)
                return 1;
        }
        return 0;
    }

    /*
     * JSHISのデータを読み取る
     */
    public int readXML_JSHIS(Element e) // JSHISのVSデータを読み取る
    {
        // Same single-match rule as readXML, applied to the jshis:mesh tag.
        NodeList surf_wave_1d = e.getElementsByTagName("jshis:mesh");

        if (surf_wave_1d.getLength() == 1) {
            Node n = surf_wave_1d.item(0);
            Element e_vel = (Element) n;

            mVM.readXML_JSHIS(e_vel);
        }

        // Returns 0 whether or not a mesh was found or read, so callers cannot use the value to
        // detect success.
        return 0;
    }

    public String CreateXML(HeaderInformation mHeader) // サーフェスウエーブファイルを生成する
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        Document doc;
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

            // 分散曲線
            if (mDC != null) {
                Element child = doc.createElement("sw_dispersion_curve");
                e.appendChild(child);
                mDC.CreateXML(doc, child);
            }

            if (mHVSR != null) {
                // H/Vスペクトル
                Element child = doc.createElement("sw_hoverv_curve");
                e.appendChild(child);
                mHVSR.CreateXML(doc, child);
            }

            // As in SurfaceWave1D, the output is indented with no XML declaration, and null is
            // returned when an exception escapes the outer try.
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
