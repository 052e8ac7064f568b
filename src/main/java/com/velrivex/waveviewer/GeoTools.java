/*
 * Converts between geographic coordinates in degrees and UTM eastings and northings on the
 * ellipsoid given by sm_a and sm_b. Inputs and results pass through the public fields dLatitude,
 * dLongitude, dXLocation and dYLocation. LL2UTM_WGS84 goes through LatLonToUTMXY, MapLatLonToXY
 * and ArcLengthOfMeridian to write the coordinate fields. UTM2LL_WGS84 goes back through
 * UTMXYToLatLon, MapXYToLatLon and FootpointLatitude to rewrite latitude and longitude. WGS84ToUTM
 * is a separate forward conversion that takes its inputs as arguments, and iZone carries the zone
 * from one call to the next.
 */
package com.velrivex.waveviewer;

public class GeoTools {
	double pi;
	public static final double sm_b = 6356752.314;      //Ellipsoid polar radius in meters
	public static final double sm_a = 6378137.0;       //Ellipsoid equatorial radius in meters
	public static final double UTMScaleFactor = 0.9996; //Universal Transverse Mercator Projection scale factor
	public double dLatitude;       //Latitude in decimal degrees
	public double dLongitude;      //Longitude in decimal degrees
	public double dXLocation;      //Easting in meters
	public double dYLocation;      //Northing in meters
	int iUnit = 0;
	/**
	 * Zone number shared by the conversions; once it holds a value from 1 to 60, later
	 * LatLonToUTMXY calls reuse it instead of deriving a zone from the longitude.
	 */
	int iZone;

	public GeoTools (int iUnit_)
	{
		pi = 3.14159265359;
		iUnit = iUnit_;
	}
	/**
	 * Reads dXLocation/dYLocation and leaves dLatitude/dLongitude in degrees. A northing is taken
	 * as southern only when it is negative, as LL2UTM_WGS84 leaves it, without the false northing
	 * that UTMXYToLatLon removes; it is added back first.
	 */
	public void UTM2LL_WGS84 (int nZone)
	{
		boolean bSouthern = false;
		if (dYLocation < 0) bSouthern = true;
		UTMXYToLatLon(dXLocation, bSouthern ? dYLocation + 10000000 : dYLocation, nZone, bSouthern);
		// MapXYToLatLon leaves radians in the fields, and this step turns them into degrees using
		// the pi field set in the constructor.
		dLatitude *= (180 / pi);
		dLongitude *= (180 / pi);
	}
	/**
	 * Undoes the forward adjustments: removes the 500,000 m false easting, removes the 10,000,000
	 * m offset only when flagged southern, then divides by the scale factor. Example: easting
	 * 600,000 gives dx = 100,000 / 0.9996 ≈ 100,040 m.
	 */
	void UTMXYToLatLon (double dx, double dy, int nZone, boolean bSouthHemisphere)
	{
		double cmeridian;
		dx = (dx - 500000) / UTMScaleFactor;
		if (bSouthHemisphere) {
			dy = dy - 10000000;
		}
		dy = dy / UTMScaleFactor;
		cmeridian = UTMCentralMeridian(nZone);
		MapXYToLatLon(dx, dy, cmeridian);
	}

