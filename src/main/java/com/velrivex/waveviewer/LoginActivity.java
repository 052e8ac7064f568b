/*
 * Login screen. The login button copies the typed username and password into the shared
 * Administration object and starts a LoginThread, whose messages come back to mHandlerLogin on the
 * UI thread. A project-list message refills Administration's projects, marks the user logged in,
 * saves the credentials and refills the project spinner. OK stores the chosen project and the
 * public checkbox in Administration and in the VELRIVEX preferences before closing; Cancel closes
 * without storing.
 */
package com.velrivex.waveviewer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity
{
    LoginThread login = null;
    /**
     * These message codes and bundle keys are shared with LoginThread, which builds the messages
     * that mHandlerLogin reads.
     */
    public static final int MESSAGE_TOAST = 0;
    public static final int MESSAGE_PROJECTS = 1;
    Administration mAdmin;

    public static final String TOAST = "toast";
    public static final String XML = "xml";

    private Button buttonOk, buttonCancel, btn_login;

    private String sUsername;
    private String sPassword;

    private EditText editText_Username;
    private EditText editText_Password;

    private Spinner spinner_projects;

    private CheckBox checkboxPublic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        btn_login = findViewById(R.id.button_login);
        setLoginEvent(btn_login);

        mAdmin = ((GlobalData)this.getApplication()).admin;
        setTitle (mAdmin.getTitle());

        // Get username and password
        sUsername = mAdmin.getUsername();
        editText_Username = findViewById(R.id.edit_username);
        editText_Username.setText(sUsername);

        sPassword = mAdmin.getPassword();
        editText_Password = findViewById(R.id.edit_password);
        editText_Password.setText(sPassword);

        // The spinner is filled at start, with the saved project index preselected, only after a
        // project was once confirmed; otherwise it has no adapter until a login posts projects.
        if (mAdmin.bProjectActive)
            setSpinnerProjects(mAdmin.GetSelectedProjectIndex ()); // initialize settings project after logging in

        checkboxPublic = findViewById(R.id.checkbox_public);
        checkboxPublic.setChecked(mAdmin.bOpenToPublic);

        buttonOk = findViewById(R.id.button_login_ok);
        buttonCancel = findViewById(R.id.button_login_cancel);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The spinner is looked up here because setSpinnerProjects may not have run
                    // yet; with no items, getSelectedItemPosition returns -1.
                    spinner_projects = findViewById(R.id.spinner_projects);
                    int index = spinner_projects.getSelectedItemPosition();
                    mAdmin.sProjectName = mAdmin.mProjects.get(index);
                    mAdmin.setSelectedProjectID_by_index(index);

                    mAdmin.setOpenToPublic(checkboxPublic.isChecked());

                    String str = String.format("Selected index = %d Project name = %s Project ID = %d", index, mAdmin.sProjectName, mAdmin.getSelectedProjectID ());
                    Toast.makeText(LoginActivity.this, str, Toast.LENGTH_SHORT).show();

                    // 現在選択されているプロジェクトIDを`SharedPreferences`に保存
                    SharedPreferences preferences = getSharedPreferences("VELRIVEX", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("iSelectedProjectID", mAdmin.getSelectedProjectID ());
                    editor.putBoolean("bOpenToPublic", mAdmin.getOpenToPublic());
                    // commit writes synchronously, so both values are saved before the activity
                    // finishes.
                    editor.commit();

                	// This is set last, so a failed lookup above leaves the previous active state;
                	// onCreate uses it to decide whether to prefill the spinner.
                	mAdmin.bProjectActive = true;
                } catch (NumberFormatException e) {
                    Toast.makeText (LoginActivity.this, "Enter float number", Toast.LENGTH_SHORT).show();
                } catch (IndexOutOfBoundsException e) { // no project listed or chosen: nothing is stored
                    Toast.makeText (LoginActivity.this, "No project is selected", Toast.LENGTH_SHORT).show();
                }
                // This also runs after either catch, so the caller gets RESULT_OK even when
                // nothing was stored.
                setResult(RESULT_OK);  // Specify the result of Activity
                finish();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){ // Button OnClick
                // No setResult is called here, so the caller receives the default RESULT_CANCELED.
                finish();
            }
        });



    } // end of onCreate

    private void setLoginEvent(Button button_login)
    {
        button_login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The fields are read at click time, so edits made since onCreate are used.
                sUsername = editText_Username.getText().toString();
                sPassword = editText_Password.getText().toString();
                mAdmin.setUsername(sUsername);
                mAdmin.setPassword(sPassword);
                // Each click starts a new thread; the network work stays off the UI thread and
                // reports back only through mHandlerLogin.
                login = new LoginThread (mHandlerLogin, mAdmin );
                login.start ();
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, the
     * main thread, so handleMessage may touch views and show Toasts.
     */
    final private Handler mHandlerLogin = new Handler() {
        String s;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TOAST:
                    Toast.makeText (getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_PROJECTS:

                    String xml = msg.getData().getString (XML);
                    VelriVexServer server = new VelriVexServer ();
                    // The list is cleared before parsing, so repeated logins do not append
                    // duplicate projects.
                    mAdmin.ClearProjects();
                    int count = server.parseProjects (mAdmin, xml);
                    s = String.format ("Number of projects = %d", count);
                    Toast.makeText (getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                    mAdmin.bLoggedIn = true;
                    setUsernameAndPassword ();

                    // -1 requests no explicit selection, since an index from before this login may
                    // no longer match the new list.
                    setSpinnerProjects (-1);
                    break;
            }
        }
    };

    /**
     * Credentials are saved only after a successful project download, and the title is then
     * refreshed from Administration.
     */
    private void setUsernameAndPassword ()
    {
        SharedPreferences preferences = getSharedPreferences("VELRIVEX", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Username", mAdmin.getUsername());
        editor.putString("Password", mAdmin.getPassword());
        editor.commit();
        System.out.printf("%s\n", sUsername);
        setTitle (mAdmin.getTitle());
    }

    /**
     * Rebuilds the adapter from Administration's current project names. index selects an item only
     * when it lies in 0..count-1; otherwise the spinner keeps its own default choice.
     */
    private void setSpinnerProjects (int index)
    {
        int count = mAdmin.mProjects.size();

        String[] array = new String[count];

        for (int i = 0; i < count; i++) {
            array[i] = mAdmin.mProjects.get(i);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_projects = findViewById(R.id.spinner_projects);
        spinner_projects.setAdapter(adapter);

        if ( index >= 0 && index < count )
            spinner_projects.setSelection (index);

    }

}
