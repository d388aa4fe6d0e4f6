package com.valsato.cloudpatientgps.model;

/**
 * PointZ.java
 * Clase que recoge los datos de un punto: centro de círculo, vértice de polígono o posición del usuario.
 */

public class PointZ {
	
	//Instance variables
	private int id;
	private String name;
	/**
	 * Coordinates are kept as the TEXT stored in the Point table.
	 */
	private String latitude;
	private String longitude;
	
	/**
	 * Constructor de clase PointZ.
	 * @param id identificador del punto.
	 * @param name nombre del punto.
	 * @param latitude latitud del punto.
	 * @param longitude longitud del punto.
	 */
	public PointZ(int id, String name, String latitude, String longitude) {
		this.id = id;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * Método que devuelve el identificador del punto.
	 * @return int id
	 */
	public int getID() {
		return this.id;
	}
	
	/**
	 * Método que devuelve la latitud del punto.
	 * @return String latitude
	 */
	public String getLatitude() {
		return this.latitude;
	}
	
	/**
	 * Método que devuelve la longitud del punto.
	 * @return String longitude
	 */
	public String getLongitude() {
		return this.longitude;
	}
}
