package com.valsato.cloudpatientgps.util;

import java.util.ArrayList;

/**
 * Holds one user's route: guid, result code and point list. The list is stored and returned as the
 * same object, so changes made by one holder are seen by the other.
 */
public class CustomRoute {
	
	// VAriables de la clase
	 private String userGuid;
	 private int result;
	 private ArrayList<CustomPointUser> customPointUserList;
	 
	// Constructor vacío
	public CustomRoute() {
	}
	
	// Constructor con parámetros
	public CustomRoute(String userGuid, int result,
			ArrayList<CustomPointUser> customPointUserList) {
		this.userGuid = userGuid;
		this.result = result;
		this.customPointUserList = customPointUserList;
	}

	// Getters y setter
	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public ArrayList<CustomPointUser> getCustomPointUserList() {
		return customPointUserList;
	}

	public void setCustomPointUserList(ArrayList<CustomPointUser> customPointUserList) {
		this.customPointUserList = customPointUserList;
	}
}
