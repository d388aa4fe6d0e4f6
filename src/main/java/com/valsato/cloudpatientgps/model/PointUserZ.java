package com.valsato.cloudpatientgps.model;

/**
 * PointUserZ.java
 * Punto de la ruta del usuario: fecha, usuario y punto.
 */

public class PointUserZ {
	
	//Instance variables
	private String date;
	/**
	 * user_id and point_id are the integer row ids of the User and Point tables.
	 */
	private int user_id;
	private int point_id;
	
	/**
	 * Constructor de clase PointUserZ.
	 * @param date fecha del punto.
	 * @param user_id identificador del usuario.
	 * @param point_id identificador del punto.
	 */
	public PointUserZ(String date, int user_id, int point_id) {
		this.date = date;
		this.user_id = user_id;
		this.point_id = point_id;
	}
	
	/**
	 * Método que devuelve la fecha del punto.
	 * @return String date
	 */
	public String getDate() {
		return this.date;
	}
	
	/**
	 * Método que devuelve el identificador del punto.
	 * @return int point_id
	 */
	public int getPointId() {
		return this.point_id;
	}
}
