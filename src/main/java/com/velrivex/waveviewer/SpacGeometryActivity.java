/*
 * Lets the user pick a SPAC array geometry and size for the loaded sensors, shows the resulting
 * layout, and runs the SPAC analysis. onCreate fills a spinner with only the shapes the sensor
 * count can support, and iArrayIndex maps spinner positions back to geometry codes. A spinner
 * choice or a size edit recomputes the shared spac_para through copyGPS or Geometry, then redraws
 * SpacGeometryView, which reads spac_para.header. The OK button runs SPAC2DAnalysis and opens
 * CoherenceEditActivity. The Manual shape first needs a layout returned from SetGeometryActivity,
 * which onActivityResult copies into ManualArray.
 */
package com.velrivex.waveviewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SpacGeometryActivity extends AppCompatActivity implements TextWatcher {
    /**
     * Number of entries in strSpacGeometry and nSensorsInArray; the filling loop in onCreate and
     * the label lookup in the listener both run to this count.
     */
    private int nArrayShape=15;
    /**
     * Geometry code of the last spinner choice, found by matching its label; it stays 0 until the
     * first selection.
     */
    private int iGeometry=0;
    /**
     * Parallel to nSensorsInArray. Index k is the geometry code stored in spac_para.iGeometry, so
     * the order must follow the codes in Spac, Manual at MANUALARRAY and GPS at USEGPS. Changing
     * the count means changing nArrayShape.
     */
    String[] strSpacGeometry = {"Triangle 4","Triangle 7","Triangle 10","L-shape 3","L-shape 5","L-shape 7","L-shape 9","L-shape 11","Single circle 9","Double circle 37","CCA 3","CCA 6","Linear","Manual","GPS" };
    /**
     * Minimum sensor count for the geometry at the same index. onCreate lists a shape only when
     * pds.nSensors is at least this value, so with a single sensor no shape is listed at all.
     */
    int[]    nSensorsInArray = {4,          7,          10,           3,          5,           7,           9,           11,           9,                   37,            3,          6,        2,       2,       2};
    /**
     * How many shapes the spinner lists; only the first nActiveArray slots of iArrayIndex hold
     * valid codes.
     */
    int nActiveArray=0;
    int [] iArrayIndex; //geometry index for each spinner position
    private Spinner spinner_spac_geometry;
    private EditText editText_arraySize;
    private Button buttonOk;
    private Button buttonCancel;
    /**
     * Request codes for startActivityForResult. onActivityResult acts only on
     * REQUEST_MANUAL_ARRAY, so returning from CoherenceEditActivity changes nothing here.
     */
    public static final int REQUEST_SPAC = 0;
    public static final int REQUEST_MANUAL_ARRAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spac_geometry);
        final GlobalData globaldata = (GlobalData) getApplication();

        // editText_arraySize
        editText_arraySize = findViewById(R.id.edit_array_size);
        // The field starts from the shared pv_cont.dArraySize, so a size set earlier is kept
        // across visits.
        editText_arraySize.setText(String.valueOf(globaldata.pv_cont.dArraySize));

        // combo_box_spac_geometry
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Without loaded data the activity stops here: the spinner gets no adapter, and neither
        // the selection listener, the text watcher nor the OK button is attached.
        if(globaldata.pds==null) return;

        int sensors_nbr = globaldata.pds.nSensors;
        // Sized for every shape, although only nActiveArray entries are filled.
        iArrayIndex = new int [nArrayShape];
        int select=0;
        // Keeps shapes in code order and records each listed code. With 5 sensors the listed codes
        // are 0, 3, 4, 10, 12, 13, 14, so nActiveArray becomes 7.
        for(int i = 0; i<nArrayShape; i++) {
            if(sensors_nbr>=nSensorsInArray[i]){
                adapter.add(strSpacGeometry[i]);
                iArrayIndex[select] = i;
                select+=1;
            }
        }
        nActiveArray = select;
        spinner_spac_geometry = findViewById(R.id.spinner_spac_geometry);
        spinner_spac_geometry.setAdapter(adapter);

        // GPS is the starting shape; if it is not listed, getArrayIndex falls back to position 0,
        // the first listed shape.
        spinner_spac_geometry.setSelection(getArrayIndex(Spac.USEGPS));  //GPS default, initially

        final SpacGeometryView spac_geometry_view = findViewById(R.id.SpacGeometryView);
        // Loads sensor positions from GPS so spac_para matches the default GPS choice before any
        // selection is made.
        globaldata.spac_para.copyGPS(globaldata.pds); //initial shape of array is bazed on GPS coordinates

        // combo_box_spac_geometry action
        spinner_spac_geometry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String strGeometry = parent.getSelectedItem().toString();
                GlobalData globaldata = (GlobalData) getApplication();
                try {
                    // Reads the size field at selection time so Geometry below uses the latest
                    // typed value.
                    globaldata.pv_cont.dArraySize = Float.parseFloat(editText_arraySize.getText().toString());
                }
                catch (NumberFormatException e) {
                    // keep the previous array size when the field is empty or invalid
                }
                SpacGeometryView spac_geometry_view = findViewById(R.id.SpacGeometryView);

                // Maps the chosen label back to its geometry code; the labels are all distinct, so
                // at most one entry matches.
                for(int k=0; k<nArrayShape; k++)
                    if(strGeometry.equals(strSpacGeometry[k])){
                        iGeometry = k;
                        break;
                    }
                globaldata.spac_para.iGeometry = iGeometry;

                // Manual with no stored layout opens the editor instead. There is no redraw or
                // toast in this case; onActivityResult later fills ManualArray and selects Manual
                // again.
                if (iGeometry==Spac.MANUALARRAY&&globaldata.spac_para.ManualArray==null){
                    Intent intentSetGeometry = new Intent(getApplicationContext(), SetGeometryActivity.class);
                    startActivityForResult(intentSetGeometry, REQUEST_MANUAL_ARRAY);
                }
                else {
                    // GPS takes the measured positions. Every other code, including Manual once a
                    // layout is stored, goes through Geometry with the sensor count, the array
                    // size and dAngle.
                    if (iGeometry==Spac.USEGPS) //GPS coordinates
                        globaldata.spac_para.copyGPS(globaldata.pds);
                    else {
                        globaldata.spac_para.Geometry(globaldata.pds.nSensors, globaldata.pv_cont.dArraySize, globaldata.pv_cont.dAngle);
                        globaldata.spac_para.copyID(globaldata.pds);
                    }
                    // SetXYArea recomputes the plot bounds from the new header;
                    // SpacGeometryView.onDraw calls it again and draws nothing when it returns
                    // false.
                    globaldata.pds.SetXYArea(globaldata.spac_para.header);
                    spac_geometry_view.invalidate();
                    // The toast shows the code, the label and the size, e.g. code 0, Triangle 4
                    // and 12.5 give "0 Triangle 4 12.5".
                    String str_toast = String.format("%d %s %.1f",iGeometry,strGeometry, globaldata.pv_cont.dArraySize);
                    // toast show
                    Toast.makeText(SpacGeometryActivity.this, str_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // editText_arraySize
        editText_arraySize.addTextChangedListener(this);

        // buttonOk
        buttonOk = findViewById(R.id.button_spac_geometry_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole analysis runs inside the click handler on the UI thread, and any
                // exception it throws ends in the "Unable to calculate SPAC" toast.
                try {
                    final GlobalData globaldata = (GlobalData) getApplication();
                    final SpacGeometryView spac_geometry_view = findViewById(R.id.SpacGeometryView);

                    WaveformGroup wavegroup = new WaveformGroup();

                    // Only COMPONENT_UD traces from GetUniformData enter the analysis, and nTraces
                    // is kept equal to the list size.
                    wavegroup.Traces = globaldata.pds.GetUniformData(VelriVexWaveformUtility.COMPONENT_UD);
                    wavegroup.nTraces = wavegroup.Traces.size();

                    // Saved settings are loaded into pv_cont just before the analysis, so
                    // SPAC2DAnalysis sees them together with spac_para.
                    SharedPreferences settings = getSharedPreferences("VELRIVEX", MODE_PRIVATE);
                    globaldata.pv_cont.setPreferences(settings);
                    globaldata.spac = wavegroup.SPAC2DAnalysis(globaldata.spac_para, globaldata.pv_cont);
                    // Any earlier phase_velocity is discarded whenever the analysis runs, even
                    // when it returns null.
                    globaldata.phase_velocity = null;

                    // A null result leaves the user on this screen with no message; an exception
                    // above shows one.
                    if (globaldata.spac != null) {
                        String str_toast = String.format("Ready to show SPAC and phase velocity image. Number of SPAC traces = %d", globaldata.spac.nTraces);
                        // toast show
                        Toast.makeText(SpacGeometryActivity.this, str_toast, Toast.LENGTH_SHORT).show();

                        Intent intentCoherenceEdit = new Intent(getApplicationContext(), CoherenceEditActivity.class);
                        startActivityForResult(intentCoherenceEdit, REQUEST_SPAC);
                    }
                }
                catch(Exception e){
                    Toast.makeText(SpacGeometryActivity.this, "Unable to calculate SPAC", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs on every edit of the size field. A parse failure, such as an empty field, is swallowed
     * and keeps the previous size; a zero or negative number is stored in dArraySize but causes no
     * redraw.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try{
            GlobalData globaldata = (GlobalData) getApplication();
            globaldata.pv_cont.dArraySize = Float.parseFloat(s.toString());
            if(globaldata.pv_cont.dArraySize>0.0) {
                SpacGeometryView spac_geometry_view = findViewById(R.id.SpacGeometryView);
                // Same recompute as the spinner's non-GPS branch, done only for positive sizes.
                globaldata.spac_para.Geometry(globaldata.pds.nSensors, globaldata.pv_cont.dArraySize, globaldata.pv_cont.dAngle);
                globaldata.spac_para.copyID(globaldata.pds);
                globaldata.pds.SetXYArea(globaldata.spac_para.header);
                spac_geometry_view.invalidate();
            }
        }
        catch (Exception e){
        }
    }
    /**
     * Returns the spinner position whose geometry code is nArray by scanning the listed slots.
     * With 5 sensors the codes 0, 3, 4, 10, 12, 13, 14 are listed, so code 14 gives position 6. A
     * code that is not listed returns 0.
     */
    int getArrayIndex (int nArray){
        for(int j = 0; j<nActiveArray; j++)
            if(iArrayIndex[j]==nArray) return j;
        return 0;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.option_menu_spac_geometry, menu); //infalte the menu; this adds items tp the action bar if it is present.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the user reopen the layout editor even when ManualArray already exists; its result
        // is handled in onActivityResult as on the spinner path. Every menu item is reported as
        // handled.
        if(item.getItemId()==R.id.menu_manual_array){
            Intent intentSetGeometry = new Intent(getApplicationContext(), SetGeometryActivity.class);
            startActivityForResult(intentSetGeometry, REQUEST_MANUAL_ARRAY);
        }
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code from SetGeometryActivity. It snapshots the current header
        // coordinates into ManualArray, then switches to Manual, whose layout reads them.
        if(requestCode==REQUEST_MANUAL_ARRAY) {
            final SpacGeometryView spac_geometry_view = findViewById(R.id.SpacGeometryView);
            GlobalData globaldata = (GlobalData) getApplication();
            globaldata.spac_para.iGeometry = Spac.MANUALARRAY;
            // ManualArray holds every sensor of header, and grows when header has more entries.
            // Existing entries are overwritten in place.
            if(globaldata.spac_para.ManualArray==null || globaldata.spac_para.ManualArray.length<globaldata.spac_para.header.length)
                globaldata.spac_para.ManualArray = new HeaderXY[globaldata.spac_para.header.length];
            for(int i=0; i<globaldata.spac_para.header.length; i++) {
                if (globaldata.spac_para.ManualArray[i] == null)
                    globaldata.spac_para.ManualArray[i] = new HeaderXY();
                globaldata.spac_para.ManualArray[i].XLocation = globaldata.spac_para.header[i].XLocation;
                globaldata.spac_para.ManualArray[i].YLocation = globaldata.spac_para.header[i].YLocation;
            }
            // Because ManualArray is now set, the listener skips the editor and runs Geometry; it
            // fires only when the position changes, so the invalidate below also covers the case
            // where Manual was already selected.
            spinner_spac_geometry.setSelection(getArrayIndex(Spac.MANUALARRAY));
            spac_geometry_view.invalidate();
        }
    }
}
