/*
 * Layered 1D velocity model: a list of Layer objects plus a count nLayer, which the query and edit
 * methods iterate over. readXML and readXML_JSHIS replace the layers. RefleshDepth turns
 * thicknesses into depths, and addSurfaceLayer replaces the near-surface layers with one 30-thick
 * layer of a given S velocity.
 */
package com.velrivex.waveviewer;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VelocityModel1D {
	
	public boolean bGeomorphology = false;
		
	public List<Layer> mLayers;
	static final double vp_a_default = 2.0;
	static final double vp_b_default = 0.0;
	
	static final double vp_a_uwt_default = 1.11;
	static final double vp_b_uwt_default = 1290.0;
	
	/**
	 * Loops use this count rather than mLayers.size(), so it must be kept in step with the list
	 * after any direct edit.
	 */
	int nLayer;
	
	public VelocityModel1D()
	{
		mLayers = new ArrayList<Layer>();
	}
	
	public void clear()
	{
		mLayers.clear();
		nLayer = 0;
		bGeomorphology = false;
	}

	int readXML(Element ndLayers)
	{
		NodeList ndLayer = ndLayers.getElementsByTagName("vm_layer");
		nLayer = ndLayer.getLength();
		mLayers.clear();
		for (int i=0; i<nLayer; i++)
		{
			Element layer = (Element)ndLayer.item(i);

			Layer mLayer = new Layer();
			mLayer.readXML(layer);
			mLayers.add(mLayer);
		}
		return nLayer;
	}	
	
	int readXML_JSHIS(Element e)
	{
		J_SHIS jshis = new J_SHIS();
		mLayers = jshis.readXML(e);
		nLayer = mLayers.size();
		return nLayer;
		
	}

	/**
	 * Returns 0 when there are no layers; otherwise the smallest SVelocity over the first nLayer
	 * layers.
	 */
	double getMinVs()
	{
		if ( nLayer <= 0 ) return 0.;
		double vs = mLayers.get(0).SVelocity;
		if (nLayer == 1) return vs;
		for (int i=1; i<nLayer; i++)
		{
			vs = Math.min(vs, mLayers.get(i).SVelocity);
		}
		return vs;
	}
	
	double getMaxVs()
	{
		if ( nLayer <= 0 ) return 0.;
		double vs = mLayers.get(0).SVelocity;
		if (nLayer == 1) return vs;
		for (int i=1; i<nLayer; i++)
		{
			vs = Math.max(vs, mLayers.get(i).SVelocity);
		}		
		return vs;
	}
	
	/**
	 * Sets each layer's Top and Bottom from the thicknesses above it, from 0 at the surface.
	 */
	void RefleshDepth()
	{
		double dtop = 0.;
		for (int i=0; i<nLayer; i++)
		{
			Layer layer = mLayers.get(i);
			layer.Top = dtop;
			dtop += layer.Thickness;
			layer.Bottom = dtop;
		}		
	}
	
	/**
	 * Returns nLayer unchanged for non-positive inputs. Otherwise the first layer must exist,
	 * since its thickness is read before any other check.
	 */
	int addSurfaceLayer(double dVsBottom, double Vs)
	{
		if(dVsBottom <=0. ) return nLayer;
		if(Vs<=0.) return nLayer;
		
		// insert new layer in front
		if ( mLayers.get(0).Thickness > dVsBottom )
		{
			Layer layer = new Layer();
			layer.Thickness = 30.;
			layer.SVelocity = Vs;
			layer.setVpAndDensity(true);
			mLayers.add(0, layer);
			
			Layer layer1 = mLayers.get(1);
			layer1.Thickness = layer1.Thickness - 30.;
			nLayer++;
		}
		else
		{
			// For example, with thicknesses 10, 10, 50 and dVsBottom 25, the scan stops at i = 2
			// with dTop 70. Layer 0 becomes the new 30-thick layer, layer 1 is removed, and the 50
			// layer becomes 40, which keeps the total depth at 70.
			double dTop = 0.;
			int i=0;
			for (i=0; i<nLayer; i++)
			{
				double dThickness = mLayers.get(i).Thickness;
				dTop += dThickness;
				if (  dTop > dVsBottom ) break;
			}
			// no layer reaches below dVsBottom: a new surface layer takes the place of all but
			// the last layer, which keeps its thickness
			if (i >= nLayer) { mLayers.add(0, new Layer()); i = nLayer; }
			
			Layer layer0 = mLayers.get(0);
			layer0.Thickness = 30.;
			layer0.SVelocity = Vs;
			layer0.setVpAndDensity(true);
			
			for (int j=i-1; j>=1; j--)
			{
				mLayers.remove(j);
			}
			if (dTop > dVsBottom) mLayers.get(1).Thickness = dTop-30.;
			nLayer = mLayers.size();
		}
		return nLayer;
	}
}
