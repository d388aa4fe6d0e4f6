package com.valsato.cloudpatientgps.model;

/**
 * PointPolygonZ.java
 * En caso de delimitar la zona segura a través de puntos.
 */

public class PointPolygonZ {
	
	//Instance variables
	/**
	 * order is the vertex position inside its zone. getPointPolygon looks a vertex up by zone_id
	 * together with order_point.
	 */
	private int order;
	private int point_id;
	/**
	 * zone_id is the Zone table's integer row id, not the zone GUID.
	 */
	private int zone_id;
	
	/**
	 * Constructor de clase vacío PointPolygonZ.
	 */
	public PointPolygonZ() { }
	
	/**
	 * Contructor de PointPolygonZ
	 * @param order Orden del punto.
	 * @param point_id identificador del punto.
	 * @param zone_id identificador de zona.
	 */
	public PointPolygonZ(int order, int point_id, int zone_id) {
		this.order = order;
		this.point_id = point_id;
		this.zone_id = zone_id;
	}
	
	/**
	 * Método que devuelve el orden del punto.
	 * @return int order
	 */
	public int getOrder() {
		return this.order;
	}
	
	/**
	 * Asigna orden al punto.
	 */
	public void setOrder(int order) {
		this.order = order;
	}
	
	/**
	 * Método que devuelve el identificador del punto.
	 * @return int point_id
	 */
	public int getPointId() {
		return point_id;
	}
	
	/**
	 * Asigna identificador del punto.
	 */
	public void setPointId(int point_id) {
		this.point_id = point_id;
	}
	
	/**
	 * Método que devuelve el identificador de zona.
	 * @return int zone_id
	 */
	public int getZoneId() {
		return zone_id;
	}
	
	/**
	 * Asigna el identificador de zona.
	 */
	public void setZoneId(int zone_id) {
		this.zone_id = zone_id;
	}

}
