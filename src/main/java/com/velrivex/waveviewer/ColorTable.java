/*
 * Holds two 37-entry RGB lookup tables and turns an index from 0 to 36 into an Android color int.
 * The color table starts at red 255, green 0, blue 255. Blue falls to 0 by index 5, then green
 * rises to 255 by index 13, then red falls to 0 by index 25, then green falls and blue rises,
 * ending at 0,0,255 for indices 35 and 36. The gray table steps red, green and blue together by
 * about 7 per index, from 0,0,0 up to 255,255,255. All six arrays are filled only in the
 * constructor, so a new table is ready as soon as it is built.
 */
package com.velrivex.waveviewer;

import android.graphics.Color;

public class ColorTable {
    /**
     * Red, green and blue channels of the color ramp, one entry per index, each from 0 to 255.
     */
    int[] jcr = new int[37];
    int[] jcg = new int[37];
    int[] jcb = new int[37];
    /**
     * Red, green and blue channels of the gray ramp; the three arrays hold identical values, so
     * every entry is a neutral gray.
     */
    int[] jmr = new int[37];
    int[] jmg = new int[37];
    int[] jmb = new int[37];

    public ColorTable() {
        // Red stays at 255 through index 13, then drops by 20 and later by 25 per step, reaching 0
        // at index 25.
        jcr[0] = 255;
        jcr[1] = 255;
        jcr[2] = 255;
        jcr[3] = 255;
        jcr[4] = 255;
        jcr[5] = 255;
        jcr[6] = 255;
        jcr[7] = 255;
        jcr[8] = 255;
        jcr[9] = 255;
        jcr[10] = 255;
        jcr[11] = 255;
        jcr[12] = 255;
        jcr[13] = 255;
        jcr[14] = 240;
        jcr[15] = 220;
        jcr[16] = 200;
        jcr[17] = 180;
        jcr[18] = 160;
        jcr[19] = 140;
        jcr[20] = 120;
        jcr[21] = 100;
        jcr[22] = 75;
        jcr[23] = 50;
        jcr[24] = 25;
        jcr[25] = 0;
        jcr[26] = 0;
        jcr[27] = 0;
        jcr[28] = 0;
        jcr[29] = 0;
        jcr[30] = 0;
        jcr[31] = 0;
        jcr[32] = 0;
        jcr[33] = 0;
        jcr[34] = 0;
        jcr[35] = 0;
        jcr[36] = 0;

        // Green is 0 for indices 0 to 5, climbs by 30 to 35 per step to 255 at index 13, holds
        // there until 25, then drops by about 25 per step to 0 at index 35.
        jcg[0] = 0;
        jcg[1] = 0;
        jcg[2] = 0;
        jcg[3] = 0;
        jcg[4] = 0;
        jcg[5] = 0;
        jcg[6] = 35;
        jcg[7] = 70;
        jcg[8] = 105;
        jcg[9] = 135;
        jcg[10] = 165;
        jcg[11] = 195;
        jcg[12] = 225;
        jcg[13] = 255;
        jcg[14] = 255;
        jcg[15] = 255;
        jcg[16] = 255;
        jcg[17] = 255;
        jcg[18] = 255;
        jcg[19] = 255;
        jcg[20] = 255;
        jcg[21] = 255;
        jcg[22] = 255;
        jcg[23] = 255;
        jcg[24] = 255;
        jcg[25] = 255;
        jcg[26] = 225;
        jcg[27] = 200;
        jcg[28] = 170;
        jcg[29] = 150;
        jcg[30] = 125;
        jcg[31] = 100;
        jcg[32] = 75;
        jcg[33] = 50;
        jcg[34] = 25;
        jcg[35] = 0;
        jcg[36] = 0;

        // Blue falls by 50 per step from 255 to 0 over indices 0 to 5, stays 0 through 25, then
        // rises by 25 per step to 255 at index 35.
        jcb[0] = 255;
        jcb[1] = 200;
        jcb[2] = 150;
        jcb[3] = 100;
        jcb[4] = 50;
        jcb[5] = 0;
        jcb[6] = 0;
        jcb[7] = 0;
        jcb[8] = 0;
        jcb[9] = 0;
        jcb[10] = 0;
        jcb[11] = 0;
        jcb[12] = 0;
        jcb[13] = 0;
        jcb[14] = 0;
        jcb[15] = 0;
        jcb[16] = 0;
        jcb[17] = 0;
        jcb[18] = 0;
        jcb[19] = 0;
        jcb[20] = 0;
        jcb[21] = 0;
        jcb[22] = 0;
        jcb[23] = 0;
        jcb[24] = 0;
        jcb[25] = 0;
        jcb[26] = 25;
        jcb[27] = 50;
        jcb[28] = 75;
        jcb[29] = 100;
        jcb[30] = 125;
        jcb[31] = 150;
        jcb[32] = 175;
        jcb[33] = 200;
        jcb[34] = 225;
        jcb[35] = 255;
        jcb[36] = 255;

        // The gray ramp adds about 7 per index; the step of 8 at indices 6, 18 and 30 keeps index
        // 36 at exactly 255.
        jmr[0] = 0;
        jmr[1] = 7;
        jmr[2] = 14;
        jmr[3] = 21;
        jmr[4] = 28;
        jmr[5] = 35;
        jmr[6] = 43;
        jmr[7] = 50;
        jmr[8] = 57;
        jmr[9] = 64;
        jmr[10] = 71;
        jmr[11] = 78;
        jmr[12] = 85;
        jmr[13] = 92;
        jmr[14] = 99;
        jmr[15] = 106;
        jmr[16] = 113;
        jmr[17] = 120;
        jmr[18] = 128;
        jmr[19] = 135;
        jmr[20] = 142;
        jmr[21] = 149;
        jmr[22] = 156;
        jmr[23] = 163;
        jmr[24] = 170;
        jmr[25] = 177;
        jmr[26] = 184;
        jmr[27] = 191;
        jmr[28] = 198;
        jmr[29] = 205;
        jmr[30] = 213;
        jmr[31] = 220;
        jmr[32] = 227;
        jmr[33] = 234;
        jmr[34] = 241;
        jmr[35] = 248;
        jmr[36] = 255;

        jmg[0] = 0;
        jmg[1] = 7;
        jmg[2] = 14;
        jmg[3] = 21;
        jmg[4] = 28;
        jmg[5] = 35;
        jmg[6] = 43;
        jmg[7] = 50;
        jmg[8] = 57;
        jmg[9] = 64;
        jmg[10] = 71;
        jmg[11] = 78;
        jmg[12] = 85;
        jmg[13] = 92;
        jmg[14] = 99;
        jmg[15] = 106;
        jmg[16] = 113;
        jmg[17] = 120;
        jmg[18] = 128;
        jmg[19] = 135;
        jmg[20] = 142;
        jmg[21] = 149;
        jmg[22] = 156;
        jmg[23] = 163;
        jmg[24] = 170;
        jmg[25] = 177;
        jmg[26] = 184;
        jmg[27] = 191;
        jmg[28] = 198;
        jmg[29] = 205;
        jmg[30] = 213;
        jmg[31] = 220;
        jmg[32] = 227;
        jmg[33] = 234;
        jmg[34] = 241;
        jmg[35] = 248;
        jmg[36] = 255;

        jmb[0] = 0;
        jmb[1] = 7;
        jmb[2] = 14;
        jmb[3] = 21;
        jmb[4] = 28;
        jmb[5] = 35;
        jmb[6] = 43;
        jmb[7] = 50;
        jmb[8] = 57;
        jmb[9] = 64;
        jmb[10] = 71;
        jmb[11] = 78;
        jmb[12] = 85;
        jmb[13] = 92;
        jmb[14] = 99;
        jmb[15] = 106;
        jmb[16] = 113;
        jmb[17] = 120;
        jmb[18] = 128;
        jmb[19] = 135;
        jmb[20] = 142;
        jmb[21] = 149;
        jmb[22] = 156;
        jmb[23] = 163;
        jmb[24] = 170;
        jmb[25] = 177;
        jmb[26] = 184;
        jmb[27] = 191;
        jmb[28] = 198;
        jmb[29] = 205;
        jmb[30] = 213;
        jmb[31] = 220;
        jmb[32] = 227;
        jmb[33] = 234;
        jmb[34] = 241;
        jmb[35] = 248;
        jmb[36] = 255;

    }

    // Color for index (0..36): the color table when bColor is true, the gray table otherwise
    int get_color(int index, boolean bColor)
    {
        int rr, rg, rb;
        // Both bounds are inclusive, so 0 and 36 are valid indices; -1 or 37 gives black rather
        // than an out-of-bounds error.
        if (index < 0 || index > 36) return Color.BLACK;
        if (bColor) {
            rr = jcr[index];
            rg = jcg[index];
            rb = jcb[index];
        } else {
            rr = jmr[index];
            rg = jmg[index];
            rb = jmb[index];
        }
        // For example, index 13 with bColor true gives 255,255,0 (yellow), and index 18 with
        // bColor false gives 128,128,128.
        return Color.rgb(rr, rg, rb);
    }
}
