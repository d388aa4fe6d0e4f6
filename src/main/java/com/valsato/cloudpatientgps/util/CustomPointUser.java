package com.valsato.cloudpatientgps.util;

/**
 * One point of the user's route as it is sent to the server: latitude, longitude and date.
 */
public class CustomPointUser {
	
	// VAriables de la clase
	 private double latitude;
	 private double longitude;
	 private String date;
	 
	// Constructor con parámetros
	public CustomPointUser(double latitude, double longitude, String date) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.date = date;
	}

	// Getters
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getDate() {
		return date;
	}
}
