package com.valsato.cloudpatientgps.sqlite;

import android.content.Context;

import com.valsato.cloudpatientgps.model.UserContact;

/**
 * DatabaseOpUser Class, which interacts with the database directly.
 * Is responsible for saving the unique identifier userGuid and email user.
 * DatabaseOpUser.java
 */

public class DatabaseOpUser {

	/**
	 * initDB must run before any other method here, or dataBase is still null.
	 */
	private static DatabaseHandler dataBase;
	
	public DatabaseOpUser() {}
	
	/**
	 * Method that initializes the database handler.
	 * @param context
	 */
	public static void initDB(Context context) {
		dataBase = new DatabaseHandler(context);
	}
	
	/**
	 * method createUserDB (string idUser, string email)
	 * @param idUser
	 * @param email
	 */
	public static void createUserDB(String idUser, String email) {
		
		// This performs no duplicate check, so a second call adds another row with the same GUID.
		dataBase.addUser(idUser, email);
	}
	
	/**
	 * Method getUser (string idUser, String email)
	 * @param idUser
	 * @param email
	 */
	
	public static UserContact getUser(String idUser, String email) {

		// identUser is -1 when no row matches, and the contact is still built. The email comes
		// from the argument, not from the database.
		int identUser = dataBase.getUserId(idUser);
		
		UserContact userContact = new UserContact(identUser, idUser, email);
		
		return userContact;
	}
	
}
