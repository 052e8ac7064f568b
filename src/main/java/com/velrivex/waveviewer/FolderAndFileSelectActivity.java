/*
 * Shows the data folders found under two fixed storage paths and passes the chosen one on through
 * the "pref" shared preferences before starting MainActivity. onCreate collects the folder names
 * with FileUtility, download folders first and then real-time monitor folders, records each one's
 * origin in a parallel array, and binds the names to a ListView whose rows are coloured by that
 * origin. bShowFolder blocks a second launch of MainActivity until onActivityResult clears it.
 */
package com.velrivex.waveviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class FolderAndFileSelectActivity extends AppCompatActivity {
    private int[] iFileIDList;

    private static final int REQUEST_FILE_SELECT = 1;
    /**
     * True while a MainActivity started from this screen has not yet returned a result.
     */
    boolean bShowFolder = false;
    private String[] strListFolder;
    private String[] strListID;

    public static final int SEARCH_ALL_FILES = 0;
    public static final int SEARCH_ATM_FILE = 1;

    public static final int REQUEST_MAIN = 0;
    public static final int FOLDER_DOWNLOAD = 0;
    public static final int FOLDER_REALTIME_MONITOR = 1;

    int iFileID = 0;
    int nID = 0;
    int nFolder = 0;
    int nItem = 0;
    public  static final String FOLDER_PATH_DOWNLOAD = String.format("Geometrics/Atom/AtomData");
    public static  final String FOLDER_PATH_REALTIME_MONITOR = String.format("Geometrics/Atom/AtomRealTimeData");

    public static final int N_MAX_FOLDER = 256;

    private String[] sFolderList;
    /**
     * Parallel to sFolderList: each slot holds FOLDER_DOWNLOAD or FOLDER_REALTIME_MONITOR for the
     * name at the same index.
     */
    private int[] iFolderProperty;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        System.out.println("Hello from FolderAndFileSelectActivity");
        FileUtility pFileUtility = new FileUtility();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_and_file_select);
        GlobalData globalData = (GlobalData) getApplication();
        setTitle(globalData.admin.getTitle());
        SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
        String sFolderPath = FOLDER_PATH_DOWNLOAD;
        pref.getString("sAtomFolderPath",sFolderPath);
        final int iSearchMode = SEARCH_ATM_FILE;
        System.out.printf("iSearchMode=%d\n",iSearchMode);
        System.out.println(sFolderPath);
        // Both folder searches share these 256 slots, so download and real-time folders together
        // must not exceed N_MAX_FOLDER.
        sFolderList = new String[N_MAX_FOLDER];
        this.iFolderProperty = new int[N_MAX_FOLDER];
        nFolder = pFileUtility.folderFind(FOLDER_PATH_DOWNLOAD, sFolderList, 0);
        for(int i=0;i<nFolder;++i) this.iFolderProperty[i] = FOLDER_DOWNLOAD;
        // Real-time monitor folders are appended after the download folders
        int nFolderDownload = nFolder;
        // Using the download count as the start index appends after those names; for example 3
        // download and 2 real-time folders fill slots 0 to 4, and the loop below marks slots 3 and
        // 4 as real-time.
        nFolder = pFileUtility.folderFind(FOLDER_PATH_REALTIME_MONITOR, sFolderList, nFolderDownload);
        for(int i=nFolderDownload;i<nFolder;++i) this.iFolderProperty[i] = FOLDER_REALTIME_MONITOR;
        final int N_MAX_FILE = 256;
        iFileIDList = new int[N_MAX_FILE];
        // No file IDs are collected, so the list holds folder names only.
        nID = 0;
        // With no folders the method returns before the adapter is set, leaving the list empty and
        // without a click handler.
        if(nID==0 && nFolder==0) return;
        nItem = nID+nFolder;
        strListID = new String[nItem];
        int iItem = 0;
        for (int i = 0; i < nFolder; ++i) {
            strListID[iItem++] = sFolderList[i];
        }
        for(int i=0; i<nID; ++i){
            strListID[iItem++]=String.format("%04d",iFileIDList[i]);
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strListID){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                System.out.printf("Hello from getView. position=%d\n",position);
                // position indexes iFolderProperty directly; this holds because the rows are
                // exactly the folder names in sFolderList's order.
                if(iFolderProperty[position] == FOLDER_REALTIME_MONITOR) view.setBackgroundColor(Color.GREEN);
                else view.setBackgroundColor(Color.WHITE);
                return view;
            }
        };
        ListView lvItems = findViewById(R.id.listview_file_select);
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 選択された項目名を取得
                String strFileName;

                strFileName = (String) parent.getItemAtPosition(position);
                for(int i=0;i<nFolder;++i) {
                    // The identity comparison matches because strListID holds the same String
                    // objects as sFolderList, copied in the loop above.
                    if(strFileName==sFolderList[i]) {
                        System.out.printf("%s %d\n",strFileName,iFolderProperty[i]);
                        SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // The folder name and its origin flag are committed synchronously, so they
                        // are stored before MainActivity is started.
                        editor.putString("sFolderPath",strFileName);
                        editor.putInt("iFolderProperty",iFolderProperty[i]);
                        editor.commit();
                        setResult(Activity.RESULT_OK);
                        startMainActivity();
                        return;
                    }
                }
                try {
                    // Rows that are not folders are read as a four-digit file ID; text that is
                    // shorter or not numeric is swallowed by the empty catch and the tap does
                    // nothing.
                    strFileName = strFileName.substring(0, 4);
                    iFileID = Integer.valueOf(strFileName);
                    SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("iFileID",iFileID);
                    editor.putInt("iSubFolder",0);
                    editor.commit();
                    setResult(Activity.RESULT_OK);
                    startMainActivity();
                }catch(Exception e){

                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent intent){
        // Only a RESULT_OK for REQUEST_FILE_SELECT closes this screen; every result clears
        // bShowFolder, so a later tap can launch MainActivity again.
        if(requestCode==REQUEST_FILE_SELECT && resultCode==Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
        bShowFolder = false;
    }
    /**
     * Starts MainActivity under REQUEST_MAIN at most once until a result comes back, so a double
     * tap does not open it twice.
     */
    private void startMainActivity(){
        if(!bShowFolder) {
            Intent targetIntent = new Intent(this, MainActivity.class);
            startActivityForResult(targetIntent, REQUEST_MAIN);
            bShowFolder = true;
        }
    }
}
