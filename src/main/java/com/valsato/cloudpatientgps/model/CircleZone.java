package com.valsato.cloudpatientgps.model;

/**
 * CircleZone.java
 * Extends ActiveZone
 * Extends la clase ActiveZone que recoge los datos de la zona activa: En formato CircleZone.
 */

public class CircleZone extends ActiveZone {

	// Instance variables
	/**
	 * radius is a String to match the TEXT radius column of the Circle table.
	 */
	private String radius;
	private int point_id;
	
	/**
	 * Constructor vacío de clase CircleZone.
	 */
	public CircleZone() {
		super();
		
	}
	
	/**
	 * Constructor de la zona activa: En formato CircleZone
	 * @param id identificador de la zona.
	 * @param zone_guid identificador de la zone GUID
	 * @param name Nombre de la zona.
	 * @param user_id Identificador del usuario.
	 * @param radius radio de la zona.
	 * @param point_id Identificador del punto.
	 */
	
	public CircleZone(int id, String zone_guid, String name, int user_id, String radius, int point_id) {
		super(id, zone_guid, name, user_id);
		this.radius = radius;
		// point_id references the Point row that holds the circle's centre coordinates.
		this.point_id = point_id;
	}
	
	/**
	 * Constructor parcial de clase CircleZone.
	 * En BBDD SQLite campo id se autogenera, por eso no se prepara utilidad constructora completa.
	 * @param zone_guid cadena que identifica el identificador GUID de zona.
	 * @param name nombre de zona.
	 * @param user_id identificador gerárquico superior de la relación.
	 * @param radius radio de la zona.
	 * @param point_id identificador del punto.
	 */
	public CircleZone(String zone_guid, String name, int user_id, String radius, int point_id) {
		// id stays 0 until the Zone row exists and setID is called.
		super(zone_guid, name, user_id);
		this.radius = radius;
		this.point_id = point_id;
	}
	
	/**
	 * Método que devuelve el radio de zona.
	 * @return String radius.
	 */
	public String getRadius() {
		return radius;
	}
	
	/**
	 * Asigna el radio de zona.
	 */
	public void setRadius(String radius) {
		this.radius = radius;
	}
	
	/**
	 * Método que devuelve el identificador del punto central.
	 * @return int point_id
	 */
	public int getPointId() {
		return point_id;
		
	}

	/**
	 * Asigna el identificador del punto central.
	 */
	public void setPointId(int point_id) {
		this.point_id = point_id;
	}
}
