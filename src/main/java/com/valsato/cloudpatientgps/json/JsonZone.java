package com.valsato.cloudpatientgps.json;

import android.content.SharedPreferences;

import com.valsato.cloudpatientgps.client.Client;
import com.valsato.cloudpatientgps.sqlite.DatabaseOpZone;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that reads the HttpResponse and creates JSONObjects to interact with the Server.
 * JsonZone.java
 */


public class JsonZone {
	
	/**
	 * method that sets JSONObject for later send to the Server.
	 * @param user_guid.
	 * @return json    
	 * @throws JSONException
	 */
	public static JSONObject createJsonZ(String user_guid) throws JSONException {

		// The zone request body holds only the user's GUID.
		JSONObject json = new JSONObject();		
		
		json.put("idUsuario", user_guid);
	
		return json;
	}
	
	/**
	 * method that receives the zone data from the Server and stores it.
	 *  @param response.
	 *  @param user_guid      
	 *  @param settings
	 * @throws ParseException.
	 * @throws IOException.
	 * @throws JSONException.
	 */
	
	public static void send (HttpResponse response, String user_guid, SharedPreferences settings) throws ParseException, IOException, JSONException {
		
		JSONObject json = Client.getData(response);
		
		// This runs before the flag is read, so it happens whether or not the server reports an
		// active zone.
		DatabaseOpZone.prepareToDelete(user_guid);
		
		// When there is no active zone this stays null. A null putString removes the stored
		// "phoneNumber" together with the flag update.
		String phoneNumber = null;
		
		boolean existsZone = json.getBoolean("existeZonaActiva");
		
		if (existsZone) {
			
			phoneNumber = JsonUtil.getString(json, "telefonoCuidador");
			String zone_guid = JsonUtil.getString(json, "zoneId");
			System.out.println("ZonaId del usuario del json");
			System.out.println(zone_guid);
			String name = JsonUtil.getString(json, "nameZone");
			System.out.println("Nombre zona del json");
			System.out.println(name);
			
			// "radio" must be present and numeric. A null Double from getDouble fails when unboxed
			// into this primitive.
			double radius = JsonUtil.getDouble(json, "radio");
			String latitude = JsonUtil.getString(json, "latitude");
			String longitude = JsonUtil.getString(json, "longitude");
			String pointsPolygon = JsonUtil.getString(json, "pointsPolygon");
			
			DatabaseOpZone.saveDataDB(zone_guid, name, user_guid, radius, latitude, longitude, pointsPolygon);	
		} 
		
		// Preferences are written only after the zone is saved. commit() writes them
		// synchronously.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("existeZonaActiva", existsZone);
		editor.putString("phoneNumber", phoneNumber);
		editor.commit();
	}
}
