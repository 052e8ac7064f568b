/*
 * Lists the data files of one subfolder and saves the user's choice to shared preferences. The
 * base folder comes from the "pref" preferences, with a fixed default, and the subfolder name
 * comes from the launching intent. Numeric file IDs found by FileUtility are shown as four-digit
 * strings. Tapping one parses the ID back, stores it with the subfolder name and a flag, and
 * returns RESULT_OK to the caller.
 */
package com.velrivex.waveviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class FileSelectActivity extends Activity {
	
	// MAX number of FILEs in a SubFODLER
	public  static final int N_MAX_FILE = 256;
	
	
	String subFolderName;
	int iFileID = 0;
	private  String[] strListID;
	private  String[] sFolderList;
	private  int[] iFileIDList;
	int nID = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		System.out.println("Hello from FileSelectActivity");
		FileUtility utility= new FileUtility();
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.file_select);
		
		// Folder path of the data files
		SharedPreferences preference = getSharedPreferences("pref", MODE_PRIVATE);
		String sMainFolderPath = String.format("Geometrics/OhmMapper");
		sMainFolderPath = preference.getString("sOhmMapperFolderPath", sMainFolderPath );
		
		Intent intent = getIntent();
		subFolderName = intent.getStringExtra("subFolderName");
		System.out.println(subFolderName);
		String sFullPath = sMainFolderPath + "/" + subFolderName;
		System.out.println (sFullPath);
		
		iFileIDList = new int [N_MAX_FILE];
		nID = 0;
		// The returned count is taken as the number of valid entries in iFileIDList, which holds
		// at most N_MAX_FILE IDs.
		nID = utility.fileFind(sFullPath, "ohma_", ".sto", nID,  iFileIDList );
		
		// With no matching files the activity stays open on the layout with no list adapter set.
		if( nID == 0 ) {
			return;
		} else {
			strListID = new String [ nID ];
			for(int ii=0; ii < nID; ii++) {
				// Zero-padded to four digits, e.g. 7 becomes "0007", so the tap handler can read
				// the ID back from the first four characters.
				strListID [ ii ] =  String.format("%04d",iFileIDList[ii]);
					
			}
		
			
			// SHow List content
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strListID);
			ListView lv;
			lv = findViewById(R.id.listview_file_select);
			lv.setAdapter(adapter);

			// if an item in the list is selected
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				  @Override
				   public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
				    String item = (String) listView.getItemAtPosition(position);
				    try {
				 	   String sName = item.substring(0, 4);
				 	   iFileID = Integer.valueOf(sName);
				 	  
				 	   // Store selected file ID and folder name to the preference
					   SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
					   SharedPreferences.Editor editor = prefs.edit();
					   editor.putInt("iFileID", iFileID);
					   editor.putString("subFolderName", subFolderName );
					   // Flag set to 1 to show that a file was chosen from a subfolder.
					   editor.putInt("iSubFolder", 1); // if selected, =1
					   // commit writes synchronously, so the values are stored before finish
					   // returns control to the caller.
					   editor.commit();
 	
					  setResult(RESULT_OK);
				    } catch(Exception e) {
		 			  	
		 	  	  } 	
		 	  	  // Runs even when parsing fails, in which case no result is set and the caller
		 	  	  // receives the default RESULT_CANCELED.
		 	  	  finish();

				  }
			 });

            }
	}
	
	
	
}