	/**
	 * Inverts the projection with a series in x around the footpoint latitude: even powers of x
	 * correct the latitude and odd powers move the longitude away from lambda0. Results are
	 * written to dLatitude and dLongitude in radians; at x = 0 every term vanishes, leaving the
	 * footpoint latitude and lambda0.
	 */
	void MapXYToLatLon (double x, double y, double lambda0)
	{
		double dPhif, dEn1, dCf;
		double dT, dT2, dT4, dT6, dCe, dCe2, dOn;
		double dOn2, dOn3, dOn4, dOn5, dOn6, dOn7, dOn8;

		dPhif = FootpointLatitude(y);
		dEn1 = (Math.pow(sm_a, 2) - Math.pow(sm_b, 2)) / Math.pow(sm_b, 2);
		dCf = Math.cos(dPhif);
		dCe = dEn1 * Math.pow(dCf, 2);
		dCe2 = dCe * dCe;
		dOn = Math.pow(sm_a, 2) / (Math.sqrt(dCe + 1) * sm_b);
		dT = Math.tan(dPhif);
		dT2 = dT * dT;
		dT4 = dT2 * dT2;
		dT6 = dT4 * dT2;

		// powers of the radius of curvature at the footpoint latitude
		dOn2 = dOn * dOn;
		dOn3 = dOn2 * dOn;
		dOn4 = dOn3 * dOn;
		dOn5 = dOn4 * dOn;
		dOn6 = dOn5 * dOn;
		dOn7 = dOn6 * dOn;
		dOn8 = dOn7 * dOn;

		dLatitude = dPhif;
		dLatitude += (dT / (2 * dOn2)) * (-1 - dCe) * (x * x);
		dLatitude += (dT / (24 * dOn4)) * (5 + 3 * dT2 + dCe * 6 - dCe * 6 * dT2 - 3 * dCe2 - 9 * dT2 * dCe2) * Math.pow(x, 4);
		dLatitude += (dT / (720 * dOn6)) * (-61 - 90 * dT2 - 45 * dT4 - 107 * dCe + 162 * dT2 * dCe) * Math.pow(x, 6);
		dLatitude += (dT / (40320 * dOn8)) * (1385 + 3633 * dT2 + 4095 * dT4 + 1575 * dT6) * Math.pow(x, 8);

		dLongitude = lambda0;
		dLongitude += (1 / (dOn * dCf)) * x;
		dLongitude += (1 / (6 * dOn3 * dCf)) * (-1 - 2 * dT2 - dCe) * Math.pow(x, 3);
		dLongitude += (1 / (120 * dOn5 * dCf)) * (5 + 28 * dT2 + 24 * dT4 + dCe * 6 + dCe * 8 * dT2) * Math.pow(x, 5);
		dLongitude += (1 / (5040 * dOn7 * dCf)) * (-61 - 662 * dT2 - 1320 * dT4 - 720 * dT6) * Math.pow(x, 7);
	}

	/**
	 * Returns the latitude in radians whose meridian arc equals dy, inverting ArcLengthOfMeridian
	 * with the same dn and dAlf: dy / dAlf is corrected by sine terms of 2, 4, 6 and 8 times
	 * itself. dy = 0 gives 0.
	 */
	double FootpointLatitude (double dy)
	{
		double dn;
		double dAlf, dBet, dGam, dDel, dEps, dBfp, dFphi;

		dn = (sm_a - sm_b) / (sm_a + sm_b);
		dAlf = ((sm_a + sm_b) / 2) * (1 + Math.pow(dn, 2) / 4 + Math.pow(dn, 4) / 64);
		dBfp = dy / dAlf;
		dBet = (3 * dn / 2) + (-27 * Math.pow(dn, 3) / 32) + (269 * Math.pow(dn, 5) / 512);
		dGam = (21 * Math.pow(dn, 2) / 16) + (-55 * Math.pow(dn, 4) / 32);
		dDel = (151 * Math.pow(dn, 3) / 96) + (-417 * Math.pow(dn, 5) / 128);
		dEps = 1097 * Math.pow(dn, 4) / 512;
		dFphi = dBfp + dBet * Math.sin(2 * dBfp) + dGam * Math.sin(4 * dBfp) + dDel * Math.sin(6 * dBfp) + dEps * Math.sin(8 * dBfp);

		return dFphi;
	}
	/**
	 * Converts from explicit arguments rather than the fields. ZoneLongitude picks the central
	 * meridian through UTMZoneDet, which also sets iZone. The northing adds even powers of dBp to
	 * the arc length dEp, and the easting sums odd powers. Both are scaled by 0.9996 and the
	 * easting gets the 500,000 m false easting, but no 10,000,000 m offset is applied to the
	 * northing here.
	 */
	public int WGS84ToUTM (double xLatitude, double xLongitude, double xElevation, double ZoneLongitude)
	{
		iZone = 0;
		double xN = 0., x;
		double dE = 0, dPe = 0, dLambda = 0, dLambda0 = 0, dPhi = 0, dPhip = 0;
		double dBp = 0, dEp = 0, dek = 0, deb = 0, dnu = 0;

		MathTools mt = new MathTools();

		dE = Math.sqrt(0.00669438002290);
		dPe = Math.sqrt(0.00673949677548);

		dPhi = mt.DegToRad(xLatitude);
		dLambda = mt.DegToRad(xLongitude);
		dLambda0 = mt.DegToRad(UTMZoneDet(ZoneLongitude));
		dPhip = Math.atan(0.99330561997710 * Math.tan(dPhi));

		if (dLambda0 == 0.0){
			dXLocation = 0.0;
			dYLocation = 0.0;
			return -1;
		}

		dBp = (dLambda - dLambda0);
		// meridian arc length: a * (1 - e^2) times the integral from the equator to the latitude
		dEp = 6335439.327083881 * mt.SimpsonInt(0.0, dPhi, 500);

		dek = Math.tan(dPhi);
		deb = dPe * Math.cos(dPhi);
		dnu = sm_a / Math.pow((1 - Math.pow(Math.sin(dPhi), 2) * 0.00669438002290), 0.5);

		xN = (dEp + ((dnu / 2) * Math.pow(dBp, 2) * Math.sin(dPhi) * Math.cos(dPhi)) +
				((dnu / 24) * Math.pow(dBp, 4) * Math.sin(dPhi) * Math.pow(Math.cos(dPhi), 3) *
						(5 - Math.pow(dek, 2) + (9 * Math.pow(deb, 2)) + (4 * Math.pow(deb, 4)))) +
				((dnu / 720) * Math.pow(dBp, 6) * Math.sin(dPhi) * Math.pow(Math.cos(dPhi), 5) *
						(61 - (58 * Math.pow(dek, 2)) + Math.pow(dek, 4) + (270 * Math.pow(deb, 2)) -
								(330 * Math.pow(deb, 2) * Math.pow(dek, 2)))) +
				((dnu / 40320) * Math.pow(dBp, 8) * Math.sin(dPhi) * Math.pow(Math.cos(dPhi), 7) *
						(1385 - (3111 * Math.pow(dek, 2)) + (543 * Math.pow(dek, 4)) - Math.pow(dek, 6))));
		x = (dnu * dBp * Math.cos(dPhi)) + ((dnu / 6) * Math.pow(dBp, 3) * Math.pow(Math.cos(dPhi), 3) *
				(1 - Math.pow(dek, 2) + Math.pow(deb, 2))) +
				((dnu / 120) * Math.pow(dBp, 5) * Math.pow(Math.cos(dPhi), 5) *
						(5 - (18 * Math.pow(dek, 2)) + Math.pow(dek, 4) + (14 * Math.pow(deb, 2)) -
								(58 * Math.pow(deb, 2) * Math.pow(dek, 2)))) +
				((dnu / 5040) * Math.pow(dBp, 7) * Math.pow(Math.cos(dPhi), 7) *
						(61 - (479 * Math.pow(dek, 2)) + (179 * Math.pow(dek, 4)) - Math.pow(dek, 6)));

		xN = xN * UTMScaleFactor;

		dXLocation = x * UTMScaleFactor + 500000.0;
		dYLocation = xN;

		return iZone;
	}

