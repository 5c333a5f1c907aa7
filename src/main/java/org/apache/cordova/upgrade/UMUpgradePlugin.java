/*
 * Handles the "check" action by starting an update check on the activity's UI thread and passing
 * the returned status code to the JavaScript success callback.
 */
package org.apache.cordova.upgrade;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UMUpgradePlugin extends CordovaPlugin {


	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean operateResult = false;
		if (action.equals("check")) {
			cordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Registered before update() so the result reaches this call's callback; each
					// check replaces the previous listener.
					UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
						@Override
						public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
							 
							callbackContext.success(updateStatus);
						}
					});
					UmengUpdateAgent.update(cordova.getActivity());  
					
					 
				}
			});
			operateResult = true;
		} 
		// False for any action other than "check".
		return operateResult;
	}

}
