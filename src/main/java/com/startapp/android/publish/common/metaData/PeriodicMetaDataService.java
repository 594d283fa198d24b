package com.startapp.android.publish.common.metaData;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.BackgroundTask;
import unnamed.Deserializer;
import unnamed.DeveloperIds;
import unnamed.Endpoint;
import unnamed.HttpConnector;
import unnamed.Logger;
import unnamed.MetaData;
import unnamed.MetaDataInitializer;
import unnamed.MetaDataLoader;
import unnamed.MetaDataNotifier;
import unnamed.SharedPrefs;

/**
 * An IntentService which will run in Background and load the MetaData
 */
public class PeriodicMetaDataService extends IntentService {

	/**
	 * Set in onHandleIntent and read later by the background task.
	 */
	protected Context appContext;

	/**
	 * A constructor is required, and must call the super <code>IntentService(String)</code>
	 * constructor with a name for the worker thread.
	 */
	public PeriodicMetaDataService() {
		super("PeriodicMetaDataService");
	}

	/**
	 * The IntentService calls this method from the default worker thread with the intent that started the service.
	 * When this method returns, IntentService stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log(Log.DEBUG, "MetaData intent onHandleIntent");
		
		// initialization
		this.appContext = getApplicationContext();
		// Must run before getInstance is used.
		MetaData.init(this.appContext);

	    // A refresh starts only when metadata is already loaded. Otherwise the intent does
	    // nothing.
	    if (MetaData.getInstance().isLoaded()) {
	        loadMetaData();
	    }
	}
	
	/**
	 * Async task to load MetaData
	 */
    private void loadMetaData() {
        // get application ID and developer ID
        String appId = SharedPrefs.getString(appContext, "shared_prefs_appId", "");
        // Unlike appId, a missing devId is passed on as null.
        String devId = SharedPrefs.getString(appContext, "shared_prefs_devId", null);
        // init params
        final DeveloperIds developerIds = new DeveloperIds(devId, appId);

        MetaDataInitializer.initialize(this.appContext);

        // The task is only started here. onHandleIntent returns without waiting for it, and
        // IntentService then stops the service.
        new BackgroundTask(this.appContext, developerIds, MetaDataLoader.Type.PERIODIC) {
            
            // Written by doInBackground and read by onPostExecute. It stays null if the request or
            // parsing fails.
            private MetaData metaData = null;
            
            @Override
            protected Boolean doInBackground() {
            	Logger.log(Log.DEBUG, "Loading MetaData");
                MetaDataLoader metaDataLoader = new MetaDataLoader(PeriodicMetaDataService.this.appContext, MetaDataLoader.Type.PERIODIC);

                try {
                    // The loader is loaded and prepared before it is passed to the request.
                    metaDataLoader.load(PeriodicMetaDataService.this.appContext, developerIds, false);
                    metaDataLoader.prepare(developerIds, PeriodicMetaDataService.this.appContext);
                    
                    // load metadata from server and parse result
            		metaData = Deserializer.deserialize(HttpConnector.request(PeriodicMetaDataService.this.appContext, Endpoint.getUrl(Endpoint.Type.METADATA), metaDataLoader, null), MetaData.class);
            	} catch (Exception e) {
                    // Any failure, network or parsing, yields false, so nothing is saved.
                    Logger.log(Log.ERROR, "Unable to handle GetMetaData command!!!!", e);
                    return false;                    
            	}
                
                return true;
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                // Saved only when the request succeeded and produced metadata.
                if (result && metaData != null && PeriodicMetaDataService.this.appContext != null) {
                    // save MetaData
            		MetaData.save(PeriodicMetaDataService.this.appContext, metaData);
                }
                
                // Listeners are notified in every case, whether or not new metadata was saved.
                MetaDataNotifier.notifyListeners(PeriodicMetaDataService.this.appContext);
            }
        }.execute();
    }

}
