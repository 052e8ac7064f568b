/*
 * Finds the device position and lets the user fetch a velocity model for it, extend that model
 * with a surface layer, and start a theoretical H/V calculation. Positions come from the fused
 * provider's cached location on first entry, from GPS updates and from raw NMEA sentences, and all
 * of them reach GPSReceived. GPSReceived stores the coordinates in global.vmd and starts a
 * database status check until the model spinner has been filled. Worker threads report back
 * through Handlers, and each result starts the next step: the status fills the spinner, the button
 * fetches the chosen model, and parsed Japanese models trigger a surface lookup. Finishing the H/V
 * calculation opens SpectraActivity.
 */
package com.velrivex.waveviewer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class ShowCurrentVelocityModelActivity extends AppCompatActivity implements LocationListener, GpsStatus.NmeaListener {
    /**
     * Values of msg.what that the Handlers below switch on. Messages sent from worker threads must
     * use these numbers to be acted on.
     */
    public static final int MESSAGE_TOAST = 0;
    public static final int MESSAGE_MODEL = 1;
    public static final int MESSAGE_J_SHIS_SURFACE = 2;
    public static final int MESSAGE_FOUND_DATABASE = 3;
    public static final int MESSAGE_NO_DATABASE = 4;
    public static final int MESSAGE_THEORETICAL_HVSR = 5;

    /**
     * Bundle keys the handlers read: toast text, XML payload, and the available-model count.
     */
    public static final String TOAST = "toast";
    public static final String XML = "xml";
    public static final String INT_DATA = "int";

    /**
     * Request code passed with the SpectraActivity launch in showHVSR.
     */
    public static final int REQUEST_THEORETICAL_HVSR = 0;
    StandardData mData = null;
    HeaderInformation mHeader = null;
    private Spinner spinner_models;
    Button btn_show_velocity_model;
    /**
     * Maps a spinner position to an index in global.vmd.models. It is rebuilt by setSpinnerModels
     * and read by the show button.
     */
    private int iModelIndex[];
    /**
     * Stays false until the spinner is filled. While it is false, every position fix starts
     * another DatabaseStatusThread.
     */
    boolean bSetSpinner = false;
    GetVelocityModelThread get_model = null;
    J_SHIS_SurfaceThread j_shis_surface = null;
    DatabaseStatusThread database_status_thread = null;
    TheoreticalHVSRThread hvsr_thread = null;

    TextView tv_latitude;
    TextView tv_longitude;
    double latitudeLast;
    double longitudeLast;
    double altitudeLast;
    /**
     * Counts $GPRMC sentences that carry a position field.
     */
    private int nGPS;
    /**
     * Decides whether NMEA-derived positions reach GPSReceived. onLocationChanged clears it and
     * setSpinnerModels sets it again.
     */
    boolean bNMEA;
    /**
     * A Handler created with no Looper argument binds to the thread that creates the activity, the
     * main thread. handleMessage can therefore touch views safely.
     */
    private final Handler mHandlerDatabaseStatus = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            GlobalData global = (GlobalData) getApplication();
            switch (msg.what) {
                case MESSAGE_NO_DATABASE:
                    // With no database the count is zeroed and the spinner is left as it was.
                    global.vmd.nAvailableModels = 0;
                    break;
                case MESSAGE_FOUND_DATABASE:
                    Bundle data = msg.getData();
                    // The count is stored in vmd before setSpinnerModels rebuilds the list. The
                    // saved vmd.iModelIndex is passed so a model chosen earlier is selected again
                    // if it is still available.
                    int nAvailableModels = data.getInt(INT_DATA);
                    global.vmd.nAvailableModels = nAvailableModels;
                    setSpinnerModels( global.vmd.iModelIndex );
                    break;
            }
        }
    };
    private final Handler mHandlerGetVelocityModel = new Handler() {
        String text;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TOAST:
                    Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_MODEL:
                    Bundle data = msg.getData();
                    String xml = data.getString(XML);
                    // If there is no global data object, the XML is dropped without any toast.
                    if( mData != null ) {
                        // A return value of 1 is the success case; any other value reports a parse
                        // failure.
                        if( mData.readXML(xml) == 1 ) {
                            text = String.format("Number of layers = %d", mData.mSW1D.mVM.nLayer);
                        }
                        else text = "Unable to parse XML data";
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                        VelocityModelView velocity_model_view = findViewById(R.id.VelocityModelView);
                        velocity_model_view.invalidate();
                        GlobalData global = (GlobalData) getApplication();
                        // For Japanese locations a second thread fetches surface data, so the
                        // surface layer is added only after the model has been parsed.
                        if( global.vmd.bJapan ) {
                            GetJ_SHIS_Surface();
                        }
                    }
                    break;
            }
        }
    };
    private final Handler mHandler_J_SHIS_Surface = new Handler() {
        String text;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TOAST:
                    Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_J_SHIS_SURFACE:
                    Bundle data = msg.getData();
                    String xml = data.getString(XML);
                    GlobalData global = (GlobalData) getApplication();
                    // readXML returns the surface name, or null when nothing usable was read. Null
                    // leaves the model and header unchanged.
                    String surface_name = global.vmd.jshis_s.readXML( xml );
                    if( surface_name != null ) {
                        mData.mSW1D.sGeomorphorogicNameJapanese = surface_name;
                        mHeader.site.JSHIS_AVS30 = global.vmd.jshis_s.dAVS30;
                        text = String.format("%s AVS30 = %.1f m/sec", mData.mSW1D.sGeomorphorogicNameJapanese, mHeader.site.JSHIS_AVS30);
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                        System.out.printf(text);
                        System.out.printf("Number of layer = %d Vs30 = %f", mData.mSW1D.mVM.nLayer , mHeader.site.JSHIS_AVS30);
                        // The surface layer is added only when the model already has layers and
                        // AVS30 is positive. It is built from 30 and the AVS30 value, then
                        // RefleshDepth is called and the model is flagged as having geomorphology.
                        if( mData.mSW1D.mVM.nLayer > 0 && mHeader.site.JSHIS_AVS30 > 0 ) {
                            mData.mSW1D.mVM.addSurfaceLayer( 30., mHeader.site.JSHIS_AVS30 );
                            mData.mSW1D.mVM.RefleshDepth();
                            mData.mSW1D.mVM.bGeomorphology = true;
                        }
                        VelocityModelView velocity_model_view = findViewById(R.id.VelocityModelView);
                        velocity_model_view.invalidate();
                    }
                    break;
            }
        }
    };
    private final Handler mHandler_TheoreticalHVSR = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TOAST:
                    Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_THEORETICAL_HVSR:
                    Toast.makeText(getApplicationContext(), "H/V calculation completed !", Toast.LENGTH_SHORT).show();
                    // A completion message opens the spectra screen through showHVSR.
                    showHVSR();
                    break;
            }
        }
    };

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset on every creation so that the first position fix triggers a database status check.
        bSetSpinner = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_current_velocity_model);
        btn_show_velocity_model = findViewById(R.id.button_show_velocity_model);
        setShowVelocityModelEvent(btn_show_velocity_model);
        btn_show_velocity_model.setEnabled(false);

        GlobalData global = (GlobalData) getApplication();
        // Controls whether the fused provider's cached location is requested. Only the branch that
        // creates vmd from scratch leaves it true.
        boolean bFirstTime = true;

        // Three cases. With no vmd, a fresh one is created and the cached location is requested.
        // With a vmd but no GPS fix, a fresh one is created and the screen waits for updates from
        // onResume. With a saved fix, the position and spinner are restored from vmd.
        if( global.vmd == null ) {
            global.vmd = new VelocityModelDatabase();
            bFirstTime = true;
        }
        else if( global.vmd.isGPSExist() == false ) {
            global.vmd = new VelocityModelDatabase();
            bFirstTime = false;
        }
        else if( global.vmd.isGPSExist() == true ) {
            setLocation( global.vmd.dLatitude, global.vmd.dLongitude);
            setSpinnerModels( global.vmd.iModelIndex );
            bFirstTime = false;
        }
        // These fields refer to the same objects as global.data and global.header_info, so the
        // handlers' changes land in the shared application state.
        mData = global.data;
        mHeader = global.header_info;

        if( bFirstTime ) {
            nGPS = 0;
            bNMEA = true;
            fusedLocationClient = LocationServices.getFusedLocationProviderClient( this );
            // The success listener is registered with the activity, which scopes it to the
            // activity's lifecycle. The cached fix goes through GPSReceived like any live fix.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener( this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // A null location means no cached fix exists, and the screen waits for
                            // live GPS or NMEA data.
                            if (location != null) {
                                double lat = location.getLatitude();
                                double lon = location.getLongitude();
                                double alt = location.getAltitude();
                                System.out.printf("%f %f\n", lat, lon);
                                GPSReceived(lat, lon, alt);
                            }
                        }
                    });
        }
    }
    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        // Without fine or coarse location permission, no updates or NMEA listener are registered,
        // and the position comes only from the fused lookup.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Asks for GPS fixes every 1000 ms with no minimum distance, delivered to
        // onLocationChanged, and registers this activity for raw NMEA sentences.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        locationManager.addNmeaListener(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Removes both registrations made in onResume, so no callbacks arrive while the activity
        // is paused.
        locationManager.removeUpdates(this);
        locationManager.removeNmeaListener(this);
    }
    private FusedLocationProviderClient fusedLocationClient;
    class GPSLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
    }
    public void onDestroy() {
        super.onDestroy();
    }
    private void setShowVelocityModelEvent(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner position is turned into a vmd.models index through iModelIndex. The
                // button is enabled only after setSpinnerModels has filled both the spinner and
                // the array.
                int index = spinner_models.getSelectedItemPosition();
                GlobalData global = (GlobalData) getApplication();
                global.vmd.iModelIndex = iModelIndex[index];
                // Each click starts a new fetch thread, and its result arrives at
                // mHandlerGetVelocityModel.
                get_model = new GetVelocityModelThread(mHandlerGetVelocityModel,global.vmd);
                get_model.start();
            }
        });
    }
    void setLocation(double lat, double lon) {
        tv_latitude = findViewById(R.id.value_latitude);
        // Coordinates are shown with six decimal places, for example 35.123456.
        String str = String.format("%.6f", lat);
        tv_latitude.setText(str);
        tv_longitude = findViewById(R.id.value_longitude);
        str = String.format("%.6f", lon);
        tv_longitude.setText(str);
     }
    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        System.out.printf( nmea );
        boolean bGPS_Update = false;
        double dLatitude = -1000., dLongitude = -1000., dElevation = -1000.;
        // A limit of -1 keeps trailing empty fields, so field indices stay fixed. "a,,b," splits
        // into 4 elements, not 3.
        String[] NMEA = nmea.split(",", -1);
        if( NMEA[0].equals("$GPRMC")) {
            // In an NMEA RMC sentence, fields 3 and 5 hold latitude and longitude. When both are
            // empty there is no fix and the sentence is ignored.
            if( NMEA[3].length() == 0 && NMEA[5].length() == 0 )  return;
            nGPS++;
            bGPS_Update = true;
            // This block and the synchronized methods GPSReceived and setSpinnerModels all lock on
            // this activity.
            synchronized( this ) {
                // RMC carries no altitude, so the altitude from the last GGA sentence is passed
                // in.
                GPSData gps_data = new GPSData( nmea, altitudeLast );
                dLatitude = gps_data.dLatitude;
                dLongitude = gps_data.dLongitude;
                dElevation = gps_data.dElevation;
            }
        }
        else if( NMEA[0].equals("$GPGGA") || NMEA[0].equals("$GNGGA")) {
            bGPS_Update = true;
            synchronized( this ) {
                try {
                    // GGA field 9 is antenna altitude. If it is empty or not a number,
                    // Double.valueOf throws and the whole sentence is skipped.
                    altitudeLast = Double.valueOf(NMEA[9]);
                }
                catch( Exception e ) {
                    return;
                }
                GPSData gps_data = new GPSData( nmea, altitudeLast );
                dLatitude = gps_data.dLatitude;
                dLongitude = gps_data.dLongitude;
                dElevation = gps_data.dElevation;
            }
        }
        // Sentences other than RMC and GGA leave bGPS_Update false. Once a LocationManager fix has
        // cleared bNMEA, NMEA positions are dropped until setSpinnerModels sets it again.
        if( bGPS_Update && bNMEA  ) {
            GPSReceived(dLatitude, dLongitude, dElevation);
        }
    }
    /**
     * Every position source ends here. Until bSetSpinner is true, each call starts another
     * DatabaseStatusThread, so several status checks may run at the same time.
     */
    synchronized void  GPSReceived( double lat, double lon, double alt ) {
        latitudeLast = lat;
        longitudeLast = lon;
        System.out.printf( "GGA %f %f %f\n",lat, lon, alt );
        GlobalData global = (GlobalData) getApplication();
        global.vmd.dLatitude = lat;
        global.vmd.dLongitude = lon;
        setLocation( lat, lon );
        if( bSetSpinner == false ) {
            database_status_thread = new DatabaseStatusThread(mHandlerDatabaseStatus, global.vmd);
            database_status_thread.start();
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        double alt = location.getAltitude();
        System.out.printf("Latitude = %f\n", lat);
        System.out.printf("Longitude = %f\n", lon);
        // Once a LocationManager fix arrives, it takes over from NMEA-derived positions.
        bNMEA = false;
        GPSReceived( lat, lon, alt );
    }
    public void onStatusChanged(String provider, int status, Bundle extras) {}
    public void onProviderEnabled(String provider) {}
    public void onProviderDisabled(String provider) {}

    private synchronized void setSpinnerModels( int index_save ) {
        GlobalData global = (GlobalData) getApplication();
        int nModels = global.vmd.getNumberOfModels();
        int nAvailableModels = global.vmd.getNumberOfAvailableModels();
        // With no available models the button stays disabled and bSetSpinner stays false, so the
        // next position fix checks the database again.
        if( nAvailableModels <= 0 ) {
            btn_show_velocity_model.setEnabled(false);
            return;
        }
        // The arrays are sized to the available count and filled in model order. If models 1 and 3
        // of five exist, the list holds their names and iModelIndex becomes {1, 3}.
        String[] model_list = new String[nAvailableModels];
        iModelIndex = new int[nAvailableModels];
        int index = 0;
        for (int i = 0; i < nModels; i++) {
            if( global.vmd.models[i].getModelExist() ) {
                model_list[index] = global.vmd.models[i].sDatabaseName;
                iModelIndex[index] = i;
                index++;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, model_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_models = findViewById(R.id.spinner_velocity_models);
        spinner_models.setAdapter(adapter);
        // The chosen model defaults to the first available one. index_save, an index into
        // vmd.models, moves the selection to its spinner position when that model is listed.
        global.vmd.iModelIndex = iModelIndex[0];
        for( int position = 0; position < nAvailableModels; position++ )
            if( iModelIndex[position] == index_save ) spinner_models.setSelection( position );
        if( nAvailableModels >  0 ) {
            btn_show_velocity_model.setEnabled(true);
        }
        // Setting bSetSpinner stops GPSReceived from starting more status threads, and bNMEA is
        // re-enabled.
        bSetSpinner = true;
        bNMEA = true;
    }
    private void GetJ_SHIS_Surface() {
        GlobalData global = (GlobalData) getApplication();
        j_shis_surface = new J_SHIS_SurfaceThread(mHandler_J_SHIS_Surface,global.vmd);
        j_shis_surface.start();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.option_menu_velocity_model, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if( item.getItemId() == R.id.menu_theoretical_hvsr) {
            // If any part the calculation needs is missing, the item returns false and no thread
            // is started.
            if( mData == null ) return false;
            if( mData.mSW1D == null ) return false;
            if( mData.mSW1D.mHVSR == null ) return false;
            if( mData.mSW1D.mVM == null ) return false;
            hvsr_thread = new TheoreticalHVSRThread(mHandler_TheoreticalHVSR, mData);
            hvsr_thread.start();
        }
        // Returns true for every other item as well, marking it handled.
        return true;
    }
    boolean showHVSR() {
        Intent intent = new Intent(this, SpectraActivity.class);
        // The spectra screen is opened with REQUEST_THEORETICAL_HVSR as its request code.
        startActivityForResult(intent,REQUEST_THEORETICAL_HVSR);
        return true;
    }
}