	/**
	 * Sums a series for the meridian arc up to dPhi. dA0 is linear in dPhi, and dAk for k = 1 to 8
	 * multiplies sin(2kφ) by dnu2 = dA·(1−dE), over divisors −2, 4, −6, … 16, and by a polynomial
	 * in dE starting at power k. dPhi = 0 gives 0.
	 */
	double MeridianLength  (double dPhi, double dA, double dE)
	{
		double dA0, dA1, dA2, dA3, dA4, dA5, dA6, dA7, dA8;
		double dE2, dE3, dE4, dE5, dE6, dE7, dE8;
		double dnu2, dMeridianLength;

		dnu2 = dA * (1 - dE);
		dE2 = Math.pow(dE, 2);
		dE3 = Math.pow(dE, 3);
		dE4 = Math.pow(dE, 4);
		dE5 = Math.pow(dE, 5);
		dE6 = Math.pow(dE, 6);
		dE7 = Math.pow(dE, 7);
		dE8 = Math.pow(dE, 8);

		dA0 = (1 + (0.75 * dE) + (0.703125 * dE2) + (0.68359375 * dE3) + (0.67291259765625 * dE4)
				+ (0.6661834716796875 * dE5) + (0.6615571975708008 * dE6) + (0.65818190574646 * dE7)
				+ (0.6556108826771379 * dE8)) * dnu2 * dPhi;

		dA1 = ((0.75 * dE) + (0.9375 * dE2) + (1.025390625 * dE3) + (1.07666015625 * dE4)
				+ (1.1103057861328125 * dE5) + (1.1340980529785156 * dE6) + (1.151818335056305 * dE7)
				+ (1.1655304580926895 * dE8)) * dnu2 / -2 * Math.sin(2 * dPhi);

		dA2 = ((0.234375 * dE2) + (0.41015625 * dE3) + (0.538330078125 * dE4) + (0.63446044921875 * dE5)
				+ (0.7088112831115723 * dE6) + (0.7678788900375366 * dE7) + (0.8158713206648827 * dE8))
				* dnu2 / 4 * Math.sin(4 * dPhi);

		dA3 = ((0.068359375 * dE3) + (0.15380859375 * dE4) + (0.23792266845703125 * dE5)
				+ (0.31502723693847656 * dE6) + (0.3839394450187683 * dE7) + (0.44502072036266327 * dE8))
				* dnu2 / -6 * Math.sin(6 * dPhi);

		dA4 = ((0.01922607421875 * dE4) + (0.0528717041015625 * dE5) + (0.09450817108154297 * dE6)
				+ (0.13961434364318848 * dE7) + (0.1854253001511097 * dE8)) * dnu2 / 8 * Math.sin(8 * dPhi);

		dA5 = ((0.00528717041015625 * dE5) + (0.017183303833007812 * dE6) + (0.03490358591079712 * dE7)
				+ (0.05705393850803375 * dE8)) * dnu2 / -10 * Math.sin(10 * dPhi);

		dA6 = ((0.0014319419860839844 * dE6) + (0.005369782447814941 * dE7) + (0.012225843966007233 * dE8))
				* dnu2 / 12 * Math.sin(12 * dPhi);

		dA7 = ((0.00038355588912963867 * dE7) + (0.0016301125288009644 * dE8)) * dnu2 / -14 * Math.sin(14 * dPhi);

		dA8 = dnu2 * (0.00010188203305006027 * dE8) / 16 * Math.sin(16 * dPhi);

		dMeridianLength = dA0 + dA1 + dA2 + dA3 + dA4 + dA5 + dA6 + dA7 + dA8;

		return dMeridianLength;
	}

