/*
 * Checks that FileSelectActivity lists the OhmMapper .sto files of a subfolder by their four-digit
 * number. On a tap it must store the file's number and subfolder in the "pref" SharedPreferences
 * and finish with RESULT_OK. A second run shows that the base folder comes from
 * sOhmMapperFolderPath when that key is set.
 */
package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/** Job 11: pick an OhmMapper .sto file of a subfolder. */
public class FileSelectActivityTest extends AppTest {

    @Test
    public void listsTheStoFilesAndStoresTheOneTapped() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Geometrics/OhmMapper/Line7");
        folder.mkdirs();
        // Of these four files only ohma_0003.sto and ohma_0012.sto are listed; ohma_0005.txt and
        // notes.sto are left out.
        for (String name : new String[]{"ohma_0003.sto", "ohma_0012.sto", "ohma_0005.txt", "notes.sto"}) {
            new File(folder, name).createNewFile();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectActivity.class).putExtra("subFolderName", "Line7");
        FileSelectActivity activity = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview_file_select);
        assertEquals(2, list.getCount());
        // The order of the two rows is not asserted, so the row of 0012 is looked up first.
        int position = "0012".equals(list.getItemAtPosition(0)) ? 0 : 1;
        assertEquals("0012", list.getItemAtPosition(position));

        shadowOf(list).performItemClick(position);
        SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The listed text 0012 is stored as the number 12.
        assertEquals(12, pref.getInt("iFileID", -1));
        assertEquals("Line7", pref.getString("subFolderName", null));
        assertEquals(1, pref.getInt("iSubFolder", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        File custom = new File(Environment.getExternalStorageDirectory(), "Survey/Line7");
        custom.mkdirs();
        new File(custom, "ohma_0021.sto").createNewFile();
        pref.edit().putString("sOhmMapperFolderPath", "Survey").commit();
        // The same intent now lists Survey/Line7, which holds only ohma_0021.sto.
        list = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get().findViewById(R.id.listview_file_select);
        assertEquals(1, list.getCount());
        assertEquals("0021", list.getItemAtPosition(0));
    }
}
