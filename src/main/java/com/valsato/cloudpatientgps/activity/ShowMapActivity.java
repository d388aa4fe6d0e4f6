package com.valsato.cloudpatientgps.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.valsato.cloudpatientgps.BuildConfig;
import com.valsato.cloudpatientgps.R;
import com.valsato.cloudpatientgps.client.Client;
import com.valsato.cloudpatientgps.connectivity.Connection;
import com.valsato.cloudpatientgps.gps.GPSTracker;
import com.valsato.cloudpatientgps.json.JsonZone;
import com.valsato.cloudpatientgps.model.PointPolygonZ;
import com.valsato.cloudpatientgps.model.PointUserZ;
import com.valsato.cloudpatientgps.model.PointZ;
import com.valsato.cloudpatientgps.sqlite.DatabaseHandler;
import com.valsato.cloudpatientgps.sqlite.DatabaseOpZone;
import com.valsato.cloudpatientgps.util.CustomPointUser;
import com.valsato.cloudpatientgps.util.CustomRoute;
import com.valsato.cloudpatientgps.util.CustomZone;

import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ShowMapActivity extends FragmentActivity {
	
	private static DatabaseHandler dataBase;
	private TextView mTextView;
	private GoogleMap mMap;
	private String userId;
	private String phoneNumber;
	private LatLng ubication;
	private static int ZOOM_CAMERA = 16;
	private CustomZone customZone;
	private Polygon polygon;
	private static Boolean isFirstTime;
	private TextView emptyTextView;
	public final static String URL_ZONE = BuildConfig.SERVER + "/VerZonaActiva";
	public final static String URL_ROUTE = BuildConfig.SERVER + "/CreateRoute";
	private static Boolean isbuttonLoc = false;
	public static final int SETTINGS_REQUEST = 1;
	private String mapType; 
	
	// Static like isbuttonLoc, so a recreated screen still reaches the tracker that is running.
	static GPSTracker gps;
	
	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showmap);
		
		dataBase = new DatabaseHandler(getBaseContext());
		
		isFirstTime = true;
		getPreferencesZone();
		getTypeMap();
		System.out.println("Tipo de mapa " +  mapType);
		
		//llamamos elementos del activity_showmap.xml
		mTextView = (TextView) findViewById(R.id.showDataTextView);
		//llamamos al método getData
		getDataZone();
        
		mTextView.setText(customZone.getName());
        
        //Veririca si existeZona
		if(customZone.getExists()){
            setUpMapIfNeeded();
        } else {
        	SupportMapFragment mMapFragment = mapVisibility();
        	//se oculta mapa al no haber zona
        	mMapFragment.getView().setVisibility(View.INVISIBLE);
        }
		
       // Botones
      	ImageView buttonLoc = (ImageView) findViewById(R.id.buttonLocation);
      	ImageView buttonUpdate = (ImageView) findViewById(R.id.buttonUpdate);
      	ImageView buttonSettings = (ImageView) findViewById(R.id.buttonSettings);
      	ImageView buttonClose = (ImageView) findViewById(R.id.buttonCloseS);
        
        // Localización
	    buttonLoc.setOnClickListener(new View.OnClickListener() {
			   @Override
				public void onClick(View v) {
				if(customZone.getExists()){
						isbuttonLoc = true;
						gps = new GPSTracker(ShowMapActivity.this, userId);
						callLocation();
					   }
			   }
		});
	    // Actualizar
	    buttonUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Connection.isOnline(ShowMapActivity.this)) {
					 //Mostrar ventana de carga
					dialog = ProgressDialog.show(ShowMapActivity.this, "",
		                    "Actualizando ...", true);
					
					System.out.println("Dentro de actualizar.....");
					ActiveZone activeZone = new ActiveZone();
			        activeZone.execute();
				}else
					  Toast.makeText(getApplicationContext(), "Por favor, asegúrese de que está conectado a la red para actualizar la zona.", Toast.LENGTH_LONG).show();
			}
		});
	  //Preferencias ajustes
	   buttonSettings.setOnClickListener(new View.OnClickListener() {
			 @Override
		     public void onClick(View v) {
		        	Intent intent = new Intent(ShowMapActivity.this, SettingActivity.class);
		        	startActivityForResult(intent,SETTINGS_REQUEST);
		     }
		});       
	   // Borrar preferencia de usuario y volver a la pantalla inicial
	   buttonClose.setOnClickListener(new View.OnClickListener() {
			 @Override
		     public void onClick(View v) {
		        	if(isbuttonLoc) {
		        		gps.stopUsingGPS();
		        		gps = null;
		        		isbuttonLoc = false;
		        	}
		        	SharedPreferences pref = getSharedPreferences("PreferenciasUsuario",Context.MODE_PRIVATE);
		    		SharedPreferences.Editor editor = pref.edit();
		    		//Borrar Preferencias
		    		editor.clear();
		    		editor.commit();
		    		
					//En caso de cerrar la aplicacion
					Intent intent = new Intent(ShowMapActivity.this, MainActivity.class);
		        	startActivity(intent);
		        	finish();
		     }
		});                               
    
	}
    /** Called when the settings activity is complete */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
	
		if (requestCode == SETTINGS_REQUEST) {
			//Obtenemos tipo de mapa
			getTypeMap();
		
			//Si al regresar existe zona deberemos de pedir informacion para pintar el mapa
			if(customZone.getExists()){
				
				System.out.println("Entra onActivityResult y existeZona");
				//cargar configuracion del VERTIPO
				setTypeMap();
				
				if(gps!=null)
					gps.reset();
		    }
        }
    }
	
	private void callLocation() {
			if(gps.canGetLocation()){
				gps.getData(mMap, customZone, polygon, isFirstTime, phoneNumber);
				gps.drawLocation();
				gps.infLocation();
			
				isFirstTime = false;
			}
	}
	
	private SupportMapFragment mapVisibility(){
		SupportMapFragment mMapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
       	mMap = mMapFragment.getMap();
		return mMapFragment;
	}
	
	/**
     * Obtiene la informacion de la zona.
     */
    private void getDataZone() {
    	//Cargamos zona
    	customZone = DatabaseOpZone.getDataCustomZ(userId);
    	System.out.println("RESULTADOOOOOOOO-----------------");
    	System.out.println(customZone.getExists());
    	System.out.println(customZone.getName());
    	System.out.println(customZone.getRadius());
    	System.out.println(customZone.getLatitude());
    	System.out.println(customZone.getLongitude());
    	System.out.println(customZone.getPointsPolygon());
    }
    
    
    /**
     * Metodo usado para cargar las preferencias Zonas
     * 
     * 
     */
    public void getPreferencesZone() {
    	//Ontener Preferencias
		SharedPreferences pref = getSharedPreferences("PreferenciasUsuario",Context.MODE_PRIVATE);
		userId = pref.getString("idUsuario", "");
		phoneNumber = pref.getString("phoneNumber", phoneNumber);
		
		System.out.println("TELEFONO CUIDADOR!!!!!!!!"+ phoneNumber);
    }
    
 

    /** Metodo usado para obtener el Tipo de mapa de la Lista Preferencias */
    
    public void getTypeMap(){
		 //cargar configuracion del VERTIPO
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		 mapType = preferences.getString("downloadType", "1");
		 System.out.println(mapType );
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    /**
     * if the map is not instantiated, set it up.
     * This ensures that the map has not become null between references.
     * So we'll add the polys to the map if those have previously been defined.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // Obtenemos el mapa
            mMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            if (mMap != null) {
            	//Set Map type 
            	setTypeMap();
                setUpMap();
            }
        }
    }
    
    /**
     * Draws a circle or polygon of the zone .
     */
    private void setUpMap() {
    
    	if((customZone.getRadius())==0){
    		drawPolygon(); //dibuja poligono
    	}else{
    		ubication = new LatLng(customZone.getLatitude(),customZone.getLongitude());
    		drawCircle(ubication); //dibuja circulo
    	}
    	//Nos centramos en el punto principal
    	CameraPosition cameraPosition = new CameraPosition.Builder()
    					.target(ubication) //Establecemos el centro del mapa
    					.zoom(ZOOM_CAMERA)      //Establecemos el nivel de zoom
    					.build();           //Creamos CameraPosition
    	//Aplicamos a nuestro mapa
    	mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
       
    }
    
    /**
     * Draws a circle on the map.
     */
    private void drawCircle(LatLng ubication) {

    		// pintaremos un círculo en el mapa con las caracteristicas pasadas
    		mMap.addCircle(new CircleOptions()
    	    	.center(ubication)
    	    	.radius(customZone.getRadius())
    	        .strokeColor(Color.rgb(35,116,100))
    	        .strokeWidth(3)
    	        .fillColor(0x7F237464));
    	 
    }
    
    /**
     * Draws a polygon on the map.
     */
    private void drawPolygon() {
    	//Creacion objeto poligono y definicion de puntos del mimso
    	PolygonOptions poly = new PolygonOptions();
    	//Obtenemos los puntos del poligono (pointId y order)
    	for(int orderP=0; orderP < customZone.getPointsPolygon().size(); orderP++){
        	//Obtenemos la info del punto con el id correspondiente
    		for(int i=0; i < customZone.getPointsPolygon().size(); i++){
    			PointPolygonZ pointPolygonZ = customZone.getPointsPolygon().get(i);
    			int order = pointPolygonZ.getOrder();
    			//Comprobamos que el orden es el que nos interesa
    			if(order == orderP){
    				int identPoint = pointPolygonZ.getPointId();
    				PointZ point = DatabaseOpZone.getDataPoint(identPoint);
    				//obtenemos latitud y longitud
    				String lat = point.getLatitude();
    				String longt = point.getLongitude();
    				
    				double latPol = Double.parseDouble(lat);
            		double longPol = Double.parseDouble(longt);
            		if (order==0) ubication= new LatLng(latPol,longPol); //Punto inicial del poligono
            		//Añadir punto
            		 poly.add(new LatLng(latPol,longPol));
    			}
    		}
    	}
    	//Colorear poligono
        polygon = mMap.addPolygon(poly.strokeColor(Color.rgb(35,116,100)).strokeWidth(3).fillColor(0x7F237464));
    }
    
    /**
     * Set the type Map selected of preferences
     */
    
    public void setTypeMap(){
    
		if (mapType.equals("1")){
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}if (mapType.equals("2")){
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			System.out.println("Dentro de mapa hibridoooooo");
		} if (mapType.equals("3")){
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} if (mapType.equals("4")){
			mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		}
    	
    }
    
    /**
     * Sends the stored user route to the server
     */
    
    public void callCreateRoute(){
    	//Envío de las rutas a la BD del Servidor
    	CreateRoute createRoute = new CreateRoute();
    	createRoute.execute();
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
	            System.out.println("doInBackground.....");
	    		JsonZone.send(httpResponse, userId, pref);
	    		
	    		getDataZone();
	     
	        } catch (Exception ex) {
	            Log.e("ActiveZoneService", "Error!", ex);
	            resul = false;
	        }
	        return resul;
	    }

		@Override
		protected void onPostExecute(final Boolean success) {
		    if (success) {
		    	mTextView.setText(customZone.getName());
		    	
		    	mMap.clear();
		    	//Verifica si existe zona.
		    	SupportMapFragment mMapFragment = mapVisibility();
		    	if(customZone.getExists()){
		    		//cargar configuracion del VERTIPO
		    		setTypeMap();
		    		//obtiene puntos del poligono
		    		setUpMap();
		            mMapFragment.getView().setVisibility(View.VISIBLE);
		        } else {
		        	mMapFragment.getView().setVisibility(View.INVISIBLE);
		        }
		    	
		    	if(isbuttonLoc) {
		    		System.out.println("Actualizando....onPostExecute....isbuttonLoc=true");
		    		//Nueva instancia del gps para actualizar la zona.
		    		
		    		gps.stopUsingGPS();
		    		System.out.println(gps);
		    		if(customZone.getExists()){
		    			System.out.println(customZone.getExists());
		    			gps = new GPSTracker(ShowMapActivity.this, userId);
		    			callLocation();
		    		}
		    	}
		    	//Elimina dialogo de carga
			    dialog.dismiss();
			 } else {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "No se ha podido actualizar la zona. Por favor, inténtelo de nuevo.", Toast.LENGTH_LONG).show();
			 }
		}

		@Override
		protected void onCancelled() {
		        Log.v("TAG", "viene por onCancelled");
		}
	}
	
	
	public class CreateRoute extends AsyncTask<String, Integer, Boolean> {
		
		boolean result ;
		
		@Override
	    protected Boolean doInBackground(String... params) {
	    	HttpClient httpClient = Client.getHttpClient();
	        try {
	        	
	        	//Cargamos de Shared preferences las variables necesarias:
	        	SharedPreferences pref = getSharedPreferences("PreferenciasUsuario",Context.MODE_PRIVATE); 
	    		int pointsN = pref.getInt("pointsN", 1);
	    		//Obtener de BD Puntos User
	        	ArrayList<PointUserZ>  pointUserList = DatabaseOpZone.getDataPointUserDB(userId);
	        	System.out.println("ShowMapActivity-------------------> PointUserList: " + pointUserList);
	        	//create customPointsUserlist
	        	ArrayList<CustomPointUser> customPointUserList = DatabaseOpZone.getDataCustomPointUserDB(pointUserList);
	        	System.out.println("ShowMapActivity-------------------> customPointUserList: " + customPointUserList);
	        	//create customRoute
	    	    CustomRoute customRoute = new CustomRoute(userId, pointsN, customPointUserList);
	        	System.out.println("ShowMapActivity-------------------> customRoute: " + customRoute);
	            //enviar ruta al server
	            HttpResponse httpResponse = Client.requestPostR(URL_ROUTE, httpClient, customRoute);
	            //comprobar si la ruta se ha creado correctamente con el httpResponse
	            System.out.println("HttpResponse " + httpResponse);
	            String respStr = EntityUtils.toString(httpResponse.getEntity());
	            boolean createdRoute;
	            
	            Log.v("TAG", "respStr " + respStr );
	            
	            //Modificar respuesta
	            respStr = respStr.replace("\\", "");
	            respStr = respStr.substring(1,respStr.length()-1);
	            
	            JSONObject resp = new JSONObject(respStr);
	            createdRoute = resp.getBoolean("createdRoute");
	            
	            if(createdRoute){
	            	Log.v("OnPostExecute", "rutaCreada " + result );
	            	result =true;	
	            }else{
	            	result =false;
	            }
	     
	        } catch (Exception ex) {
	            Log.e("CreateRoute", "Error!", ex);
	            result = false;
	        }
	        return result;
	    }

		@Override
		protected void onPostExecute(final Boolean success) {
		    if (success) {
		    	Log.v("OnPostExecute", "deletePointsUserDB " + result );
		    	//Borrar registros de PointUserDB
		    	DatabaseOpZone.deleteAllPointsUserDB(userId);
		    	try {
		    		ArrayList<PointUserZ>  pointUserList = DatabaseOpZone.getDataPointUserDB(userId);
					System.out.println("ShowMapActivity-------------------> PointUserList: " + pointUserList);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			 }
		}

		@Override
		protected void onCancelled() {
		        Log.v("TAG", "viene por onCancelled");
		}
	}
    
}
