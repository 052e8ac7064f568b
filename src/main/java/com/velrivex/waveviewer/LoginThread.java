/*
 * Runs login on a background thread: a VelriVexServer logs in the Administration account, the
 * result text goes to the Handler as a toast message, and after a successful login the project XML
 * is fetched and posted as a projects message. The UI hears back only through these Handler
 * messages.
 */
package com.velrivex.waveviewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class LoginThread extends Thread
{
    private Handler mHandler;
    private Administration mAdmin;

    public LoginThread(Handler handler, Administration admin )
    {
        mHandler = handler;
        mAdmin = admin;
    }

    public void run ()
    {
        VelriVexServer server;
        server = new VelriVexServer ();
        String s;
        boolean isSuccessful;

        if (server.Login(mAdmin))
        {
            isSuccessful = true;
            s = "Successfully logged in to " + mAdmin.getUsername();
        }
        else
        {
            isSuccessful = false;
            s = "Unable to login to the account";
        }
        System.out.println(s);
        sendToast (s);

        if ( isSuccessful )
        {
            // Uses the same server instance that just logged in.
            String xml = server.getProjects(mAdmin);

            // On null no projects message is posted, so the toast is the only reply.
            if ( xml != null ) // Successfully downloaded project information
            {
                Message msg = mHandler.obtainMessage (LoginActivity.MESSAGE_PROJECTS);
                Bundle bundle = new Bundle ();
                bundle.putString(LoginActivity.XML, xml);

                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }
    }

    private void sendToast(String message) {
        Message msg = mHandler.obtainMessage(LoginActivity.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(LoginActivity.TOAST, message);

        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

}
