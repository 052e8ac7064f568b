/*
 * Lets the user view and edit sensor X and Y positions. The list is filled from the shared
 * spac_para headers when the screen opens, and the edits are written back to those headers in
 * onPause. The clear menu item rebuilds the list with every position at zero.
 */
package com.velrivex.waveviewer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class SetGeometryActivity extends AppCompatActivity{
	
	ArrayList<SensorLocation> list;
	int nSensor = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_geometry);
    	
        GlobalData gd = (GlobalData) this.getApplication();
        ListView listView = findViewById(R.id.listview_sensor_geometry);
        list = new ArrayList<SensorLocation>();
		SensorLocationAdapter adapter = new SensorLocationAdapter(this);
		adapter.setSensorList(list);
		listView.setAdapter(adapter);
		
		// Manual geometry without a manual array: sensor count and zero locations come from the data set
		if (gd.spac_para.iGeometry == Spac.MANUALARRAY && gd.spac_para.ManualArray == null) {
			nSensor = gd.pds.nSensors;
		} else {
			nSensor = gd.spac_para.nSensors;
		}
		// spac_para.header must have at least nSensor entries. Otherwise this loop throws and the
		// screen fails to open.
		for (int i = 0; i<nSensor; i++) {
			SensorLocation sensor = new SensorLocation();
			sensor.setSensorID(gd.spac_para.header[i].sSerialNumber);
			if (gd.spac_para.iGeometry == Spac.MANUALARRAY && gd.spac_para.ManualArray == null) { 
				sensor.setLocationX(0.0);
				sensor.setLocationY(0.0);
			} else {
				sensor.setLocationX(gd.spac_para.header[i].XLocation);
				sensor.setLocationY(gd.spac_para.header[i].YLocation);
			}
			list.add(sensor);
		}
		adapter.notifyDataSetChanged();
    }
	
	/**
	 * Takes the count from the data set rather than spac_para. It then installs a new list and
	 * adapter, so edits made to the old rows are dropped.
	 */
	private void ClearGeometry() {
		GlobalData gd = (GlobalData) this.getApplication();
		nSensor = gd.pds.nSensors;
		ListView listView = findViewById(R.id.listview_sensor_geometry);
		list = new ArrayList<SensorLocation>();
		SensorLocationAdapter adapter = new SensorLocationAdapter(this);
		adapter.setSensorList(list);
		listView.setAdapter(adapter);
		
		for (int i=0; i<nSensor; i++) {
			SensorLocation sensor = new SensorLocation();
			sensor.setSensorID(gd.spac_para.header[i].sSerialNumber);
			sensor.setLocationX(0.0);
			sensor.setLocationY(0.0);
			list.add(sensor);

		}
		adapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
        GlobalData gd = (GlobalData) this.getApplication();
        int i = 0;
        // Copies each row back into its header entry. Any exception, such as a header array
        // shorter than the list, ends the copy without an error shown, and the entries already
        // copied stay.
        try {
        	for (i=0; i<nSensor; i++) {    
	        	SensorLocation sensor = list.get(i);
	        	gd.spac_para.header[i].XLocation = sensor.getLocationX();
	        	gd.spac_para.header[i].YLocation = sensor.getLocationY();
	        	System.out.printf("onPause: %d x=%f y=%f\n", i, gd.spac_para.header[i].XLocation, gd.spac_para.header[i].YLocation);
	        }
        } catch (Exception e) {}
        super.onPause();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu_set_geometry, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Every item returns true, whether or not it is handled here.
    	switch (item.getItemId()) {
    		case R.id.menu_clear_geometry:
    			ClearGeometry();
    			break;
    	
    	}
    	return true;
    }
}
