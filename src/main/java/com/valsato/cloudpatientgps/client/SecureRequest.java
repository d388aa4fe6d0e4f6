package com.valsato.cloudpatientgps.client;

import android.util.Log;

import com.valsato.cloudpatientgps.BuildConfig;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class SecureRequest {

	/**
	 * This method registers on the given client an https scheme that trusts the service's own
	 * certificate, read from the file named by BuildConfig.SERVER_CERTIFICATE. With no such file
	 * set, the client keeps the system's trusted authorities.
	 * 
	 * @param client
	 *            the client to secure
	 * @return HttpClient, the same client
	 */
	public static HttpClient getHttpsClient(HttpClient client) {
		if (BuildConfig.SERVER_CERTIFICATE == null) {
			return client;
		}
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			InputStream in = new FileInputStream(BuildConfig.SERVER_CERTIFICATE);
			try {
				trustStore.setCertificateEntry("server", CertificateFactory
						.getInstance("X.509").generateCertificate(in));
			} finally {
				in.close();
			}
			client.getConnectionManager().getSchemeRegistry()
					.register(new Scheme("https", new SSLSocketFactory(trustStore), 443));
		} catch (Exception e) {
			Log.e("SecureRequest", "Error!", e);
		}
		return client;
	}
}
