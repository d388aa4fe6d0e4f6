package com.valsato.cloudpatientgps.model;

/**
 * ActiveZone.java
 * Clase que recoge los datos en crudos de la ActiveZone.
 */

public class ActiveZone {
	
	//Instance variables
	protected int id;
	/**
	 * zone_guid holds the server's "zoneId", while id is the local SQLite row key.
	 */
	protected String zone_guid;
	protected String name;
	/**
	 * This mirrors Zone.user_id, which references the User table's integer id, not the user GUID.
	 */
	protected int user_id;
	
	/**
	 * Constructor vacío de clase ActiveZone.
	 */
	public ActiveZone() {}
	
	/**
	 * Constructor de clase ActiveZone.
	 * @param id identificador de zona.
	 * @param zone_guid identificador de zona guid.
	 * @param name nombre de zona.
	 * @param user_id identificador de usuario.
	 */
	public ActiveZone(int id, String zone_guid, String name, int user_id) {
		this.id = id;
		this.zone_guid = zone_guid;
		this.name = name;
		this.user_id = user_id;
	}
	
	/**
	 * Constructor parcial de clase ActiveZone.
	 * En BBDD SQLite campo id se autogenera, por eso no se prepara utilidad constructora completa.
	 * @param zone_guid cadena que identifica el identificador GUID de zona.
	 * @param name nombre de zona.
	 * @param user_id identificador gerarquico superior de la relación.
	 */
	public ActiveZone(String zone_guid, String name, int user_id) {
		// id stays 0 here because SQLite assigns it on insert. An object built this way has no row
		// id until setID is called.
		this.zone_guid = zone_guid;
		this.name = name;
		this.user_id = user_id;
	}
	
	/**
	 * Método que devuelve el identificador de zona.
	 * @return int id: Identificador de zona.
	 */
	public int getID() {
		return this.id;
	}
	
	/**
	 * Método que establece el identificador(id) de zona.
	 */
	public void setID(int id) {
		this.id = id;
	}
	
	/**
	 * Método que devuelve el identificador de zona guid: cadena caracteres.
	 * @return String zone_guid: Identificador GUID de zona.
	 */
	public String getZoneGuid() {
		return this.zone_guid;
	}
	
	/**
	 * Método que establece el identificador GUID de zona: cadena de caracteres.
	 */
	public void setZoneGuid(String zone_guid) {
		this.zone_guid = zone_guid;
	}
	
	/**
	 * Método devuelve el nombre de zona.
	 * @return String name: Nombre de zona.
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Asigna nombre de zona.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Método que devuelve el identificador del usuario de la zona.
	 * @return int user_id: Identificador del usuario.
	 */
	public int getUserId() {
		return this.user_id;
	}
	
	/**
	 * Asigna el identificador del usuario de la zona.
	 */
	public void setUserId(int user_id) {
		this.user_id = user_id;
	}
}
