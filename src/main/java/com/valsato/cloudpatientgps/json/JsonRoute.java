package com.valsato.cloudpatientgps.json;

import com.valsato.cloudpatientgps.util.CustomRoute;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *Class that Creates the Route JSONObject to be sent to the Server.
 * JsonRoute.Java
 */
public class JsonRoute {

	/**
	 * Method that builds the route JSONObject from a CustomRoute.
	 * @param customRoute
	 * @return json
	 * @throws JSONException
	 */
	
	public static JSONObject createJson(CustomRoute customRoute) throws JSONException {

		// The request carries the user GUID, the route's number of points and every stored point. An
		// empty point list still sends an empty "list" array.
		JSONObject json = new JSONObject();		
		
		json.put("idUsuario", customRoute.getUserGuid());
		// "numberPoints" is taken from getNumberPoints(), not from the size of "list".
		json.put("numberPoints", customRoute.getNumberPoints());
		
		JSONArray list = new JSONArray();
		for (int i=0; i<customRoute.getCustomPointUserList().size(); i++) {
			JSONObject obj = new JSONObject();
			// Points keep list order, and each becomes an object with date, latitude and
			// longitude.
			obj.put("date", customRoute.getCustomPointUserList().get(i).getDate());
			obj.put("latitude", customRoute.getCustomPointUserList().get(i).getLatitude());
			obj.put("longitude", customRoute.getCustomPointUserList().get(i).getLongitude());
			list.put(obj);
		}
		
		json.put("list", list);
		
		return json;
	}
}
