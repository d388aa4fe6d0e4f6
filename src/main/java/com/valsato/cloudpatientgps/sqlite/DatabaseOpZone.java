package com.valsato.cloudpatientgps.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.valsato.cloudpatientgps.model.CircleZone;
import com.valsato.cloudpatientgps.model.PointPolygonZ;
import com.valsato.cloudpatientgps.model.PointUserZ;
import com.valsato.cloudpatientgps.model.PointZ;
import com.valsato.cloudpatientgps.model.PolygonZone;
import com.valsato.cloudpatientgps.util.CustomPointUser;
import com.valsato.cloudpatientgps.util.CustomZone;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helper over one shared DatabaseHandler. initDB must run before any other method here, or
 * dataBase is null and every call throws NullPointerException.
 */
public class DatabaseOpZone {
	private static DatabaseHandler dataBase; // Base de datos

	// Inicializar la base de datos
	public static void initDB(Context context) {
		dataBase = new DatabaseHandler(context);
	}

	// Metodo para  crear zona polígono en base de datos
	public static void createZonePolygonDB(int identZone, String pointsPolygon) {
		try {
			// Each element needs order, pointId, latitude and longitude. A missing key throws and
			// ends the loop at that element.
			JSONArray jsonArray = new JSONArray(pointsPolygon);
			for (int orderP = 0; orderP < jsonArray.length(); orderP++) {
				JSONObject obj = jsonArray.getJSONObject(orderP);
				int order = obj.getInt("order");
				String pointG = obj.getString("pointId");
				String latPol = obj.getString("latitude");
				String longPol = obj.getString("longitude");
				// Insert the point before looking it up. Its database id only exists after the
				// insert, and it is found again by its pointId text.
				createPointDB(pointG, latPol, longPol);
				int identPoint = getIdPoint(pointG);
				dataBase.addPointPolygon(order, identPoint, identZone);
			}
		} catch (Exception ex) {
			Log.e("ServicioRestVerZonaActiva", "Error!", ex);
		}
		// This runs even when the JSON fails to parse partway, so the polygon row is still added.
		// Points linked before the failure stay, and points after it are never added.
		dataBase.addPolygon(identZone);
	}

	// Metodo para  crear zona circulo en base de datos
	public static void createZoneCircleDB(int identZone, double radius,
			String latitude, String longitude) {
		// A fresh random guid gives the centre point a unique key, so getIdPoint finds the row
		// just inserted.
		String pointG = UUID.randomUUID().toString();
		createPointDB(pointG, latitude, longitude);
		int identPoint = getIdPoint(pointG);
		dataBase.addCircle(identZone, String.valueOf(radius), identPoint);
	}

	// Metodo para  crear punto en base de datos
	public static void createPointDB(String pointG, String latitude,
			String longitude) {
		dataBase.addPoint(pointG, latitude, longitude);
	}
	// Metodo para  crear punto usuario en base de datos
	public static void createPointUserDB(Calendar date, String userG, int pointId) {
		int identUser = dataBase.getUserId(userG); // Obtener identificador de base de datos del usuario
		dataBase.addPointUser(date, identUser, pointId);
	}
	// Preparar para eliminar de base de datos
	public static void prepareToDelete(String userId) {
		int identZone = dataBase.getZoneUser(userId);
		// -1 means the user has no zone, so there is nothing to delete.
		if (identZone != -1) {
			// Eliminar
			deleteZoneDB(identZone);
		}
	}
	// Guardar datos en base de datos
	public static void saveDataDB(String zoneId, String nameZone, String userId, double radius,
			String latitude, String longitude, String pointsPolygon) {
		// If the zone guid is already stored, nothing happens. A repeated save neither duplicates
		// nor updates the zone.
		if(dataBase.getZoneId(zoneId) == -1) {
			int identUser = dataBase.getUserId(userId); // Obtener identificador de base de datos
			// Si existe
			if (identUser != -1) {
				// Insertar zona
				dataBase.addZone(zoneId, nameZone, identUser);
				// The database id is only known after the insert, so it is read back by guid.
				int identZone = dataBase.getZoneId(zoneId); // Obtener identificador de base de datos
				// Only a radius of exactly 0 means polygon; any other value, negative included,
				// makes a circle. pointsPolygon is unused for circles, and latitude and longitude
				// are unused for polygons.
				if (radius == 0) { // Zona polígono 
					createZonePolygonDB(identZone, pointsPolygon);
				} else { // Zona circulo
					createZoneCircleDB(identZone, radius, latitude, longitude);
				}
			} else {
				Log.e("DataDB", "Error!");
			}
		}
	}

