/*
 * CreateXML always appends an investigation_site element under head, filling it only when site is
 * non-null; clear swaps in a fresh SiteInformation.
 */
package com.velrivex.waveviewer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HeaderInformation {
	public SiteInformation site;
	public HeaderInformation ()
	{
		site = new SiteInformation();
	}
	public void clear(){
		site = new SiteInformation();
	}
	public boolean CreateXML (Document document, Element head)
	{
		Element eSite = document.createElement("investigation_site");
		head.appendChild(eSite);
		if(site != null)
			site.CreateXML(document, eSite);
		return true;
	}
}
