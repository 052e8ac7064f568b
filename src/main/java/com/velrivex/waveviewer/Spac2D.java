/*
 * Builds per-sensor X/Y headers, either from each sensor's GPS reading (copyGPS) or from a chosen
 * layout (Geometry). It then bins sensor pairs by distance and averages their normalized
 * cross-spectra into one trace per distance (SpacAll). copyGPS or Geometry must run first to set
 * header and nSensors before GetNSpacing, copyID or SpacAll use them. The trace order in the group
 * passed to SpacAll must match the header order, and SpacAll recomputes the bins itself so they
 * match its result traces.
 */
package com.velrivex.waveviewer;

class Spac2D extends Spac
{
    boolean 			bReverse	= false;

    HeaderXY[]		header	= null;

    public Spac2D() {
    }

    int
    GetNSpacing()
    {
        // Every ordered pair i≠j passes its distance to Utility.Sort together with the running
        // count and a 0.1 tolerance, and the returned value becomes the new count. The array is
        // sized to the number of unordered pairs, n(n-1)/2, for example 6 slots for four sensors.
        NSpacing=0;
        Utility utility = new Utility();

        int nPair = GetNPair();

        System.out.printf( "nPair=%d\n", nPair );

        SpacingArray = new double[nPair];


        for( int i=0; i<this.nSensors; i++ ) {
            HeaderXY h = header[i];
            System.out.printf(
                    "%d : %f %f \n",
                    i,h.XLocation,h.YLocation
                    );
        }


        for( int i=0; i<this.nSensors; i++ )
        {
            for( int j=0; j<this.nSensors; j++ )
            {
                if ( i != j )
                {
                    double dSpacing = header[i].Spacing( header[j]);
                    NSpacing = utility.Sort( NSpacing, SpacingArray, dSpacing, 0.1 );
                }
            }
        }

        for( int i=0; i<NSpacing; i++ )
        {
            System.out.printf( "%d : %f \n", i, SpacingArray[i] );
        }

        return NSpacing;
    }

    public void copyID( WaveformDataSet dataset )
    {
        // Needs header already sized to nSensors, as after copyGPS or Geometry. Rewrites only the
        // serial numbers, as the decimal sensor ID, and leaves positions unchanged.
        for( int iSensor=0; iSensor<this.nSensors; iSensor++ ) {
            Sensor sensor = dataset.Sensors.get( iSensor );
            header[iSensor].sSerialNumber = String.format(
                    "%d",
                    sensor.iSensorID
                    );
        }
    }

    public void copyGPS( WaveformDataSet dataset )
    {
        double
        dSumX = 0.0D,
        dSumY = 0.0D;
        // Replaces nSensors and the whole header array from the dataset. Each position comes from
        // the first group of its sensor, which must exist.
        nSensors = dataset.nSensors;
        header = new HeaderXY[nSensors];

        this.sSiteName = dataset.sSiteName;

        for( int iSensor=0; iSensor<nSensors; iSensor++ ) {
            Sensor sensor = dataset.Sensors.get( iSensor );
            WaveformGroup group = sensor.Groups.get( 0 );
            header[iSensor] = new HeaderXY();
            header[iSensor].XLocation = group.gps.dXLocation;
            header[iSensor].YLocation = group.gps.dYLocation;
            header[iSensor].sSerialNumber = String.format(
                    "%d",
                    sensor.iSensorID
                    );
            System.out.printf(
                    "%d %s\n",
                    iSensor,
                    header[iSensor].sSerialNumber
                    );

            dSumX += header[iSensor].XLocation;
            dSumY += header[iSensor].YLocation;
        }

        // Centroid of the positions: sensors at (0, 0) and (10, 4) give (5, 2). It is stored on
        // every call, and the zone comes from the first sensor.
        if ( nSensors > 0 ) {
            dSumX /= nSensors;
            dSumY /= nSensors;

            gps = new GPSData();
            gps.dXLocation = dSumX;
            gps.dYLocation = dSumY;

            WaveformGroup group0 = dataset.Sensors.get(0).Groups.get(0);
            gps.LatLon( group0.gps.iZone );
        }
    }