	// Obtener el identificado de base de datos del punto 
	public static int getIdPoint(String pointG) {
		int identPoint = dataBase.getPointId(pointG);
		return identPoint;
	}
	// Obtener datos del punto
	public static PointZ getDataPoint(int identPoint) {
		String lat = dataBase.getLatitude(identPoint);
		String longt = dataBase.getLongitude(identPoint);
		// Only the id and coordinates come from the database; the name is a single space.
		PointZ point = new PointZ(identPoint, " ", lat, longt);
		return point;
	}
	// Obtener datos del círculo
	public static CircleZone getDataCircle(int identZone, String zone_guid,
			String name_zone, String userId, Cursor cursorCircle) {
		CircleZone circle;
		// The cursor must already sit on a row: column 1 holds the radius text and column 2 the
		// point id. This method closes the cursor, so the caller must not use it afterwards.
		int identPoint = cursorCircle.getInt(2);
		PointZ point = getDataPoint(identPoint);
		// Obtener el radio del círculo
		String radius = cursorCircle.getString(1);
		// Obtener el identificador de usuario base de datos
		int identUser = dataBase.getUserId(userId);
		// Crea la zona circulo
		circle = new CircleZone(identZone, zone_guid, name_zone, identUser,
				radius, point.getID());
		
		cursorCircle.close();
		return circle;
	}
	
	// Obtener los datos del punto usuario y devuelve array de puntos usuarios
	public static ArrayList<PointUserZ> getDataPointUserDB(String userG) throws ParseException {
		PointUserZ pointUser;
		ArrayList<PointUserZ> pointUserList = new ArrayList<PointUserZ>(); // Inicializar ArrayList PointUserZ
		int identUser = dataBase.getUserId(userG); // Obtener identificador del usuario
		Log.v("DeleteAllPointsUserDB","identUser "+identUser);
		Cursor cursorPointUser = dataBase.getPointUser(identUser);
		// Si existe
		if (cursorPointUser.moveToFirst()) {
			do {
				Calendar cal = Calendar.getInstance();
				DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				df.setTimeZone(TimeZone.getTimeZone("GMT+2")); // UTC +2
				// Stored text is read as yyyy-MM-dd HH:mm:ss in the device time zone and rewritten
				// as dd/MM/yyyy HH:mm:ss seen in GMT+2. For example, 10:00:00 on a UTC device
				// becomes 12:00:00. A malformed value throws ParseException, and the whole list is
				// lost.
				Date dat = df1.parse(cursorPointUser.getString(0));
				String fec = df.format(dat);
				Date fecha = df.parse(fec);
				cal.setTime(fecha);
				pointUser = new PointUserZ(df.format(cal.getTime()),cursorPointUser.getInt(1),
						cursorPointUser.getInt(2));
				// Agrega el punto usuario a la lista 
				pointUserList.add(pointUser);
			} while (cursorPointUser.moveToNext() && cursorPointUser != null);
		}
		cursorPointUser.close();
		return pointUserList;
	}

	// Obtener los puntos personalizados y se guardan en array
	public static ArrayList<CustomPointUser> getDataCustomPointUserDB(ArrayList<PointUserZ> pointUserList) {
		ArrayList<CustomPointUser> customPointUserList = new ArrayList<CustomPointUser>();
		for (int i = 0; i < pointUserList.size(); i++) {
			CustomPointUser point;
			int pointId = pointUserList.get(i).getPointId();
			String latPointU = dataBase.getLatitude(pointId);
			String longPointU = dataBase.getLongitude(pointId);
			// The stored coordinates must be numeric text; otherwise parseDouble throws.
			double latitudePointU = Double.parseDouble(latPointU);
			double longitudePointU = Double.parseDouble(longPointU);
			point = new CustomPointUser(latitudePointU, longitudePointU,
					pointUserList.get(i).getDate());
			// Agrega a la lista el punto personalizado de usuario
			customPointUserList.add(point);
		}
		return customPointUserList;
	}

	// Obtener puntos polígono
	public static ArrayList<PointPolygonZ> getDataPointPolygon(int identZone) {
		ArrayList<PointPolygonZ> pointPolygonList = new ArrayList<PointPolygonZ>();
		PointPolygonZ pointpolygon;
		Cursor cursorPPolygon = dataBase.getPointsPolygon(identZone);
		// Si existe
		if (cursorPPolygon.moveToFirst()) {
			do {
				// Columns 0 to 2 are passed in the order the PointPolygonZ constructor takes them.
				pointpolygon = new PointPolygonZ(cursorPPolygon.getInt(0),
						cursorPPolygon.getInt(1), cursorPPolygon.getInt(2));
				pointPolygonList.add(pointpolygon); // Agregar punto polígono
			} while (cursorPPolygon.moveToNext() && cursorPPolygon != null);
		}
		cursorPPolygon.close();
		return pointPolygonList;
	}

