/*
 * Plain holder for one sensor's ID, its X and Y position and a numeric ID that is used as the list
 * item ID.
 */
package com.velrivex.waveviewer;

class SensorLocation {
	public String sID;
	public double xLocation, yLocation;
	public long id;
	
	public long getId() {
		return id;
	}
	public void setSensorID(String sID) {
		this.sID = sID;
	}
	
	public String getSensorID() {
		return sID;
	}
	
	public Double getLocationX(){
		return xLocation;
	}
	
	public void setLocationX(double x){
		xLocation=x;
	}
	
	public Double getLocationY(){
		return yLocation;
	}
	
	public void setLocationY(double y){
		yLocation=y;
	}
    
	
}