	/**
	 * Sets iZone for 6° zones starting at −180° and returns the central meridian in degrees;
	 * longitudes outside ±180 give zone 0 and −1. Example: 139.7 gives (int)(319.7/6 + 1) = 54 and
	 * 54·6 − 183 = 141°.
	 */
	double UTMZoneDet(double lon)
	{
		double lon0 = -1.0;
		if (!((lon > 180.0) || (lon < -180.0))) {
			iZone = (int) ((lon + 180) / 6 + 1);
			lon0 = iZone * 6 - 3 - 180;
		}else{
			iZone = 0;
		}
		return lon0;
	}

	/**
	 * Southern northings are shifted back below zero, e.g. 9,400,000 becomes -600,000, so that
	 * UTM2LL_WGS84 tells them from northern ones.
	 */
	public int LL2UTM_WGS84()
	{
		iZone = LatLonToUTMXY();
		if (dLatitude < 0) dYLocation = dYLocation - 10000000;
		return iZone;
	}
	/**
	 * Reads the degree fields and projects about the zone's central meridian. It then applies the
	 * 0.9996 scale, the 500,000 m false easting and, for a negative northing, a 10,000,000 m false
	 * northing, and returns the zone it used.
	 */
	int LatLonToUTMXY ()
	{
		double dLatitudeRadian = DegToRad(dLatitude), dLongitudeRadian = DegToRad(dLongitude);
		double dCentralMeridian;
		// A zone outside 1 to 60 is derived from the longitude, e.g. 139.7 gives floor(319.7/6) +
		// 1 = 54; a valid zone left by an earlier call is kept even for a longitude in another
		// zone.
		if (iZone < 1 || iZone > 60) {
			iZone = (int)(Math.floor((dLongitude + 180.0) / 6.0) + 1);
		}
		dCentralMeridian = UTMCentralMeridian(iZone);
		MapLatLonToXY(dLatitudeRadian, dLongitudeRadian, dCentralMeridian);

		// Adjust Easting and Northing for Scale Factor and False Easting

		dXLocation = (dXLocation * UTMScaleFactor) + 500000.0;
		dYLocation *= UTMScaleFactor;

		if (dYLocation < 0.0) {
			dYLocation += 10000000.0;
		}
		return iZone;
	}
	/**
	 * Zone 54 gives 141° and zone 1 gives −177°, returned in radians.
	 */
	double UTMCentralMeridian(int nZone)
	{
		double cmeridian;
		cmeridian = DegToRad(-183.0 + (nZone * 6.0));
		return cmeridian;
	}