	// Obtener el objeto polígono
	public static PolygonZone getDataPolygon(int identZone, String zone_guid,
			String name_zone, String userId) {
		PolygonZone polygon;
		// Obtener el identificador de base de datos del usuario
		int identUser = dataBase.getUserId(userId);
		// Obtener el objeto polígono
		polygon = new PolygonZone(identZone, zone_guid, name_zone, identUser);
		return polygon;
	}

	// Obtener los valores personalizados de la zona
	public static CustomZone getDataCustomZ(String userId) {
		CustomZone customZone = new CustomZone();
		String nameZone = "Ninguna"; // Inicializar el nombre de la zona en "Ninguna"
		int identZone = dataBase.getZoneUser(userId);
		Cursor cursorZone = dataBase.getZone(identZone);
		if (cursorZone.moveToFirst()) { // Si existe
			boolean exists = true; // La zona existe
			String zone_guid = cursorZone.getString(1); // Obtener identificador
			nameZone = cursorZone.getString(2); // Obtener nombre
			Cursor cursorCircle = dataBase.getCircle(identZone);
			if (cursorCircle.moveToFirst()) { // Si es círculo
				CircleZone circle = getDataCircle(identZone, zone_guid, nameZone, userId,cursorCircle);
				// The circle only holds the point id, so the coordinates are read from the point
				// row.
				PointZ point = getDataPoint(circle.getPointId());
				// Crear un objeto CustomZone con los datos del círculo
				customZone = new CustomZone(exists, circle.getID(), circle.getName(), 
						Double.parseDouble(circle.getRadius()),Double.parseDouble(point.getLatitude()), 
						Double.parseDouble(point.getLongitude()),null);
			} else {
				cursorCircle.close();
				Cursor cursorPolygon = dataBase.getPolygon(identZone);
				if (cursorPolygon.moveToFirst()) { // Si es polígono
					ArrayList<PointPolygonZ> ppolygonL = getDataPointPolygon(identZone);
					PolygonZone polygon = getDataPolygon(identZone, zone_guid, 
							nameZone, userId);
					// Crear un objeto CustomZone con los datos del polígono
					customZone = new CustomZone(exists, polygon.getID(),
							polygon.getName(), 0, 0, 0, ppolygonL);
					cursorPolygon.close();
				} else {
					cursorPolygon.close();
					Log.v("TAG", "Error polygon");
				}
			}
			cursorZone.close();
		} else {
			cursorZone.close();
			boolean exists = false;
			customZone = new CustomZone(exists, identZone, nameZone, 0, 0, 0, null);
		}
		return customZone;
	}

	// Eliminar la zona 
	public static void deleteZoneDB(int identZone) {
		// The circle is checked first. Points are deleted before the zone row, and the zone row is
		// deleted even when neither shape is found.
		if (dataBase.existsCircle(identZone)) { // Si existe círculo 
			int identPoint = dataBase.getPointCircle(identZone);
			dataBase.deletePoint(identPoint);
		} else if (dataBase.existsPolygon(identZone)) { // Si existe polígono
			int count = dataBase.getNumberPointsPolygon(identZone);
			// Polygon points are fetched by position, 0 to count-1.
			for (int i = 0; i < count; i++) {
				int identPoint = dataBase.getPointPolygon(identZone, i);
				dataBase.deletePoint(identPoint);
			}
		} else {
			Log.e("Zone", "Error!");
		}

		dataBase.deleteZone(identZone); // Elimina la zona
	}
	
	// Eliminar el punto del usuario
	public static void deletePointUserDB(String userG, int pointId) {
		int identUser = dataBase.getUserId(userG); // Obtener identificador de base de datos del usuario 
		// The delete only runs if the user has at least one stored point.
		if (dataBase.existsPointUser(identUser)) {
			dataBase.deletePointIdUser(identUser, pointId);
		}
	}
	
	// Eliminar todos los puntos de usuario
	public static void deleteAllPointsUserDB(String userG) {
		int identUser = dataBase.getUserId(userG); // Obtener identificado de base de datos del usuario
		if (dataBase.existsPointUser(identUser)) {
			dataBase.deletePointsUser(identUser);
		}
	}
}
