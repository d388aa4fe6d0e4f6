package com.valsato.cloudpatientgps.gps;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.valsato.cloudpatientgps.activity.ShowMapActivity;
import com.valsato.cloudpatientgps.alert.MapAlert;
import com.valsato.cloudpatientgps.connectivity.Connection;
import com.valsato.cloudpatientgps.route.Route;
import com.valsato.cloudpatientgps.util.CustomZone;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;

/**
 * Built with a constructor around the activity rather than started as a bound service; onBind
 * returns null. Map, zone, alert state and update settings are static, so they are shared by every
 * instance.
 */
public class GPSTracker extends Service implements LocationListener {

	private final ShowMapActivity showMapActivity;
	protected LocationManager locationManager;
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	boolean canGetLocation = false;
	private Location location;
	private double latitude;
	private double longitude;
	private static String PROVIDER;
	private static String time;
	private static int DIRECTION_CAMERA = 2;
	private static int ANGLE_CAMERA = 3;
	private static int ZOOM_CAMERA = 16;

	private static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 5; // 5 meters
	private static long MIN_TIME_BW_UPDATES;

	private static double TIME_VIEW_ROUTE;

	private static int numberPoints;
	private String userGuid;

	private static GoogleMap mMap;
	private static CustomZone customZone;
	private static Polygon polygon;
	private static Boolean isFirstTime;
	private static Boolean isOutside;
	private static String phoneNumber;
	private static Boolean finish;

	/**
	 * Updates start here, so getData must run before the first fix arrives: drawLocation and
	 * infLocation use mMap, customZone and isFirstTime.
	 */
	public GPSTracker(ShowMapActivity context, String userG) {
		this.showMapActivity = context;
		userGuid = userG;
		finish = false;
		getLocation();
	}

	/**
	 * This method is responsible for resetting the GPS
	 */
	public void reset() {
		// Settings are reread and the old listener is removed before registering again, so the new
		// interval applies and updates are not delivered twice.
		getUbicationSettings();
		locationManager.removeUpdates(this);
		getLocation();
	}

	/**
	 * This method is responsible for getting the location
	 * 
	 * @return Location, object location
	 */
	public Location getLocation() {
		try {
			locationManager = (LocationManager) showMapActivity
					.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// getting network status
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// With neither provider on, only the dialog is shown and no updates are registered.
			if (!isGPSEnabled && !isNetworkEnabled) {
				Log.d("Network", "No network provide is enabled");
				showSettingsAlert();
			} else {
				this.canGetLocation = true;
				// Must run before requestLocationUpdates, because it sets MIN_TIME_BW_UPDATES and
				// numberPoints.
				getUbicationSettings();
				if (isGPSEnabled) {
					PROVIDER = LocationManager.GPS_PROVIDER;
					Log.d("GPS", "GPS Enabled");

				} else {
					showSettingsAlert();
					PROVIDER = LocationManager.NETWORK_PROVIDER;
					Log.d("Network", "Network Enabled");
				}

				locationManager.requestLocationUpdates(PROVIDER,
						MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES,
						this);
				if (locationManager != null) {
					location = locationManager.getLastKnownLocation(PROVIDER);
					// Comparing references works because PROVIDER is always assigned from the
					// LocationManager constants.
					if (PROVIDER == LocationManager.GPS_PROVIDER
							&& location == null) {
						Log.d("Network", "Network Enabled");
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}

					if (location != null) {
						try {
							// numberPoints is the number of update intervals that fit in the route
							// window, computed in getUbicationSettings.
							Route.getRoute(showMapActivity, userGuid, numberPoints,
									this.getLatitude(), this.getLongitude());
						} catch (ParseException e) {

							e.printStackTrace();
						}

					} else {
						Log.d("Network", "No network provide is enabled");
						showSettingsAlert();
					}

				} else {
					showSettingsAlert();
				}
			}

		} catch (Exception e) {
			// Any failure is swallowed; the caller gets whatever location was last stored,
			// possibly null.
			e.printStackTrace();
		}

		return location;
	}

	/**
	 * This method is responsible for stopUsingGPS
	 */
	public void stopUsingGPS() {
		if (locationManager != null) {
			finish = true;
			locationManager.removeUpdates(GPSTracker.this);
		}
	}

	/**
	 * This method is responsible for getting the latitude
	 * 
	 * @return double, the latitude
	 */
	public double getLatitude() {
		// Keeps the previous value when there is no fix; before any fix this is 0.0.
		if (location != null) {
			latitude = location.getLatitude();
		}

		return latitude;
	}

