/*
 * Runs the start screen of the viewer. On creation it wires the two main buttons, loads saved
 * login and project settings from the "VELRIVEX" preferences into the shared Administration
 * object, starts a server-status thread, and begins a chain of runtime permission requests that
 * moves from storage to location to read. Background threads report back through two main-thread
 * handlers. A logged-in message on the server handler starts a LoginThread, whose own handler
 * parses the returned project XML, marks the admin as logged in, restores the saved project and
 * refreshes the title.
 */
package com.velrivex.waveviewer;

import static android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class StartActivity extends AppCompatActivity {

    // for thread
    public static final int MESSAGE_TOAST = 0;
    /**
     * Bundle key under which both handlers expect the text to show in a toast.
     */
    public static final String TOAST = "toast";
    /**
     * The same code means different things per handler: on mHandlerServer it triggers the login
     * thread, on mHandlerLogin it carries the project XML under the XML key.
     */
    public static final int MESSAGE_LOGGED_IN = 1;
    public static final String XML = "xml";

    /**
     * Overwritten each time the server menu item is chosen, so it refers only to the most recently
     * started status thread.
     */
    ServerStatusThread server = null;
    LoginThread login = null;

    /**
     * Request codes for startActivityForResult; onActivityResult reacts only to REQUEST_LOGIN.
     * These share values with the permission request codes below, but the two sets arrive through
     * different callbacks.
     */
    public static final int REQUEST_FOLDER_AND_FILE_SELECT = 0;
    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_SHOW_CURRENT_VELOCITY_MODEL = 2;

    Administration mAdmin;
    /**
     * Snapshot of the selected project taken at startup, passed to CheckProject once a login
     * finishes, so a project change made later in the admin object is not used here.
     */
    private int iSelectedProjectID = -1;

    Button btn_import_atom_data;
    Button btn_show_current_velocity_model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("VelriVex", "Hello from VelriVex");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        btn_import_atom_data = findViewById(R.id.button_import_atom_data);
        setImportAtomDataEvent(btn_import_atom_data);

        btn_show_current_velocity_model = findViewById(R.id.button_show_current_velocity_model);
        setShowCurrentVelocityModelEvent(btn_show_current_velocity_model);

        GlobalData mGlobalData = (GlobalData) getApplication();
        mAdmin = mGlobalData.admin;

        // 設定情報の読込
        final SharedPreferences settings = getSharedPreferences("VELRIVEX", MODE_PRIVATE);
        mAdmin.setUsername(settings.getString("Username", mAdmin.getUsername()));
        mAdmin.setPassword(settings.getString("Password", mAdmin.getPassword()));
        mAdmin.setSelectedProjectID(settings.getInt("iSelectedProjectID", mAdmin.getSelectedProjectID()));
        mAdmin.setOpenToPublic(settings.getBoolean("bOpenToPublic", mAdmin.getOpenToPublic()));
        iSelectedProjectID = mAdmin.getSelectedProjectID();

        // 設定読み込み
        mGlobalData.pv_cont.getPreferences(settings);

        // ServerStatus
        server = new ServerStatusThread(mHandlerServer);
        // Reports back through mHandlerServer; a MESSAGE_LOGGED_IN from it leads to LoginStart.
        server.start();

        // Permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "External storage permission is off, " +
                        "Turn on the permission to use the application", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this,new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                                REQUEST_CODE_PERMISSION_STORAGE);
            }
        } else {
            locationPermissionCheck();
            readPermissionCheck();
        }
    }

    /**
     * Codes that tell the permission results apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    /**
     * Requests fine location under code 2 unless it is already held; a granted or rationale case
     * makes no request, so the chain stops here.
     */
    public void locationPermissionCheck() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(this, "Fine location permission is off, " +
                        "Turn on the permission to use the application", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_PERMISSION_LOCATION);
            }
        }
    }

    private static final int REQUEST_CODE_PERMISSION_READ = 3;
    /**
     * Asks for both write and read storage under code 3 when read is not yet held; its result ends
     * the chain without a further check.
     */
    public void readPermissionCheck() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Read external storage permission is off, " +
                        "Turn on the permission to use the application", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        REQUEST_CODE_PERMISSION_READ);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {
            // Only the first result is checked, which is the write permission for code 1, so read
            // may still be denied when "approved" is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Storage permission approved", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Storage permission denied", Toast.LENGTH_SHORT).show();
            }
            // Moves the chain on to location whether storage was granted or denied.
            locationPermissionCheck();
        }
        else
        if (requestCode == REQUEST_CODE_PERMISSION_READ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Read permission approved", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Read permission denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Location permission approved", Toast.LENGTH_SHORT).show();
                // After a grant, returns without the read check only when neither fine nor coarse
                // location is held.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            } else {
                Toast.makeText(this, "Location permission denied", Toast.LENGTH_SHORT).show();
            }
            // Reached on denial, or on a grant with some location permission held, and continues
            // the chain with the read check.
            readPermissionCheck();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void setImportAtomDataEvent(Button button) {
        // 「データ読み取り」クリック時の処理
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Hello from import atom data event");
                //現在のデータを消去する
                GlobalData mData = (GlobalData) getApplication();
                // Clears the loaded data before the folder and file picker opens, so the picker
                // starts from an empty GlobalData.
                mData.clear();

                // On API 30 and later the intent carries the all-files-access action in both
                // branches of the storage-manager check. Before API 30 it is sent with no action.
                if (Build.VERSION.SDK_INT >= 30) {
                    boolean isExternalStorageManager = Environment.isExternalStorageManager();
                    if(isExternalStorageManager){
                        System.out.println(Build.VERSION.SDK_INT);
                        System.out.println(Build.VERSION_CODES.R);
                        // atomデータの読み取りを開始する（フォルダ選択付き）
                        Intent intent = new Intent(getApplicationContext(), FolderAndFileSelectActivity.class);
                        intent.setAction(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        startActivityForResult(intent, REQUEST_FOLDER_AND_FILE_SELECT);
                    } else{
                        // atomデータの読み取りを開始する（フォルダ選択付き）
                        Intent intent = new Intent(getApplicationContext(), FolderAndFileSelectActivity.class);
                        intent.setAction(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        startActivityForResult(intent, REQUEST_FOLDER_AND_FILE_SELECT);
                    }
                } else{
                    System.out.println("Hello-3");
                    // atomデータの読み取りを開始する（フォルダ選択付き）
                    Intent intent = new Intent(getApplicationContext(), FolderAndFileSelectActivity.class);
                    startActivityForResult(intent, REQUEST_FOLDER_AND_FILE_SELECT);
                }
            }
        });
    }

    private void setShowCurrentVelocityModelEvent(Button button) {
        // 「現在の速度構造の表示」クリック時の処理
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalData mData = (GlobalData) getApplication();
                // The current data is also cleared before the velocity-model screen opens.
                mData.clear();

                // 現在の速度構造の表示を開始する
                Intent intent = new Intent(getApplicationContext(), ShowCurrentVelocityModelActivity.class);
                startActivityForResult(intent, REQUEST_SHOW_CURRENT_VELOCITY_MODEL);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu_start, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menu_login) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        } else if (id == R.id.menu_velrivex_sever) {
            // Starts a new status thread on each selection; an earlier one is not stopped here.
            server = new ServerStatusThread(mHandlerServer);
            server.start();
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the login screen's return is handled, refreshing the title from the admin state
        // whatever the result code.
        if(requestCode == REQUEST_LOGIN){
            GlobalData mGlobalData = (GlobalData) getApplication();
            Administration mAdmin = mGlobalData.admin;
            setTitle(mAdmin.getTitle());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created with the no-argument Handler constructor during activity construction, so it binds
     * to the main thread's looper and its toasts run on the UI thread.
     */
    private final Handler mHandlerServer = new Handler() {
        public void handleMessage(Message msg) {
            String s;
            switch (msg.what) {
                case MESSAGE_LOGGED_IN:
                    s = msg.getData().getString(TOAST);
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                    // A logged-in report from the server status thread is what starts the actual
                    // login request.
                    LoginStart();
                    break;
                case MESSAGE_TOAST:
                    s = msg.getData().getString(TOAST);
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    // 受信用
    private final Handler mHandlerLogin = new Handler() {
        public void handleMessage(Message msg) {
            String s;
            switch (msg.what) {
                case MESSAGE_LOGGED_IN:
                    // XMLが渡される
                    String xmlString = msg.getData().getString(XML);
                    VelriVexServer xml = new VelriVexServer();
                    // Old projects are dropped before parsing so the list reflects only this
                    // login's XML; the toast shows the count that parseProjects returns.
                    mAdmin.ClearProjects();
                    int nProjects = xml.parseProjects(mAdmin, xmlString);
                    s = String.format("Number of projects = %d", nProjects);
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                    mAdmin.bLoggedIn = true;
                    // Restores the project chosen in the saved settings, now that the project list
                    // exists.
                    mAdmin.CheckProject(iSelectedProjectID);
                    setTitle(mAdmin.getTitle());
                    break;
                case MESSAGE_TOAST:
                    s = msg.getData().getString(TOAST);
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void LoginStart()
    {
        // Each call replaces the previous LoginThread reference; results come back through
        // mHandlerLogin.
        login = new LoginThread(mHandlerLogin, mAdmin);
        login.start();
    }

}
