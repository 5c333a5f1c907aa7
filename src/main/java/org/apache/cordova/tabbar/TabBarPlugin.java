/*
 * Opens a page in CordovaFragmentActivity from the web layer. open rejects an empty URL and
 * otherwise starts that activity on the UI thread, passing the URL under the lowercase extra key
 * "src". Any other action returns false.
 */
package org.apache.cordova.tabbar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welrozo.racing.CordovaFragmentActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class TabBarPlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		boolean operateResult = false;
		
		if (action.equals("open")) {
			final String src = data.getString(0);
			if (TextUtils.isEmpty(src)) {
				callbackContext.error("参数不能为空");
				// An empty src still counts as handled, so true follows the error callback.
				return true;
			}
			
			this.cordova.getActivity().runOnUiThread(new Runnable() {
			    public void run() {
			    	Intent intent = new Intent(TabBarPlugin.this.cordova.getActivity(), CordovaFragmentActivity.class);
			    	Bundle bundle = new Bundle();
			    	bundle.putString("src", src);
			    	intent.putExtras(bundle);
			    	// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward rather
			    	// than stacking another.
			    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    	TabBarPlugin.this.cordova.getActivity().startActivity(intent);
			    }
			});
			
			// No success callback is sent; true only means the start was scheduled on the UI
			// thread.
			operateResult = true;
		}
		 
		return operateResult; 
	}
}
