/*
 * Carries one user's zone as flat values: getDataCustomZ fills the radius, latitude and longitude
 * for a circle with a null point list, or the point list with zeros for those three for a polygon,
 * and sets exists false when the user has no zone.
 */
package com.valsato.cloudpatientgps.util;

import com.valsato.cloudpatientgps.model.PointPolygonZ;

import java.util.ArrayList;

public class CustomZone {
	
	// VAriables de la clase
	 private boolean exists;
	 /**
	  * When exists is false, this holds whatever getZoneUser returned rather than a stored zone's
	  * id.
	  */
	 private int idZone;
	 private String nameZone;
	 /**
	  * Zero marks a polygon zone, matching saveDataDB, where a radius of 0 selects the polygon
	  * path.
	  */
	 private double radius;
	 private double latitude;
	 private double longitude;
	 /**
	  * Null for circle zones and when no zone exists, so callers must check before iterating.
	  */
	 private ArrayList<PointPolygonZ> pointPolygonList;
	 
	// Constructor vacío
	public CustomZone() {
	}
	// Constructor con parámetros
	public CustomZone(boolean exists, int idZone, String nameZone, double radius,
			double latitude, double longitude,ArrayList<PointPolygonZ> pointPolygonList) {
		this.exists = exists;
		this.idZone = idZone;
		this.nameZone = nameZone;
		this.radius = radius;
		this.latitude = latitude;
		this.longitude = longitude;
		this.pointPolygonList = pointPolygonList;
	}
	
	// Getters y setter
	public boolean getExists() {
		return exists;
	}
	public void setExists(boolean exists) {
		this.exists = exists;
	}
	
	public int getIdZone() {
		return idZone;
	}
	// Asigna el identificador de la zona
	public void setIdZone(int idZone) {
		this.idZone = idZone;
	}
	public String getName() {
		return nameZone;
	}
	public void setName(String nameZone) {
		this.nameZone = nameZone;
	}
	public double getRadius() {
		return radius;
	}
	public void setRadius(double radius) {
		this.radius = radius;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitud) {
		this.latitude = latitud;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitud) {
		this.longitude = longitud;
	}
	/**
	 * Returns the stored list itself, so changes through it affect this object.
	 */
	public ArrayList<PointPolygonZ> getPointsPolygon() {
		return pointPolygonList;
	}
	public void setPointPolygon(ArrayList<PointPolygonZ> pointPolygonList) {
		this.pointPolygonList = pointPolygonList;
	}


}
