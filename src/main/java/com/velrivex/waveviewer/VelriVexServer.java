/*
 * Talks to the server over HTTP. Every address first passes through url(), and each method turns
 * network or parse failures into false, null or a count instead of throwing. ServerStatus,
 * getProjects, getData and Login block the calling thread. UploadXMLToServer does its work on its
 * own thread and reports to the user through toasts on the UI thread. The XML replies are read
 * with a DOM parser, and parsed values are written into the Administration object passed in.
 */
package com.velrivex.waveviewer;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VelriVexServer {
	
	/**
	 * Reads the whole stream with the platform default charset and joins the lines with no
	 * separators, so line breaks in the reply are lost.
	 */
	static String InputStreamToString(InputStream is) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = br.readLine()) != null) {
		  sb.append(line);
		}
		br.close();
		return sb.toString();
	}

	/**
	 * Every request goes through here. The setting velrivex.server (a system property such as
	 * http://127.0.0.1:8080) replaces the scheme and host of each URL; unset, URLs stay as written.
	 */
	static URL url(String s) throws MalformedURLException {
		String server = System.getProperty("velrivex.server");
		return new URL(server == null ? s : s.replaceFirst("^https?://[^/]+", server));
	}
	
	/**
	 * Returns true only if the reply contains the running marker. Any connection or read error
	 * gives false.
	 */
	public boolean ServerStatus() {
		boolean bRunning = false;
		try {
			URL url = url("https://waveserver.example/get_status.php");
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			String xml = InputStreamToString(urlConnection.getInputStream());
			Log.d("HTTP", xml);
			System.out.println(xml);
			int i = xml.indexOf("VELRIVEX_SERVER_RUNNING");
			if (i>=0)
				bRunning = true;
		} catch (Exception e) {
		}

		return bRunning;
	}

	
	/**
	 * Always returns true as soon as the thread is started, so the return value does not report
	 * the upload result. The outcome reaches the user only as a toast.
	 */
	public boolean UploadXMLToServer(final Activity activity, final String xml, final String theURL) {
		try {
			System.out.printf("UploadXMLToServer\n");
			new Thread(new Runnable() {
			     public void run() {
			    	 final String message;
			    	 System.out.printf("Run in UploadXMLToServer\n");
			    	 try {
			    		 System.out.printf("Start to try\n");
			    		URL url = url(theURL);
			    	 	HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			    	 	try {
			    	 		// Waits up to 10 s for a connection and 15 s for the reply before the
			    	 		// request fails.
			    	 		urlConnection.setReadTimeout(10000);
			    	 		urlConnection.setConnectTimeout(15000);
			    	 		urlConnection.setRequestMethod("POST");
			    	 		
			    	 		urlConnection.setDoInput(true);
			    	 		urlConnection.setDoOutput(true);
			    	 		System.out.printf("Start upload\n");
			    	 		OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
			    	 		out.write(xml.getBytes());
			    	 		out.flush();
			    	 		System.out.printf("Uploaded\n");
							
			    	 		
			    	 		String response = InputStreamToString(urlConnection.getInputStream());
			    	 		System.out.println(response);
			    	 		// Success is decided only by this phrase appearing in the reply. The
			    	 		// HTTP status code is not checked.
			    	 		if (response.contains("Registration completed"))
			    	 			message = "Successfully uploaded data";
			    	 		else
			    	 			message = "Unable to uploaded data";
			    	 		
							activity.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
							        toast.show();
								}
							});
							// Returning here skips the failure toast in the catch, but the finally
							// block still disconnects.
							return;
			    	 	} catch (Exception e) {
			    	 		System.out.println("Unable to upload data : "+e);
							activity.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									Toast toast = Toast.makeText(activity, "Unable to upload data", Toast.LENGTH_LONG);
							        toast.show();
								}
							});
			    	 	}	finally {			    	 		
			    	 		urlConnection.disconnect();
			    	 	}
			    	 } catch (Exception e) {
			    		System.out.println(e);
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								Toast toast = Toast.makeText(activity, "Unable to find VelriVex server", Toast.LENGTH_LONG);
						        toast.show();
							}
						});
			    	 }
			     }
			 }).start();
		} catch (Exception e) {
			System.out.println(e);
		}
		return true;
	}
	
	/**
	 * Appends to admin's name and ID lists and returns how many projects were added. A project
	 * element that lacks a name or an ID is skipped without counting. A non-numeric ID throws,
	 * which ends the parse, and the count so far is returned.
	 */
	public int parseProjects (Administration admin, String projectsxml) {
		int m = 0;
		try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(projectsxml));
            
            Document doc = db.parse(is);
            Element doc_ele = doc.getDocumentElement();
            NodeList project_nl = doc_ele.getElementsByTagName("project");
            
            int nProjectElement = project_nl.getLength();
            int i = 0;
            while (i<nProjectElement) {
            	Element ele = (Element) project_nl.item(i);
            	NodeList pn_el = ele.getElementsByTagName("project_name");
            	NodeList pi_el = ele.getElementsByTagName("project_id");
            	if (pn_el.getLength()>0 && pi_el.getLength()>0) {
            		Element pn_ele = (Element) pn_el.item(0);
            		String sProjectName = pn_ele.getTextContent();
            		
            		Element pi_ele = (Element) pi_el.item(0);
                	String sID = pi_ele.getTextContent();
                	int iID = Integer.parseInt(sID);
                	admin.mProjects.add(sProjectName);
                	admin.mProjectIDs.add(iID);
                	System.out.printf("%d %d %s %d\n", i, m, sProjectName, iID);
                	m++;
                }
            	i++;
            }
		} catch (Exception e) {
			System.out.println(e);
		}
		
		return m;
	}
	
	public String getProjects(Administration admin) {
		try {
			// The user ID from a successful Login is sent as a query parameter. The raw XML is
			// returned, or null on any failure.
			URL url = url("https://waveserver.example/GeophysicalDatabase/get_projects.php?user_id="+admin.getUserID());
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			String xml = InputStreamToString(urlConnection.getInputStream());
			Log.d("HTTP", xml);
			System.out.println(xml);
			return xml;
		} catch (Exception e) {
			System.out.println(e);
		}
		return null;
	}
	
	/**
	 * Fetches any address as text and returns null on failure.
	 */
	public String getData(String url) {
		try {
			URL aURL = url(url);
			HttpURLConnection urlConnection = (HttpURLConnection) aURL.openConnection();
			String xml = InputStreamToString(urlConnection.getInputStream());
			Log.d("HTTP", xml);
			System.out.println(xml);
			return xml;
		} catch (Exception e) {
			System.out.println(e);
		}
		return null;
	}
	
	/**
	 * Returns true only when the reply has an accept element equal to 1. A missing accept element
	 * leaves the value at -1, which means rejected. Any network, parse or number error gives
	 * false.
	 */
	public boolean Login(Administration admin) {
		try {
			String query = "username="+URLEncoder.encode(String.valueOf(admin.getUsername()), "UTF-8")
					+"&password="+URLEncoder.encode(String.valueOf(admin.getPassword()), "UTF-8");
			// The credentials go in the body of a POST, so no URL carries the password.
			String urlst = "https://waveserver.example/password_check.php";
			URL url = url(urlst);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = urlConnection.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
			String xml = InputStreamToString(urlConnection.getInputStream());
			Log.d("HTTP", xml);
			System.out.println(xml);
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            
            Document doc = db.parse(is);
            Element doc_ele = doc.getDocumentElement();
            NodeList acceptnl = doc_ele.getElementsByTagName("accept");

            int accept = -1;
            if (acceptnl.getLength()>=1) {
            	Element ele = (Element) acceptnl.item(0);
            	String sAccept = ele.getTextContent();
            	accept = Integer.parseInt(sAccept);
            	System.out.printf("accept %s %d\n", sAccept, accept);
            }
            if (accept==1) {
            	// The user ID is stored only if the server sends one. Acceptance does not require
            	// it.
            	NodeList userIDnl = doc_ele.getElementsByTagName("user_id");
            	if (userIDnl.getLength()>0) {
            		Element ele = (Element) userIDnl.item(0);
            		String sUserID = ele.getTextContent();
            		int iUserID = Integer.parseInt(sUserID);
            		System.out.printf("user id %s %d\n", sUserID, iUserID);
            		admin.setUserID(iUserID);
            	}
            	
            	return true;
            }
            return false;
		} catch (Exception e) {
			System.out.println(e);
		}
		return false;
	}
}
