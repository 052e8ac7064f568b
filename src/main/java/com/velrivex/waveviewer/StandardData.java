/*
 * Holds one surface-wave model and fills it from an XML string. readXML parses the text into a DOM
 * and hands the first matching element to the model's reader. It returns 1 when that happened and
 * 0 otherwise.
 */
package com.velrivex.waveviewer;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StandardData {


	SurfaceWaveData1D mSW1D;

	public static final int UNIT_METRIC=0;
	public static final int UNIT_FEET=1;

	public StandardData() {  
		mSW1D = new SurfaceWaveData1D();
	}

	int readXML( String content ) {

		try
		{

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities; parsers that lack these features are left as they are
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();
			InputSource inputSource = new InputSource(new StringReader(content));
			Document document = builder.parse(inputSource);
			Element documentElement = document.getDocumentElement();

			// リストを取得する
			NodeList rootNodeList = documentElement.getElementsByTagName("surface_wave_1d");

			// With no surface_wave_1d element, the first gml:featureMember is read with the J-SHIS
			// reader instead. If neither exists, 0 is returned without reading anything. Only the
			// first matching element is ever read.
			if( rootNodeList.getLength()==0 ) {
				rootNodeList = documentElement.getElementsByTagName("gml:featureMember");
				if( rootNodeList.getLength()==0 ) {
					return( 0 );
				} else {
					System.out.printf("J-SHIS data\n");
					Element root = (Element)rootNodeList.item(0);
					mSW1D.readXML_JSHIS( root );
				}
			} else {
				// ルートノード取得
				Element root = (Element)rootNodeList.item( 0 );
				mSW1D.readXML( root );
			}


		} catch (Exception e) {
			// Any parse or reader exception is printed and reported as 0, the same result as
			// finding no known element.
			System.out.println(e);
			return( 0 );
		}

		return( 1 );

	}


}