	/**
	 * Writes the unscaled projection about dLambda0, leaving scale and false origins to the
	 * caller. The easting uses odd powers of the longitude difference and the northing uses the
	 * meridian arc plus even powers. Here dek is tan²φ and deb is (a²−b²)/b²·cos²φ.
	 */
	void MapLatLonToXY (double dPhi, double dLambda, double dLambda0)
	{
		double dOn, dBp;
		double dek = Math.tan(dPhi);
		double deb;
		deb = Math.pow(sm_a, 2) - Math.pow(sm_b, 2);
		deb = deb / Math.pow(sm_b, 2);
		deb = deb * Math.pow(Math.cos(dPhi), 2);
		dek = Math.pow(dek, 2);
		dBp = Math.pow(sm_a, 2) / (Math.sqrt(deb + 1) * sm_b);

		dOn = dBp;

		dXLocation = dOn * Math.cos(dPhi) * (dLambda - dLambda0);
		dXLocation += (((dOn / 6) * Math.pow(Math.cos(dPhi), 3)) * (1 - dek + deb) * (Math.pow((dLambda - dLambda0), 3)));
		dXLocation += ((((dOn / 120) * Math.pow(Math.cos(dPhi), 5)) * (5 - (18 * dek) + (1 * Math.pow(dek, 2)) + (14 * deb) - (58 * dek * deb))) * (Math.pow((dLambda - dLambda0), 5)));
		dXLocation += ((((dOn / 5040) * Math.pow(Math.cos(dPhi), 7)) * (61 - (479 * dek) + (179 * Math.pow(dek, 2)) - 1 * Math.pow(dek, 3))) * (Math.pow((dLambda - dLambda0), 7)));

		dYLocation = ArcLengthOfMeridian(dPhi);
		dYLocation += (((Math.tan(dPhi) / 2) * dOn) * (Math.pow(Math.cos(dPhi), 2)) * (Math.pow((dLambda - dLambda0), 2)));
		dYLocation += (((Math.tan(dPhi) / 24) * dOn) * (Math.pow(Math.cos(dPhi), 4)) * (5 - (1 * dek) + (9 * deb) + (deb * deb * 4)) * (Math.pow((dLambda - dLambda0), 4)));
		dYLocation += (((Math.tan(dPhi) / 720) * dOn) * (Math.pow(Math.cos(dPhi), 6)) * (61 - (58 * dek) + (1 * Math.pow(dek, 2)) + (270 * deb) - (330 * dek * deb)) * (Math.pow((dLambda - dLambda0), 6)));
		dYLocation += (((Math.tan(dPhi) / 40320) * dOn) * (Math.pow(Math.cos(dPhi), 8)) * (1385 - (3111 * dek) + (543 * Math.pow(dek, 2)) - (1 * Math.pow(dek, 3))) * (Math.pow((dLambda - dLambda0), 8)));
	}
	/**
	 * The series is odd in dPhi, so 0 gives 0 and southern latitudes give negative lengths, which
	 * is how LatLonToUTMXY sees a southern point.
	 */
	double ArcLengthOfMeridian  (double dPhi) // Function to compute the ArcLengthOfMeridian.
	{
		double dn, dAlf, dBet, dCet, dAk, dE1, dArcLength;
		dn = (sm_a - sm_b) / (sm_a + sm_b);
		// Alf is used instead of big A.
		dAlf = ((sm_a + sm_b) / 2) * (1 + (Math.pow (dn,2) / 4) + (Math.pow (dn,4) / 64));
		dBet = (-3 * dn / 2) + (9 * Math.pow (dn, 3) / 16) + (-3 * Math.pow (dn, 5) / 32);
		dCet = (15 * Math.pow (dn, 2) / 16) + (-15 * Math.pow (dn, 4) / 32);
		dAk =  (-35 * Math.pow (dn, 3) / 48) + (105 * Math.pow (dn, 5) / 256);
		dE1=  315 * Math.pow (dn, 4) / 512;
		dArcLength = dAlf * (dPhi + (dBet * Math.sin(2 * dPhi)) + (dCet * Math.sin(4 * dPhi)) + (dAk * Math.sin(6 * dPhi )) + (dE1 * Math.sin(8 * dPhi )));
		return dArcLength;
	}
	double DegToRad (double deg)
	{
		return (deg / 180 * 3.1415926535897932384);
	}
	double RadToDeg (double rad)
	{
		return (rad / 3.1415926535897932384 *180);
	}
}