    public boolean
    Geometry(  int nSensors, double ArraySize, double Angle )
    {
        SpacGeometry spacGeometry = new SpacGeometry( ArraySize, Angle );
        int nSensorsNew;


        // The nSensors parameter shadows the field. Any selection other than USEGPS discards the
        // current headers, GPS positions included, and starts from fresh ones. This happens before
        // the size checks, so a false return still leaves the new headers in place.
        if ( iGeometry != USEGPS ) {
            header	= new HeaderXY[nSensors];
            for ( int i = 0; i < nSensors; i++ )
                header[i]	= new HeaderXY();
        }

        // Each fixed layout rejects counts below its own size, otherwise writes that many
        // positions and returns its size, so extra sensors are dropped. For example, nSensors 8
        // with TRIANGLE7 leaves this.nSensors at 7. LINEARARRAY places every requested sensor.
        switch ( iGeometry ) {
            case TRIANGLE4:
                if ( nSensors < 4 )	return false;
                nSensorsNew = spacGeometry.GeometryTriangle4		( header );		break;
            case TRIANGLE7:
                if ( nSensors < 7 )	return false;
                nSensorsNew = spacGeometry.GeometryTriangle7		( header );		break;
            case TRIANGLE10:
                if ( nSensors < 10 )return false;
                nSensorsNew = spacGeometry.GeometryTriangle10		( header );		break;
            case LSHAPE3:
                if ( nSensors < 3 ) return false;
                nSensorsNew = spacGeometry.GeometryLShape3		( header );		break;
            case LSHAPE5:
                if ( nSensors < 5 ) return false;
                nSensorsNew = spacGeometry.GeometryLShape5		( header );		break;
            case LSHAPE7:
                if ( nSensors < 7 ) return false;
                nSensorsNew = spacGeometry.GeometryLShape7		( header );		break;
            case LSHAPE9:
                if ( nSensors < 9 ) return false;
                nSensorsNew = spacGeometry.GeometryLShape9		( header );		break;
            case LSHAPE11:
                if ( nSensors < 11 )return false;
                nSensorsNew = spacGeometry.GeometryLShape11		( header );		break;
            case SINGLECIRCLE9:
                if ( nSensors < 9 ) return false;
                nSensorsNew = spacGeometry.GeometrySingleCircle9	( header );				break;
            case DOUBLECIRCLE37:
                if ( nSensors < 37 )return false;
                nSensorsNew = spacGeometry.GeometryDoubleCircle37	( header );		break;
            case CCA3:
                if ( nSensors < 3 ) return false;
                nSensorsNew = spacGeometry.GeometryCCA3			( header );		break;
            case CCA6:
                if ( nSensors < 6 ) return false;
                nSensorsNew = spacGeometry.GeometryCCA6			( header );		break;
            case LINEARARRAY:
                if ( nSensors < 2 )
                    return false;
                nSensorsNew = spacGeometry.GeometryLinearArray	( nSensors, header );		break;
            case MANUALARRAY:
                nSensorsNew = nSensors;
                // A null ManualArray, or a null or missing entry in it, leaves that header as
                // newly constructed.
                if (ManualArray!=null) {
                    for ( int i = 0; i < Math.min( nSensors, ManualArray.length ); i++ )
                        if ( ManualArray[i] != null ) {
                            header[i].XLocation = ManualArray[i].XLocation;
                            header[i].YLocation = ManualArray[i].YLocation;
                        }
                }
                break;
            // USEGPS and any unknown code take the caller's count unchanged. For USEGPS the
            // headers from copyGPS remain, so the count must not exceed how many it made.
            case USEGPS:
            default :
                nSensorsNew = nSensors;
        }

        // Only a true return reaches this update; the early false returns leave the field as it
        // was.
        this.nSensors = nSensorsNew;

        return true;
    }

