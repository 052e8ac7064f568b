/*
 * Builds a layered shear-wave velocity profile for one point from the J-SHIS mesh service.
 * isExistVelocityModel checks OYO2018Model coverage and then downloads from the address made by
 * getURL. readXML collects the jshis:tn depth values from the reply, and GetVelocityModel pairs
 * each gap between consecutive depths with a velocity from fVs, ending with a half-space layer.
 * The existence result is stored in the inherited isModelExist.
 */
package com.velrivex.waveviewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class J_SHIS extends DatabaseModel

{
    final static int NUMBER_OF_LAYER_JSHIS = 32;    // 標準地盤では32層

    static final float DEPTH_LIMIT = 0.01f;

    /**
     * The velocity index is the gap index: the gap between depth[i] and depth[i+1] takes fVs[i]
     * even when earlier gaps were skipped, and the half-space takes fVs[layer - 2].
     */
    float[] fVs = new float[]{	 // こうするとメンバ変数となる（クラス内では有効）　関数内でのfVsも同じ
                                350.0f, 400.0f, 450.0f, 500.0f, 550.0f, 600.0f, 650.0f, 700.0f,
                                750.0f, 800.0f, 850.0f, 900.0f, 950.0f, 1000.0f, 1100.0f, 1200.0f,
                                1300.0f, 1400.0f, 1500.0f, 1600.0f, 1700.0f, 1800.0f, 1900.0f, 2000.0f,
                                2100.0f, 2100.0f, 2700.0f, 2900.0f, 2700.0f, 3100.0f, 3200.0f, 3300.0f
                            };

    public J_SHIS()
    {
        nMaxLayer = NUMBER_OF_LAYER_JSHIS;
        sDatabaseName = "J-SHIS";
        sVelocityModelURL = "https://www.j-shis.bosai.go.jp/map/api/dstrct/V3.2/LYRD/meshinfo.gml";
        iModelName = VelocityModelDatabase.DATABASE_JSHIS;

    }

    /**
     * A point outside OYO2018Model is rejected without any network call; otherwise any non-null
     * reply counts as existence, without being parsed.
     */
    @Override
    public boolean isExistVelocityModel (double latitude, double longitude)
    {
        OYO2018Model oyo2018 = new OYO2018Model();

        if (!oyo2018.isExistVelocityModel(latitude, longitude))
        {
            isModelExist = false;
        }
        else {
            VelriVexServer server = new VelriVexServer();
            String xml = server.getData(getURL(latitude, longitude));
            if (xml != null) {
                isModelExist = true;
            } else {
                isModelExist = false;
            }
        }
        return isModelExist;
    }

    /**
     * Longitude comes before latitude, and Locale.US keeps a dot as the decimal separator;
     * latitude 35.0 and longitude 139.5 give ?position=139.500000,35.000000&epsg=4326.
     */
    @Override
    public String getURL (double latitude, double longitude)
    {
        String sUrl = sVelocityModelURL + String.format(Locale.US, "?position=%.6f,%.6f&epsg=4326", longitude, latitude );
        return sUrl;
    }

    /**
     * Each jshis:tnN tag found exactly once stores its value at depth[N] and raises layer; an
     * absent or repeated tag leaves 0 at its index, so layer counts the tags read, not the highest
     * index.
     */
    List<Layer> readXML(Element ptr_root)
    {
        int  layer = 0;
        float[] depth = new float[nMaxLayer + 2];	// tn0にアクセスできるよう+2　関数内のdepthはローカル変数
        for(int i = 0; i < nMaxLayer + 2; i++) depth[i]  = 0.0f;
        String txt1 = null;

        for(int i = 0; i < nMaxLayer + 1; i++)   // tn0 - tn32
        {
            NodeList nlist = ptr_root.getElementsByTagName(String.format("jshis:tn%d", i));
            if(nlist.getLength() == 1) {
                Node item = nlist.item(0);
                Element elem = (Element)item;
                txt1 = elem.getTextContent();
                depth[i] = Float.parseFloat(txt1);
                System.out.printf("%d %d %s %f\n", i, layer, txt1, depth[i]);

                layer++; // recognized layer
            }
        }

        List<Layer> vmd_ptr = GetVelocityModel(layer, depth);

        return vmd_ptr;
    }

    /**
     * Returns null when no depth was read; kept gaps are stacked from Top 0 downward. Example:
     * depths 0, 5, 5, 12 give 350 over 0-5, skip the zero gap, give 450 over 5-12, then add a
     * half-space with fVs[2] = 450 from Top 12.
     */
    List<Layer> GetVelocityModel (int layer, float[] depth)
    {
        float[] sorted_depth = new float[nMaxLayer + 1];
        int sorted = 0;

        System.out.printf("Number of layers in downloaded model = %d \n", layer);

        if(layer <= 0) return null;

        Utility utility = new Utility();  // Utility クラスの利用　便利
        for(int n = 0; n < layer + 1; n++)
        {
            sorted = utility.Sort(sorted, sorted_depth, depth[n], DEPTH_LIMIT);
        }

        System.out.printf("Number of sorted layer = %d \n", sorted);
        for(int i = 0; i < sorted ; i++){
            System.out.printf("%d %f\n", i, sorted_depth[i]);
        }

        Layer sub_layer = null;
        Layer last_layer = null;
        float top = 0.0f;
        List<Layer> vmd_ptr = new ArrayList<Layer>();

        float vs = 0.0f, thick = 0.0f;

        for(int i = 0; i < layer-1 ; i++){
            vs = fVs[i];              // 現在層のシアーウエーブ速度
            thick = (float)Math.abs(depth[i+1]-depth[i]);
            // A gap under DEPTH_LIMIT produces no layer, but its velocity slot i is still used up.
            if(thick < DEPTH_LIMIT) continue;

            sub_layer = new Layer();

            sub_layer.SVelocity = vs;
            sub_layer.Thickness = thick;
            sub_layer.Top = top;
            sub_layer.Bottom = top + thick;

            // Each kept layer starts where the previous kept layer ended, so skipped gaps leave no
            // hole in the stack.
            top = (float)sub_layer.Bottom;
            vmd_ptr.add(sub_layer);
            sub_layer = new Layer(); // 成功後に毎回中身のないlayerを用意する
        }

        // 半無限層を最後に加える
        last_layer = new Layer();
        last_layer.SVelocity = fVs[layer - 2];    // 一つ手前の vs 速度
        last_layer.Thickness = 99000.0;   // 半無限層を設定
        last_layer.Top = top;         // 一つ手前のbottom
        last_layer.Bottom = top + thick; // 一つ手前のbottom + 最後のthick
        vmd_ptr.add(last_layer);

        int i=0;
        int nLayers = vmd_ptr.size();
        for(i = 0; i < nLayers; i++){
            Layer vm_layer = vmd_ptr.get(i);
            System.out.printf("%d : %f : %f - %f : %f \n", i, vm_layer.SVelocity, vm_layer.Top,vm_layer.Bottom, vm_layer.Thickness);
        }
        return vmd_ptr;
    }

}
