package com.velrivex.waveviewer;

/**
 * Same as OYO2018Model except for the name, endpoint, degree bounds and model number.
 */
class HERP2017Model extends  OYO2018Model{
    public HERP2017Model(){
        sDatabaseName = "HERP (2017, Kanto. Japan)";
        sVelocityModelURL = sDatabaseURL + "find_database_herp2017.php";
        dLatitudeMin = 34.901042;
        dLatitudeMax = 37.153125;
        dLongitudeMin = 138.398438;
        dLongitudeMax = 140.873437;
        iModelName = VelocityModelDatabase.DATABASE_HERP2017;
    }
}
