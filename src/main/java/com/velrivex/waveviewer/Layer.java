/*
 * Holds one layer of a velocity profile, with -1 marking a property that is not yet set.
 * setVpAndDensity derives the P velocity from the S velocity using one of two linear coefficient
 * pairs, then derives the density from that P velocity.
 */
package com.velrivex.waveviewer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Layer
{
	/* Single layer */
	double Top, Bottom;

	double SVelocity = -1.0, PVelocity = -1.0, Density = -1.0, Thickness = -1.0;

	double vp_a = 2.00, vp_b = 0.0;
	double vp_a_uwt = 1.11, vp_b_uwt = 1290;

	public Layer() {

	}

	/**
	 * Reads the S velocity and the thickness only from tags present exactly once, and returns how
	 * many of the two were set, from 0 to 2.
	 */
	public int readXML(Element ptr_root) {
		int count = 0;
		String txt1;

		// get S velocity
		NodeList levels = ptr_root.getElementsByTagName("vm_lay_svelocity");
		if(levels.getLength() == 1) {
			Node node = levels.item(0);
			Element elem = (Element)node;
			txt1 = elem.getTextContent();
			SVelocity = Float.parseFloat(txt1);
			count++;
		}
		// get thickness
		levels = ptr_root.getElementsByTagName("vm_lay_thickness");
		if(levels.getLength() == 1) {
			Node node = levels.item(0);
			Element elem = (Element)node;
			txt1 = elem.getTextContent();
			Thickness = Float.parseFloat(txt1);
			count++;
		}
		return count;
	}


	/**
	 * Returns false and changes nothing while SVelocity is unset or not positive. Vp is floored at
	 * sqrt(2) times Vs: Vs 400 gives 1.11*400+1290 = 1734 with bUwt and 800 without, both above
	 * 565.7.
	 */
	public boolean setVpAndDensity(boolean bUwt)
	{
		double vp;

		if(SVelocity <= 0.0) return false;
		if (bUwt)
			vp = vp_a_uwt * SVelocity + vp_b_uwt;
		else
			vp = vp_a * SVelocity + vp_b;

		vp = Math.max (vp, Math.sqrt(2.0) * SVelocity );
		PVelocity = vp;
		Density = GetDensity (PVelocity, bUwt ? 1 : 0);
		return true;
	}

	/**
	 * A quadratic in vp/1000: vp 800 without uwt gives 1.2475 + 0.3992*0.8 - 0.0260*0.64, about
	 * 1.550.
	 */
	double GetDensity (double vp, int uwt)
    {
        double vpkm ;
        double den;
        vpkm = vp / 1000.0;
        if ( uwt == 1 )
        {
            den = 0.121707 * vpkm + 1.2475 ;
            den -= 0.002417 * vpkm * vpkm;
        }
        else
        {
            den = 0.3992  * vpkm + 1.2475;
            den -= 0.0260  * vpkm * vpkm;
        }
        return den;
    }

}
