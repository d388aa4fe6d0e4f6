package com.valsato.cloudpatientgps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valsato.cloudpatientgps.BuildConfig;
import com.valsato.cloudpatientgps.R;
import com.valsato.cloudpatientgps.client.Client;
import com.valsato.cloudpatientgps.json.JsonZone;
import com.valsato.cloudpatientgps.model.UserContact;
import com.valsato.cloudpatientgps.sqlite.DatabaseOpUser;
import com.valsato.cloudpatientgps.sqlite.DatabaseOpZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.json.JSONObject;

public class MainActivity extends Activity {


	public final static String URL_AUT = BuildConfig.SERVER + "/AutenticarUsuario/";
	public final static String URL_ZONE = BuildConfig.SERVER + "/VerZonaActiva";
	
    private UserLoginTask mAuthTask = null;

    // Variables correo, contrasena
	private String mEmail;
	private String mPassword;
	
	// campos de texto
	private EditText editTexEmail;
	private EditText editTexPass;
	
	private String userId = "";
	
	ProgressDialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		//Iniciar bbdd Usuarios
		DatabaseOpUser.initDB(this);
		//Iniciar bbdd Zonas, Puntos, Rutas
		DatabaseOpZone.initDB(this);
		
		//cargar preferencias
		SharedPreferences pref = getSharedPreferences("PreferenciasUsuario",Context.MODE_PRIVATE);
		//comprobamos existencia de preferencias
		String userPref = pref.getString("idUsuario",null);
		getActivity(userPref);
	}
	
	protected void getActivity(String userPref) {
		if (userPref == null){
			editTexEmail = (EditText)findViewById(R.id.editTextEmail);
			editTexPass = (EditText)findViewById(R.id.editTextContrasena);
			findViewById(R.id.buttonInicial).setOnClickListener(new View.OnClickListener() {
			      public void onClick(View view) {
			    	  tryLogin();
			      }
			});
		}else{		
			Intent intent = new Intent(MainActivity.this, ShowMapActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return false;
	}

	public void tryLogin(){
		if (mAuthTask != null) {
            return;
        }
		
		editTexEmail.setError(null);
		editTexPass.setError(null);
		
		mEmail = editTexEmail.getText().toString();
        mPassword = editTexPass.getText().toString();
        
        checkData();		
	}
	
	/**
	 * 
	 * Comprobar datos introducidos correctos
	 */

	public void checkData(){
		
		boolean cancel = false;
        View focusView = null;
        
        //Comprobamos campos EditText
      //Comprobacion del campo de contrasena
        if (TextUtils.isEmpty(mPassword)) {
        	//Mostramos mensaje de error y enfocamos al campo EditText
            editTexPass.setError(getString(R.string.error_field_required));
            // Campo vacio
            focusView = editTexPass;
            cancel = true;
        }
        //Comprobacion del campo email
        if (TextUtils.isEmpty(mEmail)) {
        	//Mostramos mensaje de error y enfocamos al campo EditText
            editTexEmail.setError(getString(R.string.error_field_required));
            // Campo vacio
            focusView = editTexEmail;
            cancel = true;
        }
		
        if (cancel) {
        	//Enfocar input-text
            focusView.requestFocus();
        } else {
            mAuthTask = new UserLoginTask();
            mAuthTask.execute();
           
            //Mostrar ventana de carga
            dialog = ProgressDialog.show(MainActivity.this, "",
                    "Iniciando Sesion...", true);
        }
	}
	/**
	 * 
	 * Clase que gestione la autenticacion del usuario
	 * 
	 */
	public class UserLoginTask extends AsyncTask<String, Integer, Boolean> {
	    
		

		protected String idUser; 
		
		@Override
	    protected Boolean doInBackground(String... params) {
	    	boolean resul = true;
	    	HttpClient httpClient = Client.getHttpClient();
	    
	    	//URL del servicio mas el usuario y contrasena introducidos
	        String login_url = URL_AUT + Uri.encode(mEmail) + "/" + Uri.encode(mPassword);
	        try {
	        	//realizamos la conexion con el servidor rest
	            HttpResponse httpResponse = Client.requestGet(login_url, httpClient);
	            //devolvemos los datos leidos en un objeto JSONObject
	            JSONObject json = Client.getData(httpResponse);
	            //obtenemos idUser
	            idUser = json.getString("idUsuario");
	            //Validamos si el usuario existe
	            if(idUser.equals("00000000-0000-0000-0000-000000000000")) { 
	            	resul = false;
	            } else {
	            	//Comprobamos si el usuario existe en la BD
	            	UserContact user = DatabaseOpUser.getUser(idUser,mEmail);
	            	if(user.getID() == -1) {
	            		//si el usuario no existe en BD se registra el mismo
	            		DatabaseOpUser.createUserDB(idUser, mEmail);
	            	}
	            	//Cargar Preferencias
	        		SharedPreferences pref = getSharedPreferences("PreferenciasUsuario",Context.MODE_PRIVATE);
	        		SharedPreferences.Editor editor = pref.edit();
	        		//Indicamos el idUsuario
	        		editor.putString("idUsuario",idUser);
	        		editor.commit();
	            	//Asignar valor a userId
	            	userId = idUser;
	            }
	        } catch (Exception ex) {
	            Log.e("RestService", "Error!", ex);
	            resul = false;
	        }
	        return resul;
	    }

		@Override
		protected void onPostExecute(final Boolean success) {
		     mAuthTask = null;
		     if (success) {
			        ActiveZone activeZone = new ActiveZone();
			        activeZone.execute();
		     }else{
		    	 dialog.dismiss();
		    	 editTexPass.setError(getString(R.string.error_incorrect_password));
		    	 editTexPass.requestFocus();
		    }
		 }

		@Override
		protected void onCancelled() {
		        mAuthTask = null;
		        Log.v("TAG", "here it is");
		        dialog.dismiss();
		}

	}
	/**
	 * 
	 * Clase que gestione la zona activa
	 * 
	 */

	public class ActiveZone extends AsyncTask<String, Integer, Boolean> {
		 
		@Override
	    protected Boolean doInBackground(String... params) {
	    	boolean resul = true;
	    	HttpClient httpClient = Client.getHttpClient();

	        try {
	        	//realizamos la conexion con el servidor rest
	            HttpResponse httpResponse = Client.requestPost(URL_ZONE, httpClient, userId);
	            SharedPreferences pref = getSharedPreferences("PreferenciasUsuario",Context.MODE_PRIVATE);
	    		JsonZone.send(httpResponse, userId, pref);
	     
	        } catch (Exception ex) {
	            Log.e("ActiveZoneService", "Error!", ex);
	            resul = false;
	        }
	        return resul;
	    }

		@Override
		protected void onPostExecute(final Boolean success) {
			if(success) {
		    		Intent intent = new Intent(MainActivity.this, ShowMapActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);             
		        	
		    		startActivity(intent);                 
		    		dialog.dismiss();
		    		finish();
			 } else {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "No se ha podido descargar la zona activa. Por favor, inténtelo de nuevo.", Toast.LENGTH_LONG).show();
			 }
		}

		@Override
		protected void onCancelled() {
		        Log.v("TAG", "onCancelled MainActivity");
		}

	 }
	
}