	/**
	 * This method is responsible for getting the longitude
	 * 
	 * @return double, the longitude
	 */
	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}

		return longitude;
	}

	/**
	 * This method is responsible for function to check GPS/wifi enabled
	 * 
	 * @return boolean, returns flag to know if get location is enabled
	 */
	public boolean canGetLocation() {
		return this.canGetLocation;
	}

	/**
	 * This method prompt enable GPS settings
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(showMapActivity);

		// Setting Dialog Title
		alertDialog.setTitle("Ajustes GPS");

		// Setting Dialog Message
		alertDialog
				.setMessage("El GPS no está disponible. ¿Desea acceder al menu de ajustes para activarlo?");

		// On pressing Settings button
		alertDialog.setPositiveButton("Ajustes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						showMapActivity.startActivity(intent);
						dialog.cancel();
					}
				});

		alertDialog.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * This method gets ubication settings
	 */
	public void getUbicationSettings() {
		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(showMapActivity);
		time = SP.getString("time", "3");
		String timeR = SP.getString("timeR", "60");
		// Stored as strings in seconds. With time "3" and timeR "60", updates are at least 3000 ms
		// apart and numberPoints = floor(60 / 3) = 20; with time "7", numberPoints = floor(8.57) = 8. A
		// non-numeric value throws NumberFormatException.
		MIN_TIME_BW_UPDATES = 1000 * Long.parseLong(time);
		TIME_VIEW_ROUTE = Double.parseDouble(timeR);
		double MIN_TIME_DOUBLE = Double.parseDouble(time);
		numberPoints = (int) Math.floor(TIME_VIEW_ROUTE / MIN_TIME_DOUBLE);

	}

	/**
	 * This method gets different data
	 * 
	 * @param map
	 * @param zone
	 * @param zonePolygon
	 * @param firstTime
	 * @param number
	 */
	public void getData(GoogleMap map, CustomZone zone, Polygon zonePolygon,
			Boolean firstTime, String number) {
		mMap = map;
		customZone = zone;
		polygon = zonePolygon;
		isFirstTime = firstTime;
		phoneNumber = number;
	}

	/**
	 * method is responsible for showing the geographical location of the
	 * client on the map
	 */
	public void drawLocation() {
		// CameraPosition takes zoom, tilt and bearing in that order: 16, 3 and 2 here.
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		// Position the map's camera at the current location.
		mMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(new CameraPosition(new LatLng(getLatitude(),
						getLongitude()), ZOOM_CAMERA, ANGLE_CAMERA,
						DIRECTION_CAMERA)));

	}

	/**
	 * This method takes a set of coordinates latitude and longitude and uses
	 * geocoding to return readable addresses
	 * 
	 * @return List<Address> list of addresses
	 */
	public List<Address> inverseGeocode() {

		Geocoder geocoder;
		List<Address> addresses = null;

		try {
			geocoder = new Geocoder(showMapActivity, Locale.getDefault());
			// Asks for at most one address; on any error the list stays null and the alert falls
			// back to coordinates.
			addresses = geocoder.getFromLocation(getLatitude(), getLongitude(), 1);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return addresses;
	}

	/**
	 * This method is responsible for sending the alert from geographical
	 * location given
	 */
	public void infLocation() {
		if (location != null) {

			boolean isInside = GPSZone.zoneIsInside(customZone, polygon,
					getLatitude(), getLongitude());

			List<Address> addresses = null;
			if (Connection.isOnline(showMapActivity)) {
				Toast.makeText(showMapActivity, "antes", Toast.LENGTH_SHORT);
				addresses = inverseGeocode();
				Toast.makeText(showMapActivity, "despues", Toast.LENGTH_SHORT);
			}

			// On the first fix only being outside raises an alert; starting inside is silent.
			if (isFirstTime) {
				if (isInside == false) {
					isOutside = true;
					MapAlert.sendAlert(customZone.getName(), phoneNumber,
							showMapActivity, isInside, location, addresses);
				} else {
					isOutside = false;
				}
				isFirstTime = false;
			} else {
				// The XOR is false only when the state changed: previously outside and now inside,
				// or previously inside and now outside. Each change sends one alert.
				Boolean sameState = isOutside ^ isInside;

				// Changed states
				if (sameState == false) {
					MapAlert.sendAlert(customZone.getName(), phoneNumber,
							showMapActivity, isInside, location, addresses);
				}
				isOutside = isInside ? false : true;
			}

		}

	}

	/**
	 * This method defines the processing to be executed on every location
	 * update
	 */
	@Override
	public void onLocationChanged(Location locationChanged) {
		// Order per fix: route update, then camera move, then zone check and alert.
		location = locationChanged;
		if (location != null) {

			try {
				Route.getRoute(showMapActivity, userGuid, numberPoints,
						this.getLatitude(), this.getLongitude());
			} catch (ParseException e) {

				e.printStackTrace();
			}

			drawLocation();
			infLocation();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
