package com.velvimex.secinto.qparkswebview.API;

import com.velvimex.secinto.qparkswebview.Objekte.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserSave {
    public static String error_code;

    /**
     * If the error flag is true, error_code takes the server's code; otherwise it is the saved or
     * not-saved constant chosen by qc's action_complete. On a JSONException it is empty, so an
     * unreadable answer never repeats the outcome of the previous QA.
     */
    public static void parseJsonData(JSONObject obj) {
        error_code = "";
        try {
            boolean has_error = obj.getBoolean(Configuration.error_save);
            if(has_error){
                error_code = obj.getString(Configuration.error_code);
            }else{
                JSONObject qcObj = obj.getJSONObject(Configuration.qc);
                boolean action_complete = qcObj.getBoolean(Configuration.action_complete);
                if(action_complete){
                    error_code = Configuration.error_code_gespeichert;
                }else{
                    error_code = Configuration.error_code_nicht_gespeichert;
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
