/*
 * Holds one GPS position as latitude and longitude together with its UTM zone and X/Y, plus time,
 * elevation, a distance and a text field. A position comes from raw coordinates, from an NMEA
 * sentence or by copying another object. Both coordinate constructors end by passing the latitude
 * and longitude to a GeoTools object and reading the zone and X/Y back from it. LatLon goes the
 * other way, rebuilding latitude and longitude from the stored X/Y.
 */
package com.velrivex.waveviewer;

import java.util.Calendar;

public class GPSData {
    //Unit Code: Lat-Long –0
    int iUnit = 0;
    /**
     * Decimal degrees, negative for the southern hemisphere when parsed from NMEA; Initialize sets
     * -1000, which lies outside any valid latitude.
     */
    double dLatitude;
    double dLongitude;
    double dElevation;
    int iZone;
    double dXLocation;
    double dYLocation;
    //Distance: Distance - 0
    boolean bDistance;
    double Distance;
    Calendar theTime;
    String sASCIIString;

    public GPSData(){
        Initialize();
    }
    /**
     * The Calendar is cloned, so later changes to the caller's object do not shift this fix's
     * time. Initialize runs first, then UTM fills the zone and X/Y from the given coordinates.
     */
    public GPSData(double dLatitude, double dLongitude, Calendar theTime){
        Initialize();
        this.dLatitude = dLatitude;
        this.dLongitude = dLongitude;
        this.theTime = (Calendar)theTime.clone();
        UTM();
        System.out.printf("GPS : %.6f %.6f %.6f %.6f\n",this.dLatitude,this.dLongitude,this.dXLocation,this.dYLocation);
    }
    /**
     * Parses a $GPGGA, $GNGGA or $GPRMC sentence. In GGA, latitude, N/S, longitude and E/W are
     * fields 2 to 5; in RMC they are fields 3 to 6. Initialize is not called, so when a coordinate
     * field is empty the latitude and longitude keep the field default of 0. Any other sentence
     * type sets all three values to 0.
     */
    public GPSData(String strMessage,double dElevation) {
        // A limit of -1 keeps trailing empty fields, so a sentence without a fix keeps its parts.
        String[] parts = strMessage.split(",",-1);
        if (parts[0].indexOf("$GPGGA") >= 0) {
            if (parts[2].length() > 0 && parts[4].length() > 0) {
                try {
                    // Latitude is ddmm.mmmm, two degree digits and then minutes, converted as
                    // degrees + minutes/60; for example "3539.1234" gives 35 + 39.1234/60 =
                    // 35.652057, negated for S.
                    String str = parts[2].replace("-", "");
                    String strDegrees = str.substring(0, 2);
                    String strMinutes = str.substring(2);
                    double degrees = Double.valueOf(strDegrees);
                    double minutes = Double.valueOf(strMinutes);
                    if (parts[3].equals("S") || parts[3].equals("s")) {
                        this.dLatitude = ((degrees + minutes / 60) * -1);
                    } else {
                        this.dLatitude = (degrees + minutes / 60);
                    }
                } catch (Exception e) {
                    this.dLatitude = 0;
                }
                try {
                    // Longitude has three degree digits, dddmm.mmmm; for example "13945.6789"
                    // gives 139 + 45.6789/60 = 139.761315, negated for W.
                    String str = parts[4].replace("-", "");
                    String strDegrees = str.substring(0, 3);
                    String strMinutes = str.substring(3);
                    double degrees = Double.valueOf(strDegrees);
                    double minutes = Double.valueOf(strMinutes);
                    if (parts[5].equals("W") || parts[5].equals("w")) {
                        this.dLongitude = ((degrees + minutes / 60) * -1);
                    } else {
                        this.dLongitude = (degrees + minutes / 60);
                    }
                } catch (Exception e) {
                    this.dLongitude = 0;
                }
                // The elevation comes from the caller, not from the sentence, and is stored only
                // when both coordinate fields were present.
                this.dElevation = dElevation;
            }
        }else if (parts[0].indexOf("$GNGGA") >= 0) {
            if (parts[2].length() > 0 && parts[4].length() > 0) {
                try {
                    String str = parts[2].replace("-", "");
                    String strDegrees = str.substring(0, 2);
                    String strMinutes = str.substring(2);
                    double degrees = Double.valueOf(strDegrees);
                    double minutes = Double.valueOf(strMinutes);
                    if (parts[3].equals("S") || parts[3].equals("s")) {
                        this.dLatitude = ((degrees + minutes / 60) * -1);
                    } else {
                        this.dLatitude = (degrees + minutes / 60);
                    }
                } catch (Exception e) {
                    this.dLatitude = 0;
                }
                try {
                    String str = parts[4].replace("-", "");
                    String strDegrees = str.substring(0, 3);
                    String strMinutes = str.substring(3);
                    double degrees = Double.valueOf(strDegrees);
                    double minutes = Double.valueOf(strMinutes);
                    if (parts[5].equals("W") || parts[5].equals("w")) {
                        this.dLongitude = ((degrees + minutes / 60) * -1);
                    } else {
                        this.dLongitude = (degrees + minutes / 60);
                    }
                } catch (Exception e) {
                    this.dLongitude = 0;
                }
                this.dElevation = dElevation;
            }
        }
        else if(parts[0].indexOf("$GPRMC")>=0){
            if(parts[3].length()>0 && parts[5].length()>0) {
                try {
                    String str = parts[3].replace("-", "");
                    String strDegrees = str.substring(0, 2);
                    String strMinutes = str.substring(2);
                    double degrees = Double.valueOf(strDegrees);
                    double minutes = Double.valueOf(strMinutes);
                    if (parts[4].equals("S") || parts[4].equals("s")) {
                        this.dLatitude = ((degrees + minutes / 60) * -1);
                    } else {
                        this.dLatitude = (degrees + minutes / 60);
                    }
                } catch (Exception e) {
                    this.dLatitude = 0;
                }
                try {
                    String str = parts[5].replace("-", "");
                    String strDegrees = str.substring(0, 3);
                    String strMinutes = str.substring(3);
                    double degrees = Double.valueOf(strDegrees);
                    double minutes = Double.valueOf(strMinutes);
                    if (parts[6].equals("W") || parts[6].equals("w")) {
                        this.dLongitude = ((degrees + minutes / 60) * -1);
                    } else {
                        this.dLongitude = (degrees + minutes / 60);
                    }
                } catch (Exception e) {
                    this.dLongitude = 0;
                }
                this.dElevation = dElevation;
            }
        }else {
            this.dLatitude = 0;
            this.dLongitude = 0;
            this.dElevation = 0;
        }
        // Runs for every sentence, unrecognised ones included, so the zone and X/Y are always
        // recomputed from the latitude and longitude just set.
        GeoTools pObject = new GeoTools(0);
        this.iZone=pObject.WGS84ToUTM(this.dLatitude,this.dLongitude,this.dLatitude,this.dLongitude);
        this.dXLocation = pObject.dXLocation;
        this.dYLocation = pObject.dYLocation;
        System.out.printf("%f %f\n",dLatitude,dLongitude);
    }
    /**
     * Sets the -1000 coordinate marker, zone -1 and zero distance; theTime and sASCIIString are
     * not touched.
     */
    private void Initialize(){
        dLatitude = -1000.0;
        dLongitude = -1000.0;
        dElevation = 0.0;
        dXLocation = 0.0;
        dYLocation = 0.0;
        bDistance = false;
        Distance = 0.0;
        iZone=-1;
        iUnit = 0;
    }
    /**
     * Copies position, zone, time and text, while the distance fields and iUnit keep their own
     * values. The time is cloned, so the two objects never share one Calendar.
     */
    void Copy(final GPSData gpsData){
        dLatitude = gpsData.dLatitude;
        dLongitude = gpsData.dLongitude;
        dElevation = gpsData.dElevation;
        dXLocation = gpsData.dXLocation;
        dYLocation = gpsData.dYLocation;
        iZone = gpsData.iZone;
        theTime = (Calendar)gpsData.theTime.clone();
        sASCIIString = gpsData.sASCIIString;
    }
    /**
     * Rebuilds latitude and longitude from the stored X/Y. The GeoTools object is built with this
     * object's iUnit, while nUnit goes to the conversion call; the zone is neither passed nor
     * changed.
     */
    public void LatLon(int nUnit) {
        GeoTools pObject = new GeoTools(iUnit);
        pObject.dXLocation = dXLocation;
        pObject.dYLocation = dYLocation;

        pObject.UTM2LL_WGS84(nUnit);
        dLatitude = pObject.dLatitude;
        dLongitude = pObject.dLongitude;
    }
    /**
     * Passes the latitude and longitude to GeoTools and stores the zone and X/Y it computes,
     * returning the zone as well.
     */
    private int  UTM(){
        GeoTools pObject = new GeoTools(iUnit);
        pObject.dLatitude = dLatitude;
        pObject.dLongitude = dLongitude;

        iZone = pObject.LL2UTM_WGS84();
        dXLocation = pObject.dXLocation;
        dYLocation = pObject.dYLocation;
        return iZone;
    }
}
