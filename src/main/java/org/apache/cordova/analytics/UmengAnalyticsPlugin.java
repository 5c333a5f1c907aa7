/*
 * Forwards analytics events from the web layer to MobclickAgent, with the current activity.
 * execute dispatches on the action: onEvent sends a tag plus an optional label and an optional
 * integer count, onKVEvent sends a tag with a map that toMap builds from a JSON object, and any
 * other action returns false.
 */
package org.apache.cordova.analytics;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengAnalyticsPlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		boolean operateResult = false;
		
		if (action.equals("onEvent")) {
			String tag = data.getString(0);

			if (data.isNull(1)) {
				// Index 2 must exist, since JSONArray.get throws on a missing index; a JavaScript
				// null arrives as JSONObject.NULL, which prints as "null", so ["click", null, 5]
				// sends count 5 and ["click", null, null] sends only the tag.
				if (data.get(2) != null && !data.get(2).toString().equals("null") ) {
					Integer acc = data.getInt(2);
					MobclickAgent.onEvent(
							this.cordova.getActivity(),
							tag,acc);
				} else {
					MobclickAgent.onEvent(this.cordova.getActivity(),
							tag);
				}
			} else {
				String label = data.getString(1);
	
				if (data.get(2) != null && !data.get(2).toString().equals("null") ) {
					Integer acc = data.getInt(2);
					MobclickAgent.onEvent(this.cordova.getActivity(), tag,
							label, acc);
				} else {
					MobclickAgent.onEvent(this.cordova.getActivity(), tag,
							label);
				}
			}
			
			callbackContext.success();
			operateResult = true;
		} else if (action.equals("onKVEvent")) {
			String tag = data.getString(0);  
			HashMap<String, String> map = toMap((JSONObject)data.get(1));
			MobclickAgent.onEvent(this.cordova.getActivity(), tag,
					map);
			callbackContext.success();
			operateResult = true;
		}
		
		return operateResult; 
	}
	
	/**
	 * Copies each top-level key and value unchanged, so nested objects stay JSONObject values, and
	 * an empty object gives an empty map.
	 */
	public HashMap toMap(JSONObject jo) throws JSONException {  
	    HashMap<String, Object> bean = new HashMap<String, Object>();  
	    Iterator<String> it = jo.keys();  
	    while (it.hasNext()) {  
	        String key = it.next();  
	        Object value = jo.get(key);
	        bean.put(key, value);
	    }  
	    return bean; 
	}
}
