/*
 * Exposes a key-value store held by MyPref to the web layer. getStoreValue passes the key at index
 * 0 to MyPref and returns its result. setStoreValue takes the value first and the key second, so a
 * call looks like [value, key].
 */
package org.apache.cordova.persistentstore;

import com.welrozo.racing.MyPref;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class PersistentStore extends CordovaPlugin {
	/**
	 * Created in initialize from the application context; execute relies on it already being set.
	 */
	MyPref myPref;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);   
		myPref = new MyPref(cordova.getActivity().getApplicationContext()); 
	}
	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		boolean operateResult = true;
		
		if (action.equals("getStoreValue")) {
			String key = data.getString(0);
			String value = this.myPref.get(key);
			callbackContext.success(value);
		} else if (action.equals("setStoreValue")) { 
			String value = data.getString(0);
			String key = data.getString(1);
			this.myPref.set(key, value);
			callbackContext.success();
		} else {
			operateResult = false; 
		}
		
		return operateResult; 
	}	
}
