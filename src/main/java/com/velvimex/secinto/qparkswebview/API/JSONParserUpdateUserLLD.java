/*
 * Refreshes the logged-in user's validation from a server response. parseJsonDataLLD reads the
 * error flag, then the user's validation and last login date. updateValidation then puts the
 * validation on the user from Utils.getCurrentUser and writes it through FirstPageGUI.database.
 * The helpers give null or false for missing keys, as in JSONParser.
 */
package com.velvimex.secinto.qparkswebview.API;

import com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.UserManagement;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserUpdateUserLLD {

    public static String user_validation = "";
    /**
     * Keeps its previous value when a parse fails.
     */
    public static Date last_login_date = null;

    public static JSONObject getJSONObject(JSONObject object, String tag) {
        JSONObject res = null;
        try {
            res = object.getJSONObject(tag);
        } catch (JSONException e) {
        }
        return res;
    }

    public static boolean getBoolTagContent(JSONObject object, String tag) {
        boolean res = false;
        try {
            res = object.getBoolean(tag);
        } catch (JSONException e) {
        }
        return res;
    }

    public static String getTagContent(JSONObject object, String tag) {
        String res = null;
        try {
            res = object.getString(tag);
        } catch (JSONException e) {
        }
        return res;
    }

    /**
     * Unlike JSONParser, a ParseException from the login date is passed to the caller. Only the
     * validation is written back, while last_login_date stays in the static field. A response
     * without the user object, such as the empty one of a failed request, changes nothing.
     */
    public static void parseJsonDataLLD(JSONObject obj) throws ParseException {
        JSONObject object = getJSONObject(obj, "user");

        Configuration.error = getBoolTagContent(obj, "error");

        if(Configuration.error){
            // Here the message is read from "error_message" inside the user object, not from the
            // top-level "error" key.
            Configuration.usr_error_msg = getTagContent(object, "error_message");
        }else if (object != null) {
            Configuration.usr_error_msg = "Anmeldung erfolgreich";
            user_validation = getTagContent(object, "validation");
            String date_of_last_login = getTagContent(object, "sme_date_lastlogin");
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // If this throws, user_validation already holds the new value but updateValidation is
            // not reached, so the database keeps the old one.
            last_login_date = dt.parse(date_of_last_login);
            updateValidation();
        }
    }// function

    /**
     * Reads the static user_validation, so it must follow the assignment in parseJsonDataLLD. The
     * user object is changed in memory before the database call.
     */
    public static void updateValidation(){
        UserManagement user = Utils.getCurrentUser();
        user.setValidation(user_validation);
        FirstPageGUI.database.updateUserValidation(user);
    }
}
