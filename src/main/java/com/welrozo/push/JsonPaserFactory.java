/*
 * Parses small JSON strings: one pulls out and saves a "pwr" value, and the other checks a time
 * against a list of windows and encodes the result as a short string.
 */
package com.welrozo.push;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPaserFactory {
    /**
     * Returns the "pwr" value, or "" when it is missing or the JSON is invalid. On success that
     * value is saved under "pwr".
     */
    public static String paserPowerObj(String obj) {
        String temp = "";
        try{
            JSONObject jsonObject = new JSONObject(obj);
            if(!jsonObject.isNull("pwr")){
                temp = jsonObject.getString("pwr");
                SharedPreferencesMgr.setString("pwr", temp);
            }
        }catch (JSONException exception){

        }catch (Throwable exception){

        }
        return temp;
    }

    /**
     * Each entry is [start, end, offset], and cur+offset must lie strictly inside (start, end).
     * For example, cur=100 with [[50,200,10]] gives 110, so the result is "1,10". With no match,
     * the result is "0," plus the first entry's start, for example "0,50". An empty array or bad
     * JSON gives "".
     */
    public static String compareAlarmTime(int cur,String testMsg){
        String timer = "";
        try {
            int flag = 0;// 1：当前时间落在某个区间内
            boolean hasAlarm = false;
            JSONArray testObj = new JSONArray(testMsg);
            for(int i = 0;i<testObj.length();i++){
               JSONArray aObj = testObj.getJSONArray(i);
                if(aObj.getInt(2)+cur>aObj.getInt(0)&&aObj.getInt(2)+cur<aObj.getInt(1)){
                    flag = 1;
                    hasAlarm = true;
                    timer = String.valueOf(flag) +","+ String.valueOf(aObj.getInt(2));
                    break;
                }

            }
            if(!hasAlarm&&(testObj.length()>0)){
                timer = String.valueOf(flag)+","+testObj.getJSONArray(0).getInt(0);
            }

        }catch (JSONException exception){

        }
        return timer;
    }
}
