package com.valsato.cloudpatientgps.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which presents additional methods for working with JSONs
 * JsonUtil.java
 */

public class JsonUtil {

	/**
	 * It checks if obj.getString(id) is not NULL, not "" and not "null":
	 * it returns the string, otherwise it returns null.
	 * @param obj JSONObject.
	 * @param id key.
	 * @return string obj.getString (id) / null.
	 * @throws JSONException
	 */
	
	public static String getString(JSONObject obj, String id) throws JSONException {
		// A missing key makes getString throw JSONException. A present value that is empty or the
		// literal text "null" comes back as Java null.
		return obj.getString(id) != null && !obj.getString(id).toString().equals("") && !obj.getString(id).toString().equals("null") ? obj.getString(id) : null;
	}
	
	/**
	 * It checks if obj.get(id) is not NULL and not "null":
	 * it returns the double value, otherwise it returns null.
	 * @param obj JSONObject.
	 * @param id key.
	 * @return  double obj.getDouble (id) / null.
	 * @throws JSONException
	 */
	
	public static Double getDouble(JSONObject obj, String id) throws JSONException {
		// JSON null turns into the text "null", so it maps to Java null. A value that is not
		// numeric makes getDouble throw.
		return obj.get(id) != null && !obj.get(id).toString().equals("null") ? obj.getDouble(id) : null;
	}
}
