/*
 * Sends form parameters to the server in the background and returns the reply as JSON. If LoginGUI
 * reports a connection, ServiceHandler POSTs to Configuration.url with SelectLanguageGUI.lang
 * appended, and the reply text is parsed. The result is never null: with no connection, a failed
 * call, a null reply or unparseable text, the caller gets an empty JSONObject.
 */
package com.velvimex.secinto.qparkswebview.API;

import android.os.AsyncTask;
import android.util.Log;

import com.velvimex.secinto.qparkswebview.GUIs.LoginGUI;
import com.velvimex.secinto.qparkswebview.GUIs.SelectLanguageGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the given parameters to the server and parses the JSON response
 */

public class SendDataToServerAsyncTask extends AsyncTask<List<NameValuePair>, Void, JSONObject> {

    @Override
    protected JSONObject doInBackground(List<NameValuePair>... params) {
        ServiceHandler sh = new ServiceHandler();

        JSONObject jsonObj = new JSONObject();
        if (LoginGUI.haveNetworkConnection()) {
            // Making a request to url and getting response
            String jsonStr = null;
            try {
                // Only the first parameter list is sent; any further lists passed to execute are
                // ignored.
                jsonStr = sh.makeServiceCall(Configuration.url + SelectLanguageGUI.lang, ServiceHandler.POST, params[0]);
            } catch (IOException e) {
                // After cancel, AsyncTask hands the result to onCancelled instead of
                // onPostExecute; jsonStr stays null, so the empty object is returned.
                cancel(true);
                Log.d("No internet", "Internet lost during update");
            }

            Log.d("Before Response: ", "> " + params[0]);
            Log.d("Response2: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    jsonObj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
        return jsonObj;

    }
}
