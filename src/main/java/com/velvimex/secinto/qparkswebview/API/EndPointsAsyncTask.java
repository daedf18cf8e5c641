/*
 * Sends the login form fields as a POST to Configuration.url with SelectLanguageGUI.lang appended,
 * and turns the reply into a JSONObject on a worker thread. Back on the UI thread it either shows
 * an error toast or saves the credentials and database version to shared preferences and opens
 * FirstPageGUI. It shares static state with other classes: LoginGUI.context, username and pwd for
 * input and display, and Configuration.usr_error_msg and JSONParser.version, which are read after
 * JSONParser.parseJsonData runs. The progress dialog opened in onPreExecute is dismissed on each
 * outcome path.
 */
package com.velvimex.secinto.qparkswebview.API;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUI;
import com.velvimex.secinto.qparkswebview.GUIs.LoginGUI;
import com.velvimex.secinto.qparkswebview.GUIs.SelectLanguageGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EndPointsAsyncTask extends AsyncTask<List<NameValuePair>, Void, JSONObject> {

    /**
     * Created in onPreExecute; each branch of onPostExecute and the network-failure path dismiss
     * it, so any new branch must dismiss it too.
     */
    ProgressDialog pd;
    /**
     * Used only to post the no-connection toast from the worker thread to the UI thread.
     */
    Activity mActivity;

    public EndPointsAsyncTask(Activity activity){
        mActivity = activity;
    }
    // pre Executing the Task //
    protected void onPreExecute(){
        // Built on LoginGUI.context rather than mActivity; the false argument makes the dialog
        // non-cancelable, so it stays until code dismisses it.
        pd =  ProgressDialog.show(LoginGUI.context, "", LoginGUI.context.getString(R.string.anmeldungMessage), false);
    }
    @Override
    // doInBackground overrider
    protected JSONObject doInBackground(List<NameValuePair>... params){

        ServiceHandler sh = new ServiceHandler();
        String jsonStr = null;
        // Starts empty so that a failed call or an unparseable reply returns an object of length
        // 0, which onPostExecute treats as the generic error.
        JSONObject jsonObj = new JSONObject();
        // if there is an error/exception thrown finish the asyncTask
        try{
            jsonStr = sh.makeServiceCall(Configuration.url + SelectLanguageGUI.lang, ServiceHandler.POST, params[0]);
        }
        catch (IOException e){
            // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute. doInBackground
            // still runs on to the return below with jsonStr null.
            cancel(true);
            pd.dismiss();
            // Toasts must be shown on the UI thread, and doInBackground runs on a worker thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, R.string.kein_internet_verbindung,Toast.LENGTH_SHORT).show();
                }
            });
        }
        // only the parameter count is logged, the parameters carry the login credentials
        Log.d("Before Response: ", "> " + params[0].size() + " params");
        Log.d("Response: ", "> " + jsonStr);

        if (jsonStr != null) {
                try {
                    jsonObj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    // On malformed JSON, jsonObj keeps its empty initial value.
                    e.printStackTrace();
                }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return jsonObj;

    }

    @Override
    protected void onPostExecute(JSONObject json){
            // Length 0 covers three cases: no reply, a parse failure and an empty JSON object.
            if(json.length() > 0){
                JSONParser.parseJsonData(json);
                    // A null message counts as connected but without a usable reply, not as a
                    // login failure.
                    if( Configuration.usr_error_msg != null){
                        // Show Login Error Toast if username/password wrong
                        if(Configuration.usr_error_msg.equals("true")){
                            Toast.makeText(LoginGUI.context, R.string.error_login_fehlgeschlagen,Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        }
                        else{
                            Toast.makeText(LoginGUI.context, R.string.successful_login,Toast.LENGTH_SHORT).show();
                            // Sharedprefs Speichern: the password only as its salted hash
                            String stored_pwd = Utils.hashPassword(LoginGUI.pwd, null);
                            SharedPreferences prefs;
                            SharedPreferences prefs_global;
                            // Writes the same username and password entries twice: once to a
                            // per-user file named after the username, and once to a global file
                            // named after the app.
                            prefs = LoginGUI.context.getSharedPreferences(LoginGUI.username, Context.MODE_PRIVATE);
                            prefs_global = LoginGUI.context.getSharedPreferences(Configuration.app_name, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            SharedPreferences.Editor editor_global = prefs_global.edit();
                            editor.putString(Configuration.username,LoginGUI.username);
                            editor.putString(Configuration.password, stored_pwd);
                            editor_global.putString(Configuration.username,LoginGUI.username);
                            editor_global.putString(Configuration.password, stored_pwd);
                            // commit writes synchronously, so the values are stored before
                            // FirstPageGUI starts.
                            editor.commit();
                            editor_global.commit();
                            // Saving the databaseVersion into sharedPrefs
                            SharedPreferences database_version = LoginGUI.context.getSharedPreferences(Configuration.db_version,Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = database_version.edit();
                            ed.putInt(Configuration.db_version, JSONParser.version);
                            ed.commit();

                            // on Login go into first Page
                            Intent mIntent = new Intent(LoginGUI.context, FirstPageGUI.class);
                            pd.dismiss();
                            // Marks the login screen as the caller so FirstPageGUI can tell where
                            // it was opened from.
                            mIntent.putExtra(Configuration.from_activity,Configuration.activity_loginGui);
                            LoginGUI.context.startActivity(mIntent);

                        }
                    }
                    else{
                        Toast.makeText(LoginGUI.context, R.string.error_conntected_but_no_internet,Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    }
            }
            else{
                Toast.makeText(LoginGUI.context, R.string.some_error ,Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
    }
}
