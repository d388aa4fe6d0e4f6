package com.valsato.cloudpatientgps.alert;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.valsato.cloudpatientgps.activity.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Static alert helpers; the setting flags below are static and only refreshed when
 * getGeneralSettings runs, which sendAlert does on every alert.
 */
public class MapAlert {

	private static String CONTENT_TITLE = "CloudPatient GPS";
	private static String TICKER_OUTSIDE = "PELIGRO: Ha superado la zona segura";
	private static String TICKER_INSIDE = "TRANQUILIDAD: Ha vuelto a la zona segura";
	private static String ALERT_OUTSIDE_TEXT = "Fuera de zona segura: ";
	private static String ALERT_INSIDE_TEXT = "Dentro de zona segura: ";
	private static String INF_TELEPHONE = "No es posible enviar un sms. Por favor, revise el número de teléfono introducido";
	private static final int ID_NOTIFICATION = 1;
	private static boolean notificationSet;
	private static boolean vibrationSet;
	private static boolean soundSet;
	/**
	 * Counter shown on the notification; it increases on every showNotification and is never
	 * reset, so the first notification shows 0.
	 */
	private static int numberNotifications = 0;

	/**
	 * This method is responsible for sending the message
	 * 
	 * @param phoneNumber
	 *            destination phone number
	 * @param message
	 *            message text
	 * @param context
	 *            context of activity
	 */
	public static void sendMessage(String phoneNumber, String message,
			Context context) {
		// Only null is caught here; any other string, including a malformed number, goes straight
		// to the SMS manager.
		if (phoneNumber != null) {
			SmsManager smsManager = SmsManager.getDefault();
			// An alert with an address is longer than one SMS, so it is sent in as many parts as it needs.
			smsManager.sendMultipartTextMessage(phoneNumber, null, smsManager.divideMessage(message), null, null);
		} else {
			Toast.makeText(context.getApplicationContext(), INF_TELEPHONE,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * This method is responsible for sending the notification
	 * 
	 * @param contentText
	 *            notification text
	 * @param context
	 *            context of activity
	 * @param TICKER
	 *            ticker of message
	 */
	public static void showNotification(String contentText, Context context,
			String TICKER) {

		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notification = new NotificationCompat.Builder(
				context)
				.setSmallIcon(android.R.drawable.ic_dialog_alert)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								android.R.drawable.ic_dialog_alert))
				.setContentTitle(CONTENT_TITLE).setContentText(contentText)
				.setTicker(TICKER).setAutoCancel(true)
				.setNumber(numberNotifications++);
		// soundSet holds the value from the last getGeneralSettings call; if showNotification runs
		// before any alert it is still false, the default for a static boolean.
		if(soundSet){
			notification.setSound(alarmSound);
		}

		Intent resultIntent = new Intent(context, MainActivity.class);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				context.getApplicationContext(), 0, resultIntent, 0);

		notification.setContentIntent(resultPendingIntent);

		// The same ID is used every time, so each alert replaces the previous notification instead
		// of stacking; the running count comes from setNumber.
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(ID_NOTIFICATION, notification.build());

	}

	

	/**
	 * This method is responsible for sending the alerts
	 * 
	 * @param nameZone
	 *            the zone's name
	 * @param phoneNumber
	 *            phone number of destination
	 * @param context
	 *            context of activity
	 * @param isInside
	 *            flag to know if it is inside
	 * @param location
	 *            object location
	 * @param addresses
	 *            list of reverse geocoding
	 */
	public static void sendAlert(String nameZone, String phoneNumber,
			Context context, Boolean isInside, Location location,
			List<Address> addresses) {

		String INF = ALERT_OUTSIDE_TEXT;
		String TICKER = TICKER_OUTSIDE;
		Calendar cal = Calendar.getInstance();
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		// isInside is a Boolean, so a null value throws on unboxing here.
		if (isInside) {
			INF = ALERT_INSIDE_TEXT;
			TICKER = TICKER_INSIDE;
		}

		String INF_COOR_LOC = "( " + location.getLatitude() + ", "
				+ location.getLongitude() + ")";
		String INF_LOCATION;

		// With no geocoder result the text holds only coordinates, e.g. "( 40.4, -3.7)"; otherwise
		// the first three address lines come first.
		if (addresses != null && !addresses.isEmpty()) {
			String address = addresses.get(0).getAddressLine(0);
			String city = addresses.get(0).getAddressLine(1);
			String country = addresses.get(0).getAddressLine(2);
			// An address may have fewer than three lines; the missing ones are left out.
			INF_LOCATION = address + (city != null ? ", " + city : "")
					+ (country != null ? ", " + country : "") + INF_COOR_LOC;

		} else {
			INF_LOCATION = INF_COOR_LOC;
		}

		// The SMS is sent before the settings are read, so it goes out whatever the notification
		// and vibration preferences say.
		sendMessage(phoneNumber, INF + nameZone + ".Posic.:" + INF_LOCATION
				+ ".Fecha:" + dateFormat.format(cal.getTime()), context);

		// Preferences are reread on each alert so changes apply without restarting the tracker.
		getGeneralSettings(context);

		// The toast is tied to the notification setting, not shown on its own.
		if (notificationSet == true) {
			showNotification(INF + nameZone, context, TICKER);

			Toast.makeText(
					context.getApplicationContext(),
					INF + nameZone + ". Posición Actual: " + INF_LOCATION
							+ ". Fecha: " + dateFormat.format(cal.getTime()),
					Toast.LENGTH_LONG).show();
		}
		
		if (vibrationSet == true){
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrate for 500 milliseconds
			v.vibrate(500);
		}
	}
	
	/**
	 * This method gets general settings 
	 * 
	 * @param context
	 * 				context of activity
	 */
	public static void getGeneralSettings(Context context) {

		// Each setting defaults to true when its key has never been stored.
		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(context);
		notificationSet = SP.getBoolean("notification", true);
		vibrationSet = SP.getBoolean("vibration", true);
		soundSet = SP.getBoolean("sound", true);
	}
}
