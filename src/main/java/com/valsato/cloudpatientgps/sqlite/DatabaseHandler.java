package com.valsato.cloudpatientgps.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

/**
 * Class, which defines the Database, which will define the scheme and connection.
 * It will be seen whether the new variables exists.
 * DatabaseHandler.java
 */

public class DatabaseHandler extends SQLiteOpenHelper {
	
	private Context context;

	//SQL_Lite variables
	private static final int DATABASE_VERSION = 1;
	
	//Database Name
	private static final String DATABASE_NAME = "cloudPatientgpsDB";
	
	//SQL_Lite the tables
	private static final String TABLE_USER = "User";
	private static final String TABLE_ZONE = "Zone";
	private static final String TABLE_POINT = "Point";
	private static final String TABLE_CIRCLE = "Circle";
	private static final String TABLE_POINTPOLYGON = "PointPolygon";
	private static final String TABLE_POLYGON = "Polygon";
	private static final String TABLE_POINTUSER = "PointUser";
	
	/**
	 * Constructor DatabaseHandler.
	 * @param context contexto aplicación.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
	
	
	@Override
	public void onOpen(SQLiteDatabase db) {
	    super.onOpen(db);
	    if (!db.isReadOnly()) {
	        // Enable foreign key constraints
	        db.execSQL("PRAGMA foreign_keys=ON;");
	    }
	}
	
	/**
	 * "User" table is created with fields: (integer id PRIMARY KEY AUTOINCREMENT, user_guid TEXT not null, email TEXT not null)
	 * "Zone" table is created with fields: (id INTEGER PRIMARY KEY AUTOINCREMENT, zone_guid TEXT not null,
	 *       name TEXT not null, user_id INTEGER not null, FOREIGN KEY (user_id) REFERENCES User (id) ON DELETE CASCADE)
	 * "Point" table is created with fields: (id INTEGER PRIMARY KEY AUTOINCREMENT,
	           point_guid TEXT not null, latitude TEXT not null, longitude TEXT not null)
	 * "Circle" table is created with fields: (zone_id INTEGER, radius TEXT not null,
	           point_id INTEGER not null, FOREIGN KEY (point_id) REFERENCES Point (id) ON DELETE CASCADE, FOREIGN KEY (zone_id) REFERENCES Zone (id) ON DELETE CASCADE)
	 * "PointPolygon" table is created with fields: (order_point INTEGER not null, point_id INTEGER not null,
	           zone_id INTEGER not null, FOREIGN KEY (point_id) REFERENCES Point (id) ON DELETE CASCADE, FOREIGN KEY (zone_id) REFERENCES Zone (id) ON DELETE CASCADE)
	 * "Polygon" table is created with fields: (zone_id INTEGER,
	           FOREIGN KEY (zone_id) REFERENCES Zone (id) ON DELETE CASCADE)
	 * "PointUser" table is created with fields: (date DATETIME not null, user_id INTEGER not null,
	           point_id INTEGER not null, FOREIGN KEY (user_id) REFERENCES User(id), FOREIGN KEY (point_id) REFERENCES Point (id) ON DELETE CASCADE)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeated onCreate harmless. The "null" passed for id in the
		// inserts lets AUTOINCREMENT assign the key.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_USER +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT, user_guid TEXT not null, email TEXT not null)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_ZONE +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT, zone_guid TEXT not null, name TEXT not null, user_id INTEGER not null," 
					+ " FOREIGN KEY (user_id) REFERENCES User (id) ON DELETE CASCADE )");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_POINT +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT, point_guid TEXT not null, latitude TEXT not null, longitude TEXT not null)");
		// Circle and Polygon have no primary key, so a zone's shape is found only by zone_id.
		// Deleting a Zone or Point cascades to these rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_CIRCLE +
				"(zone_id INTEGER ,radius TEXT not null, point_id INTEGER not null," +
				" FOREIGN KEY (point_id) REFERENCES Point(id) ON DELETE CASCADE, FOREIGN KEY (zone_id) REFERENCES Zone (id) ON DELETE CASCADE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_POINTPOLYGON +
				"(order_point INTEGER not null, point_id INTEGER not null, zone_id INTEGER not null," +
				" FOREIGN KEY (point_id) REFERENCES Point (id) ON DELETE CASCADE, FOREIGN KEY (zone_id) REFERENCES Zone (id) ON DELETE CASCADE) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_POLYGON +
				"(zone_id INTEGER," +
				"FOREIGN KEY (zone_id) REFERENCES Zone (id) ON DELETE CASCADE) ");
		// PointUser.user_id has no ON DELETE action. With foreign keys on, deleting a User that
		// still has PointUser rows is rejected.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_POINTUSER +
				"(date DATETIME not null, user_id INTEGER not null, point_id INTEGER not null," +
				" FOREIGN KEY (user_id) REFERENCES User(id), FOREIGN KEY (point_id) REFERENCES Point (id) ON DELETE CASCADE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Referencing tables are dropped before the tables they reference. Dropping a parent first
		// would run its implicit delete against dependent rows. An upgrade discards all stored
		// data.
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_POINTUSER);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_POLYGON);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_POINTPOLYGON);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_CIRCLE);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_POINT);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_ZONE);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_USER);
		onCreate(db);
	}
	
	/**
	 * method addUser (string userG, string email)
	 * @param userG
	 * @param email
	 */
	public void addUser (String userG, String email) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Values bind by position, so they must follow the column order id, user_guid, email.
		// String.valueOf turns a null argument into the text "null", which passes NOT NULL.
		db.execSQL("INSERT INTO "+ TABLE_USER +" VALUES (null, ?, ?)",
				new Object[] {String.valueOf(userG), String.valueOf(email)});
		db.close();
	}
	
	/**
	 * method addZone (String zoneG, String name, int userId)
	 * @param zoneG
	 * @param name
	 * @param userId
	 */
	public void addZone (String zoneG, String name, int userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The binding order must stay id, zone_guid, name, user_id. userId must be an existing
		// User id while foreign keys are on.
		db.execSQL("INSERT INTO "+ TABLE_ZONE +" VALUES (null, ?, ?, ?)",
				new Object[] {String.valueOf(zoneG), String.valueOf(name), userId});
		db.close();
	}	
	
	/**
	 * method addPoint (String pointG, String latitude, String longitude)
	 * @param pointG
	 * @param latitude
	 * @param longitude
	 */
	public void addPoint (String pointG, String latitude, String longitude) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("INSERT INTO "+ TABLE_POINT +" VALUES (null, ?, ?, ?)",
				new Object[] {String.valueOf(pointG), String.valueOf(latitude), String.valueOf(longitude)});
		db.close();
	}
	
	/**
	 * method addCircle (int zoneId, String radius, int pointId)
	 * @param zoneId
	 * @param radius
	 * @param pointId
	 */
	public void addCircle (int zoneId, String radius, int pointId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Circle columns bind in the order zone_id, radius, point_id. pointId must reference an
		// existing Point row.
		db.execSQL("INSERT INTO "+ TABLE_CIRCLE + " VALUES (?, ?, ?)",
				new Object[] {zoneId, String.valueOf(radius), pointId});
		db.close();
	}
	
	/**
	 * method addPointPolygon (int orderP, int pointId, int zoneId)
	 * @param orderP
	 * @param pointId
	 * @param zoneId
	 */
	public void addPointPolygon (int orderP, int pointId, int zoneId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Integers are written as quoted text. INTEGER column affinity converts '3' to 3, so later
		// numeric comparisons still match.
		db.execSQL("INSERT INTO "+ TABLE_POINTPOLYGON +" VALUES ('"+ orderP + "', '" 
				+ pointId + "', '" + zoneId +"')");
		db.close();
	}
	
	/**
	 * method addPolygon (int zoneId)
	 * @param zoneId
	 */
	public void addPolygon (int zoneId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("INSERT INTO "+ TABLE_POLYGON +" VALUES ('"+ zoneId +"')");
		db.close();
	}
	
	/**
	 * method addPointUser (Calendar date, int userId, int pointId)
	 * The stored date is the current database time.
	 * @param date
	 * @param userId
	 * @param pointId
	 */
	public void addPointUser (Calendar date, int userId, int pointId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// datetime('now') stores UTC as "YYYY-MM-DD HH:MM:SS". That text sorts chronologically,
		// which getPointUser relies on when it orders by date.
		db.execSQL("INSERT INTO " + TABLE_POINTUSER + " VALUES (datetime('now'), '" + userId + "', " 
				+ "'" + pointId + "')");
		db.close();
	}
	
	/**
	 * method existsCircle (int zoneId)
	 * @param zoneId
	 * @return
	 */
	public boolean existsCircle(int zoneId) {
		boolean exists = true;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CIRCLE + 
				" WHERE zone_id = '" + zoneId + "'" , null);
		// The result is true as soon as one row matches.
		if(!cursor.moveToFirst()) exists = false;
		cursor.close();
		db.close();
		return exists;
	}
	
	/**
	 * method existsPolygon (int zoneId)
	 * @param zoneId
	 * @return
	 */
	public boolean existsPolygon(int zoneId) {
		boolean exists = true;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_POLYGON + 
				" WHERE zone_id = '" + zoneId + "'" , null);
		if(!cursor.moveToFirst()) exists = false;
		cursor.close();
		db.close();
		return exists;
	}
	
	/**
	 * method existsPointUser (int userId)
	 * @param userId
	 * @return
	 */
	public boolean existsPointUser(int userId) {
		boolean exists = true;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_POINTUSER + 
				" WHERE user_id = '" + userId + "'" , null);
		if(!cursor.moveToFirst()) exists = false;
		cursor.close();
		db.close();
		return exists;
	}
	
	/**
	 * method getUserId (string userG)
	 * @param userG
	 * @return
	 */
	public int getUserId (String userG) {
		SQLiteDatabase db = this.getWritableDatabase();
		int user_id;
		Cursor cursor = db.rawQuery("SELECT id FROM " + TABLE_USER + " WHERE user_guid = ?",
				new String[] {String.valueOf(userG)});
		// -1 means no user has this GUID. user_guid is not unique, so with duplicates the first
		// row returned wins.
		if (cursor.moveToFirst()) user_id = cursor.getInt(0);
		else user_id = -1;
		cursor.close();
		db.close();
		return user_id;
	}
	
	/**
	 * method getUserGuid (int userId)
	 * @param userId
	 * @return
	 */
	public String getUserGuid (int userId) {
		String userG = null;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT user_guid FROM " + TABLE_USER + " WHERE id ="+ " '" + userId + "'", null);
		if (cursor.moveToFirst()) userG = cursor.getString(0);
		cursor.close();
		db.close();
		return userG;
	}
	
	/**
	 * method getZoneUser (string userG)
	 * @param userG
	 * @return
	 */
	public int getZoneUser (String userG) {
		SQLiteDatabase db = this.getWritableDatabase();
		int idZone;
		// -1 means the user has no zone. With several zones, the first row SQLite returns is used.
		Cursor cursor = db.rawQuery("SELECT z.id FROM "+ TABLE_USER +" u INNER JOIN " + TABLE_ZONE + " z ON u.id=z.user_id"
				+ " WHERE u.user_guid = ?", new String[] {String.valueOf(userG)});
		if (cursor.moveToFirst()) idZone = cursor.getInt(0);
		else idZone = -1;
		cursor.close();
		db.close();
		return idZone;
	}
	
	/**
	 * method getZone (int zoneId)
	 * @param zoneId
	 * @return
	 */
	public Cursor getZone (int zoneId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ZONE +" WHERE id =" +
				" '" + zoneId + "'", null);
		// The caller receives the cursor on its first row, if there is one, and is responsible for
		// closing it.
		cursor.moveToFirst();
		db.close();
		return cursor;		
	}
	
	/**
	 * method getZoneId (String zoneG)
	 * @param zoneG
	 * @return
	 */
	public int getZoneId (String zoneG) {
		SQLiteDatabase db = this.getWritableDatabase();
		int zone_id;
		Cursor cursor = db.rawQuery("SELECT id FROM " + TABLE_ZONE + " WHERE zone_guid = ?",
				new String[] {String.valueOf(zoneG)});
		if (cursor.moveToFirst()) zone_id = cursor.getInt(0);
		else zone_id = -1;
		cursor.close();
		db.close();
		return zone_id;
		
	}
	
	/**
	 * method getPointId (String pointG)
	 * @param pointG
	 * @return
	 */
	public int getPointId (String pointG) {
		SQLiteDatabase db = this.getWritableDatabase();
		int point_id;
		Cursor cursor = db.rawQuery("SELECT id FROM " + TABLE_POINT
				+ " WHERE point_guid = ?", new String[] {String.valueOf(pointG)});
		// The GUID must exist. On an empty result getInt(0) throws instead of returning a value.
		cursor.moveToFirst();
		point_id = cursor.getInt(0);
		cursor.close();
		db.close();
		return point_id;
	}
	
	/**
	 * method getPointCircle (int zoneId)
	 * @param zoneId
	 * @return
	 */
	public int getPointCircle (int zoneId) {
		SQLiteDatabase db = this.getWritableDatabase();
		int point_id;
		Cursor cursor = db.rawQuery("SELECT point_id FROM " + TABLE_CIRCLE
				+ " WHERE zone_id ="+ " '" + zoneId + "'", null);
		// The zone must have a Circle row, or getInt(0) throws.
		cursor.moveToFirst();
		point_id = cursor.getInt(0);
		cursor.close();
		db.close();
		return point_id;
	}
	
	/**
	 * method getPointPolygon (int zoneId, int orderP)
	 * @param zoneId
	 * @param orderP
	 * @return
	 */
	public int getPointPolygon (int zoneId, int orderP) {
		SQLiteDatabase db = this.getWritableDatabase();
		int point_id;
		Cursor cursor = db.rawQuery("SELECT point_id FROM " + TABLE_POINTPOLYGON
				+ " WHERE zone_id ="+ " '" + zoneId + "'" + " AND order_point = " + "'" + orderP + "'", null);
		// The pair of zone and order must exist. Each vertex is expected to appear once per
		// position.
		cursor.moveToFirst();
		point_id = cursor.getInt(0);
		cursor.close();
		db.close();
		return point_id;
	}
	
	/**
	 * method getLatitude (int pointId)
	 * @param pointId
	 * @return
	 */
	public String getLatitude (int pointId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT latitude FROM " + TABLE_POINT
				+ " WHERE id = '" + pointId + "'", null);
		// The point id must exist, or getString(0) throws. Coordinates come back as the stored
		// text.
		cursor.moveToFirst();
		String lat = cursor.getString(0);
		cursor.close();
		db.close();
		return lat;
	}
	
	/**
	 * method getLongitude (int pointId)
	 * @param pointId
	 * @return
	 */
	public String getLongitude (int pointId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT longitude FROM " + TABLE_POINT
				+ " WHERE id = '" + pointId + "'", null);
		cursor.moveToFirst();
		String longt = cursor.getString(0);
		cursor.close();
		db.close();
		return longt;
	}
	
	/**
	 * method getCircle (int zoneId)
	 * @param zoneId
	 * @return
	 */
	public Cursor getCircle (int zoneId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CIRCLE +" WHERE zone_id =" 
				+ " '" + zoneId + "'", null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	
	/**
	 * method getPolygon (int zoneId)
	 * @param zoneId
	 * @return
	 */
	public Cursor getPolygon (int zoneId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_POLYGON +" WHERE zone_id =" 
						+ " '" + zoneId + "'", null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	
	/**
	 * method getPointsPolygon (int zoneId)
	 * @param zoneId
	 * @return
	 */
	public Cursor getPointsPolygon (int zoneId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_POINTPOLYGON +" WHERE zone_id =" 
						+ " '" + zoneId + "'", null);
		cursor.moveToFirst();
		// The database is left open: the cursor reads the rows past its first window from it.
		return cursor;	
	}
	
	/**
	 * method getNumberPointsPolygon (int zoneId)
	 * @param zoneId
	 * @return
	 */
	public int getNumberPointsPolygon (int zoneId) {
		int numberP;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_POINTPOLYGON +" WHERE zone_id =" 
						+ " '" + zoneId + "'", null);
		// getCount returns the number of vertices stored for the zone, and 0 when there are none.
		numberP = cursor.getCount();
		cursor.close();
		db.close();
		return numberP;
	}
	
	/**
	 * method getPointUser (int userId)
	 * @param userId
	 * @return
	 */
	public Cursor getPointUser (int userId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * " + " FROM " + TABLE_POINTUSER + " WHERE user_id = " 
				+ "'" + userId + "'" + " ORDER BY date DESC", null);
		cursor.moveToFirst();
		// The database is left open: the cursor reads the rows past its first window from it.
		return cursor;
	}
	
	/**
	 * method deleteZone (int zoneId)
	 * @param zoneId
	 */
	public void deleteZone (int zoneId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// With foreign keys on, this also removes the zone's Circle, Polygon and PointPolygon
		// rows. Point rows stay.
		db.execSQL("DELETE FROM "+ TABLE_ZONE + " WHERE id = '" + zoneId + "'");
		db.close();
	}
	
	/**
	 * method deletePoint (int pointId)
	 * @param pointId
	 */
	public void deletePoint (int pointId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// With foreign keys on, this also removes Circle, PointPolygon and PointUser rows that
		// reference the point.
		db.execSQL("DELETE FROM "+ TABLE_POINT + " WHERE id = '" + pointId + "'");
		db.close();
	}
	
	/**
	 * method deletePointIdUser (int userId, int pointId)
	 * @param userId
	 * @param pointId
	 */
	public void deletePointIdUser (int userId, int pointId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// This removes only the link between the user and the point. The Point row itself remains.
		db.execSQL("DELETE FROM "+ TABLE_POINTUSER + " WHERE user_id = '" + userId + "'" +
				" AND point_id = '" + pointId + "'");
		db.close();
	}
	
	/**
	 * method deletePointsUser (int userId)
	 * @param userId
	 */
	 
	public void deletePointsUser (int userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// This clears every point link for the user. The Point rows remain.
		db.execSQL("DELETE FROM "+ TABLE_POINTUSER + " WHERE user_id = '" + userId + "'");
		db.close();
	}
	
}