    WaveformGroup
    SpacAll( WaveformGroup groupData /* in */, int windowLengthInSamples )
    {

        WaveformGroup
            groupResult = new WaveformGroup();

        HeaderXY xyLoc1;

        // The first trace's rate is used for every output trace.
        double dSamplingInHz = groupData.Traces.get(0).GetSamplingInHz();

        // The bins are refreshed here so the result holds exactly one trace per bin.
        NSpacing = GetNSpacing();

        int[]	count = new int[NSpacing];

        // The window is capped at the data length; SpacCal reads ns samples from each pair's
        // traces.
        int ns = Math.min(windowLengthInSamples,groupData.GetDataLength());

        // The fix buffers take each pair's SpacCal output and are reused for every pair. The mov
        // buffers serve later only as an unsmoothed copy.
        double[] WData_fix_r = new double[ns];	/* real */
        double[] WData_fix_i = new double[ns];	/* imag */
        double[] WData_mov_r = new double[ns];	/* real */
        double[] WData_mov_i = new double[ns];	/* imag */

        System.out.printf( "nSensors=%d NSpacing=%d ns=%d\n", nSensors, NSpacing, ns );

        for ( int i=0; i<NSpacing; i++ ) {
            TraceData trace = new TraceData();
            trace.WaveformData = new double[ns];
            trace.WaveformData_imag = new double[ns];
            count[i]		= 0;
            for( int j=0; j<ns; j++ ) {
                trace.WaveformData[j] = 0.0;
                trace.WaveformData_imag[j] = 0.0;
            }
            groupResult.Traces.add(trace);

            System.out.printf( "%d %f\n", i, SpacingArray[i]	);	/* separation */
        }

        System.out.printf("Start SPAC calculation. ns=%d\n", ns );

        for( int iSpac=0; iSpac < this.nSensors; iSpac++ ) {
            HeaderXY h = header[iSpac];
            System.out.printf(
                     "%d %f %f \n",
                    iSpac,h.XLocation,h.YLocation
                    );
        }

        for ( int iSpac=0; iSpac < this.nSensors -1; iSpac++ ) {

            TraceData ts_fix = groupData.Traces.get(iSpac);
            xyLoc1	= header[iSpac];

            // jSpac starts at iSpac, so sensors 0 to n-2 are also paired with themselves at
            // distance 0. Such a pair only lands in a bin lying within 0.1 of zero.
            for ( int jSpac = iSpac; jSpac < this.nSensors; jSpac++ ) {
                System.out.printf( "iSpac=%d jSpac=%d\n", iSpac, jSpac );
                TraceData
                    ts_mov = groupData.Traces.get(jSpac);

                HeaderXY xyLoc2	= header[jSpac];
                SpacCal(	ns,				//		number of datapoints
                    ts_fix.WaveformData,	ts_fix.WaveformData_imag,
                    ts_mov.WaveformData,	ts_mov.WaveformData_imag,
                    WData_fix_r,			WData_fix_i
                    );

                double
                    dSpacing = xyLoc1.Spacing(xyLoc2 );

                System.out.printf( "iSpac=%d jSpac=%d Spacing=%f\n",
                         iSpac,jSpac,dSpacing
                        );

                // A pair is added to the first bin within 0.1 of its distance, the same tolerance
                // GetNSpacing used. A pair that matches no bin is not counted anywhere.
                for ( int i=0; i < NSpacing; i++ ) {
                    if ( Math.abs( dSpacing - SpacingArray[i] ) < 0.1 ) {

                        TraceData traceResult = groupResult.Traces.get(i);

                        for( int is = 0; is < ns; is++ ) {
                            traceResult.WaveformData[is] += WData_fix_r[is];
                            traceResult.WaveformData_imag[is] += WData_fix_i[is];
                        }

                        count[i] += 1;
                        break;
                    }
                }
            }
        }

        System.out.printf( "Average same separation SPACs\n" );

        for ( int i=0; i < NSpacing; i++ ) {
            // Bins that no pair reached keep zero traces and get no rec_dist or sampling.
            if ( count[i] > 0 ) {

                TraceData trace = groupResult.Traces.get(i);

                for( int is = 0; is < ns; is++ ) {
                    trace.WaveformData[is] /= count[i];
                    trace.WaveformData_imag[is] /= count[i];
                }

                // The copy lets the smoothing read the original neighbours. Smoothing in place
                // would feed the already smoothed sample is-1 into sample is.
                for( int is = 0; is < ns; is++ ) {
                    WData_mov_r[is] = trace.WaveformData[is];
                    WData_mov_i[is] = trace.WaveformData_imag[is];
                }

                // three-point moving average
                for ( int is=1; is < ns -1; is++ ) {
                    // The first and last samples stay unsmoothed. For example, neighbours 0, 3 and
                    // 9 give 4 for the middle sample.
                    trace.WaveformData[is]	= (
                        WData_mov_r[is-1]+WData_mov_r[is]+WData_mov_r[is+1]) / 3.0 ;
                    trace.WaveformData_imag[is]	= (
                        WData_mov_i[is-1]+WData_mov_i[is]+WData_mov_i[is+1]) / 3.0 ;
                }

                // Each averaged trace is labelled with its bin distance and the input sampling
                // rate.
                trace.Header.rec_dist = SpacingArray[i];

                trace.Header.sampling = (float) dSamplingInHz;
            }
        }


        System.out.printf( "End of SPAC calculation\n" );

        return groupResult;
    }
}
