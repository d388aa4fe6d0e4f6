package com.valsato.cloudpatientgps.client;

import com.valsato.cloudpatientgps.json.JsonRoute;
import com.valsato.cloudpatientgps.json.JsonZone;
import com.valsato.cloudpatientgps.util.CustomRoute;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Client {

	/**
	 * This method is responsible for creating HttpsClient
	 * 
	 * @return HttpClient, the client
	 */
	public static HttpClient getHttpClient() {
		// Returns the client from SecureRequest.getHttpsClient, built around a new
		// DefaultHttpClient.
		HttpClient httpClient = SecureRequest
				.getHttpsClient(new DefaultHttpClient());
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		return httpClient;
	}

	/**
	 * This method converts the HttpResponse to JSONObject
	 * 
	 * @param httpResponse
	 *            HttpResponse request
	 * @return JSONObject, json object of request
	 */
	public static JSONObject getData(HttpResponse httpResponse)
			throws ParseException, IOException, JSONException {

		// The body arrives as a quoted JSON string, e.g. "{\"id\":1}"; removing backslashes gives
		// "{"id":1}" and the substring drops the outer quotes, leaving {"id":1}. Every backslash
		// is removed, including any inside values.
		String httpResponseStr = EntityUtils.toString(httpResponse.getEntity())
				.replace("\\", "");

		// A body shorter than two characters makes substring throw
		// StringIndexOutOfBoundsException.
		httpResponseStr = httpResponseStr.substring(1, httpResponseStr.length() - 1);
		JSONObject jsonObject = new JSONObject(httpResponseStr);

		return jsonObject;
	}

	/**
	 * This method is responsible for getting the request from url
	 * 
	 * @param login_url
	 *            url of request
	 * @param httpClient
	 *            client for making the request
	 * @return HttpResponse, responde from request
	 */
	public static HttpResponse requestGet(String login_url,
			HttpClient httpClient) throws ClientProtocolException, IOException {
		
		HttpGet httpGet = new HttpGet(login_url);
		httpGet.setHeader("content-type", "application/json");
		HttpResponse httpResponse = httpClient.execute(httpGet);

		return httpResponse;
	}

	/**
	 * This method is responsible for getting the post request from a given url
	 * 
	 * @param zone_url
	 *            url of request
	 * @param httpClient
	 *            client for making the request
	 * @param userId
	 *            id of user
	 * @return HttpResponse, responde from request
	 */
	public static HttpResponse requestPost(String zone_url,
			HttpClient httpClient, String userId) throws JSONException,
			ClientProtocolException, IOException {

		HttpPost httpPost = new HttpPost(zone_url);
		httpPost.setHeader("content-type", "application/json");
		// The POST body is the object built by JsonZone.createJsonZ for this user.
		JSONObject jsonObject = JsonZone.createJsonZ(userId);
		StringEntity entity = new StringEntity(jsonObject.toString());
		httpPost.setEntity(entity);
		HttpResponse httpResponse = httpClient.execute(httpPost);

		return httpResponse;
	}
	
	/**
	 * This method performs a post request to the url specified
	 * 
	 * @param url_route
	 * 			url route
	 * @param httpClient
	 * 			client for making the request
	 * @param customRoute
	 * 			object route
	 * @return HttpResponse, responde from request
	 */
	public static HttpResponse requestPostR(String url_route,
			HttpClient httpClient, CustomRoute customRoute)
			throws JSONException, ClientProtocolException, IOException {

		HttpPost httpPost = new HttpPost(url_route);
		httpPost.setHeader("content-type", "application/json");
		// The POST body is the object built by JsonRoute.createJson from the route.
		JSONObject jsonObject = JsonRoute.createJson(customRoute);
		StringEntity entity = new StringEntity(jsonObject.toString());
		httpPost.setEntity(entity);
		HttpResponse httpResponse = httpClient.execute(httpPost);

		return httpResponse;
	}
}
