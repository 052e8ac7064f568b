/*
 * Shows SensorLocation objects in a list, one row per sensor, with the ID as text and editable X
 * and Y fields. The adapter keeps the caller's list, not a copy. Edits are written straight into
 * those SensorLocation objects, so whoever owns the list sees them without any further call.
 * setSensorList must be called before the list view asks for the count.
 */
package com.velrivex.waveviewer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class SensorLocationAdapter extends BaseAdapter {
	ArrayList<SensorLocation> SensorLocationList;
	LayoutInflater layoutInflater = null;
	Context context;

	
	public SensorLocationAdapter(Context aContext){
		context = aContext;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSensorList(ArrayList<SensorLocation> SensorLocationList){
		this.SensorLocationList=SensorLocationList;
	}
	
	@Override
	public int getCount() {
		return SensorLocationList.size();
	}

	@Override
	public Object getItem(int position) {
		return SensorLocationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return SensorLocationList.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call and convertView is not reused, so each row gets only
		// its own pair of text watchers.
		View itemView = layoutInflater.inflate(R.layout.sensor_location, parent, false);			
		((TextView)itemView.findViewById(R.id.sensor_id)).setText(SensorLocationList.get(position).getSensorID());
		((TextView)itemView.findViewById(R.id.edit_x_location)).setText(String.valueOf(SensorLocationList.get(position).getLocationX()));
		((TextView)itemView.findViewById(R.id.edit_y_location)).setText(String.valueOf(SensorLocationList.get(position).getLocationY()));
		
		EditText x = itemView.findViewById(R.id.edit_x_location);
		// The US locale puts a point as the decimal separator, which Double.parseDouble accepts.
		// Example: 12.5 is shown as "12.50".
		x.setText(String.format(Locale.US, "%.2f", SensorLocationList.get(position).getLocationX()));
		// The watcher is added after setText, so filling the field does not fire it.
		x.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Text that does not parse, such as an empty field or a lone "-", is ignored,
					// and the last valid value stays.
					SensorLocationList.get(position).setLocationX(Double.parseDouble(s.toString()));
				} catch (Exception e) {}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});
			
		EditText y = itemView.findViewById(R.id.edit_y_location);
		y.setText(String.format(Locale.US, "%.2f", SensorLocationList.get(position).getLocationY()));
		y.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				try {
					SensorLocationList.get(position).setLocationY(Double.parseDouble(s.toString()));
				} catch (Exception e) {}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});
		
		return (itemView);
	}
	
}
