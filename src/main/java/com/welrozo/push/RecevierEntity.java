/*
 * Serializable holder of a title, content, sound and id; paser reads nothing from its JSON and
 * returns at once.
 */
package com.welrozo.push;

import java.io.Serializable;

import org.json.JSONObject;

public class RecevierEntity  implements Serializable {
	public String strTitle = "";
	public String strContent = "";
	public String strSound = "";
	public int i_id = 1;
	public void paser(JSONObject obj) throws Exception{
		return;
	 }
}
