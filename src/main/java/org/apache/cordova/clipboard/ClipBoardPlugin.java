/*
 * Copies text to and reads text from the system clipboard through the legacy
 * android.text.ClipboardManager of the application context. copy stores the string at index 0,
 * paste returns the current text through the success callback, and any other action returns false.
 */
package org.apache.cordova.clipboard;

import android.content.Context;
import android.text.ClipboardManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ClipBoardPlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		// Starts true, so only an unrecognised action, in the final branch, reports false.
		boolean operateResult = true;
		
		if (action.equals("copy")) {
			String text = data.getString(0);
			Context appcontext = this.cordova.getActivity().getApplicationContext();
			ClipboardManager  cmb = (ClipboardManager)appcontext.getSystemService(Context.CLIPBOARD_SERVICE);  
			cmb.setText(text);
			callbackContext.success();
		} else if(action.equals("paste")) {
			ClipboardManager cmb = (ClipboardManager)this.cordova.getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence clipText = cmb.getText();
			// An empty clipboard yields null
			String text = clipText == null ? "" : clipText.toString();
			callbackContext.success(text);
		} else {
			operateResult = false; 
		} 
		
		return operateResult; 
	}	
}
