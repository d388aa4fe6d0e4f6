package com.valsato.cloudpatientgps.route;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsato.cloudpatientgps.activity.ShowMapActivity;
import com.valsato.cloudpatientgps.connectivity.Connection;
import com.valsato.cloudpatientgps.model.PointUserZ;
import com.valsato.cloudpatientgps.sqlite.DatabaseOpZone;
import com.valsato.cloudpatientgps.util.CustomRoute;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

/**
 * Class that stores the user's location points and triggers the route creation.
 * Route.java
 */


public class Route {
	
	private static CustomRoute customRoute;
	
	public Route() {}
	
	/**
	 * method savePointLocation (userGuid String, latitude double, double longitude)
	 * @param userGuid 
	 * @param latitude
	 * @param longitude
	 */
	public static void savePointLocation(String userGuid, double latitude, double longitude) {
		
		String pointG = UUID.randomUUID().toString();
		
		DatabaseOpZone.createPointDB(pointG, Double.toString(latitude), Double.toString(longitude));
		
		int identPoint = DatabaseOpZone.getIdPoint(pointG);
		
		Calendar cal = Calendar.getInstance();
		
		DatabaseOpZone.createPointUserDB(cal, userGuid, identPoint);
	}

	/**
	 *  If the user's point list (getDataPointUserDB(userGuid)) is not empty and holds
	 *  more points than numberPoints, the points from position numberPoints onwards are deleted
	 *  for userGuid, each one by its point id.
	 * @param userGuid
	 * @param numberPoints
	 * @throws ParseException
	 */
	
	public static void deletePoints(String userGuid, int numberPoints) throws ParseException {
		
		ArrayList<PointUserZ> pointUserList = DatabaseOpZone.getDataPointUserDB(userGuid);
		
		// An empty list returns at once.
		if (pointUserList.isEmpty()) return;
		
		// numberPoints must be zero or more, because a negative start index would fail in get(i).
		if (pointUserList.size() > numberPoints) {
			// The first numberPoints entries are kept and the rest are unlinked. For example, 12 points
			// with numberPoints 10 removes entries 10 and 11.
			for (int i=numberPoints; i < pointUserList.size(); i++) {
					DatabaseOpZone.deletePointUserDB(userGuid, pointUserList.get(i).getPointId());				
			}
			
		} else return;
		
	}
	

	/**
	 * method getRoute (showMapActivity Activity, String userGuid, numberPoints int, double latitude
	 *  and double longitude)
	 * @param showMapActivity
	 * @param userGuid
	 * @param numberPoints
	 * @param latitude
	 * @param longitude
	 * @throws ParseException
	 */
	
	public static void getRoute(ShowMapActivity showMapActivity, String userGuid, int numberPoints, double latitude, double longitude) throws ParseException {

		// Trimming happens before the new point is saved. With numberPoints 10 the user can therefore
		// hold 11 points after this call.
		deletePoints(userGuid, numberPoints);
		
		savePointLocation(userGuid, latitude, longitude);
		
		// Offline, the point is still stored locally. Only the saved count and the route creation
		// depend on connectivity.
		if(Connection.isOnline(showMapActivity)) {
			
			SharedPreferences settings = showMapActivity.getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();	        
	        editor.putInt("pointsN", numberPoints);
			editor.commit();
			
			showMapActivity.callCreateRoute();
		}
	}
}
