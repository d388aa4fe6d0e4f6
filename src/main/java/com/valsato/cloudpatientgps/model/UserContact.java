package com.valsato.cloudpatientgps.model;

/**
 * UserContact.java
 * Clase que recoge los datos del usuario registrado en la aplicación.
 */

public class UserContact {
	
	//Instance variables
	/**
	 * id is the local SQLite row key of the User table; -1 when the user is not stored.
	 */
	private int id;
	private String user_guid;
	private String email;
	
	/**
	 * Constructor de clase UserContact.
	 * @param id identificador del usuario en BBDD.
	 * @param user_guid identificador GUID del usuario.
	 * @param email correo del usuario.
	 */
	public UserContact(int id, String user_guid, String email) {
		this.id = id;
		this.user_guid = user_guid;
		this.email = email;
	}
	
	/**
	 * Método que devuelve el identificador del usuario.
	 * @return int id: Identificador del usuario.
	 */
	public int getID() {
		return this.id;
	}
}
