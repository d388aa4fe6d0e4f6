package com.valsato.cloudpatientgps.util;

import java.util.ArrayList;

/**
 * Holds one user's route: guid, number of points and point list. The list is stored and returned as the
 * same object, so changes made by one holder are seen by the other.
 */
public class CustomRoute {
	
	// VAriables de la clase
	 private String userGuid;
	 private int numberPoints;
	 private ArrayList<CustomPointUser> customPointUserList;
	 
	// Constructor vacío
	public CustomRoute() {
	}
	
	// Constructor con parámetros
	public CustomRoute(String userGuid, int numberPoints,
			ArrayList<CustomPointUser> customPointUserList) {
		this.userGuid = userGuid;
		this.numberPoints = numberPoints;
		this.customPointUserList = customPointUserList;
	}

	// Getters y setter
	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	public int getNumberPoints() {
		return numberPoints;
	}

	public void setNumberPoints(int numberPoints) {
		this.numberPoints = numberPoints;
	}

	public ArrayList<CustomPointUser> getCustomPointUserList() {
		return customPointUserList;
	}

	public void setCustomPointUserList(ArrayList<CustomPointUser> customPointUserList) {
		this.customPointUserList = customPointUserList;
	}
}
