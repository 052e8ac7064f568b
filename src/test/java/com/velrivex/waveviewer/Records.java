package com.velrivex.waveviewer;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

/**
 * Writes .atm records as VelriVexWaveformUtility.importFile reads them: a 512-byte ASCII header,
 * then little-endian 32-bit samples, one frame a sample time. Sampling is 10 ms (100 Hz).
 */
final class Records {
    static final int HZ = 100;

    /** A site folder under Geometrics/Atom/AtomData, or AtomRealTimeData when realTime. */
    static File site(String name, boolean realTime) {
        File folder = new File(Environment.getExternalStorageDirectory(), (realTime
                ? FolderAndFileSelectActivity.FOLDER_PATH_REALTIME_MONITOR : FolderAndFileSelectActivity.FOLDER_PATH_DOWNLOAD) + "/" + name);
        folder.mkdirs();
        return folder;
    }

    static Calendar start() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MAY, 25, 10, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** One record of the sensor; a channel each array, three channels being EW, NS, UD. */
    static void write(File folder, int serial, double lat, double lon, double[]... channels) throws IOException {
        write(folder, serial, 0, lat, lon, channels);
    }

    /** A record that starts the given seconds after start(). */
    static void write(File folder, int serial, int second, double lat, double lon, double[]... channels) throws IOException {
        byte[] header = new byte[512];
        Arrays.fill(header, (byte) ' ');
        Calendar t = start();
        t.add(Calendar.SECOND, second);
        put(header, 0, "ATOM01");
        put(header, 8, String.format("%06d", serial));
        put(header, 28, String.format("%04d", serial % 10000));
        put(header, 46, String.valueOf(channels.length));
        put(header, 63, String.format("%03d", 1000 / HZ));
        put(header, 88, String.format("%04d/%02d/%02d  %02d:%02d:%02d", t.get(Calendar.YEAR), t.get(Calendar.MONTH) + 1,
                t.get(Calendar.DAY_OF_MONTH), t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE), t.get(Calendar.SECOND)));
        put(header, 246, String.format("%s%02d%08.5f", lat < 0 ? "S" : "N", (int) Math.abs(lat), (Math.abs(lat) % 1) * 60));
        put(header, 259, String.format("%s%03d%08.5f", lon < 0 ? "W" : "E", (int) Math.abs(lon), (Math.abs(lon) % 1) * 60));
        int frame = channels.length == 1 ? 4 : 16;
        ByteBuffer data = ByteBuffer.allocate(channels[0].length * frame).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < channels[0].length; i++) {
            for (int c = 0; c < frame / 4; c++) data.putInt(c < channels.length ? (int) Math.round(channels[c][i]) : 0);
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, String.format("%08d_%05d.atm", serial, second)))) {
            out.write(header);
            out.write(data.array());
        }
    }

    private static void put(byte[] header, int at, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, header, at, b.length);
    }

    static double[] noise(int seconds, long seed, double amplitude) {
        Random r = new Random(seed);
        double[] x = new double[seconds * HZ];
        for (int i = 0; i < x.length; i++) x[i] = amplitude * r.nextGaussian();
        return x;
    }

    /** Adds a decaying 8 Hz burst at each time, in seconds. */
    static double[] events(double[] x, double... seconds) {
        for (double s : seconds) {
            for (int i = 0; i < HZ / 2; i++) {
                x[(int) (s * HZ) + i] += 5000 * Math.exp(-i / (0.2 * HZ)) * Math.cos(2 * Math.PI * 8 * i / HZ);
            }
        }
        return x;
    }

    /** Noise through a resonator at f Hz of gain about 4 there: horizontal motion over a soft layer. */
    static double[] resonant(double[] x, double f) {
        double w = 2 * Math.PI * f / HZ, r = 0.97, gain = 8 * (1 - r) * Math.sin(w);
        double[] y = new double[x.length];
        for (int i = 2; i < x.length; i++) y[i] = gain * x[i] + 2 * r * Math.cos(w) * y[i - 1] - r * r * y[i - 2];
        return y;
    }

    /**
     * Sensors at the positions (east, north, in metres from lat, lon) record the same plane waves
     * from many directions, travelling at the velocity (m/s): a microtremor field for SPAC.
     */
    static void array(File folder, double lat, double lon, double velocity, int seconds, double[][] positions) throws IOException {
        int nWaves = 48, n = seconds * HZ;
        double[][] waves = new double[nWaves][];
        for (int k = 0; k < nWaves; k++) waves[k] = noise(seconds + 2, 100 + k, 100);
        for (int s = 0; s < positions.length; s++) {
            double[] x = new double[n];
            for (int k = 0; k < nWaves; k++) {
                double azimuth = 2 * Math.PI * k / nWaves;
                double delay = HZ + HZ * (positions[s][0] * Math.cos(azimuth) + positions[s][1] * Math.sin(azimuth)) / velocity;
                for (int i = 0; i < n; i++) {
                    double at = i + delay;
                    int i0 = (int) at;
                    x[i] += waves[k][i0] + (at - i0) * (waves[k][i0 + 1] - waves[k][i0]);
                }
            }
            double north = positions[s][1] / 111320.0, east = positions[s][0] / (111320.0 * Math.cos(Math.toRadians(lat)));
            write(folder, 10001 + s, lat + north, lon + east, x);
        }
    }
}
