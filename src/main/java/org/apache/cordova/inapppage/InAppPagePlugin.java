/*
 * Lets the web layer open an in-app page, close the host activity or end the whole process. open
 * checks its URL argument and starts InAppPageActivity on the UI thread, with the URL under the
 * extra key "SRC". close and exit send no callback, and unknown actions return false.
 */
package org.apache.cordova.inapppage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class InAppPagePlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		boolean operateResult = false;  
		
		if (action.equals("open")) {
			final String src = data.getString(0);
			if (TextUtils.isEmpty(src)) {
				callbackContext.error("参数不能为空");
				// The action is still recognised, so true follows the error callback.
				return true;
			}
			
			this.cordova.getActivity().runOnUiThread(new Runnable() {
			    public void run() {
			    	Intent intent = new Intent(InAppPagePlugin.this.cordova.getActivity(), InAppPageActivity.class);
			    	Bundle bundle = new Bundle();
			    	bundle.putString("SRC", src);
			    	intent.putExtras(bundle);
			    	InAppPagePlugin.this.cordova.getActivity().startActivity(intent);
			    }
			});
			
			operateResult = true;
		} else if (action.equals("close")) {
			this.cordova.getActivity().finish();
		} else if (action.equals("exit")) {
			// Runs before System.exit so the analytics agent is told before the process ends.
			MobclickAgent.onKillProcess(this.cordova.getActivity());
			System.exit(0);
		} else {
			return operateResult; 
		}
		 
		return true; 
	}
}
