/*
 * Runs the login screen, taking one of two paths depending on whether a Wi-Fi or mobile network is
 * connected. When online, the typed user name and password are sent as name-value pairs through an
 * EndPointsAsyncTask. When offline, they are checked against a password hash kept in shared
 * preferences, and FirstPageGUI is opened on a match. The layout is chosen by screen width, and
 * the user name may be prefilled from the app_name preferences. haveNetworkConnection relies on
 * the static ConnectivityManager that onCreate sets.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.util.Strings;
import com.velvimex.secinto.qparkswebview.API.EndPointsAsyncTask;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginGUI extends AppCompatActivity implements View.OnClickListener  {
    public static Context context;
    /**
     * Public static fields keep the input views and the last credentials entered where other
     * classes can reach them.
     */
    Button ButtonLogin;
    public static EditText usernameLogin;
    public static EditText PasswordLogin;
    public static String username;
    public static String pwd;
    public static ConnectivityManager cm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must be set before haveNetworkConnection is called; until then that method returns
        // false.
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        final android.content.res.Configuration config = getResources().getConfiguration();
        // Screens whose smallest width is at least 700dp get activity_login_gui; a 600dp screen,
        // for example, gets the phone layout.
        if (config.smallestScreenWidthDp >= 700){
            setContentView(R.layout.activity_login_gui);
        } else {
            setContentView(R.layout.activity_login_phone_gui);
        }


        context = this;

        TextView usernameText = (TextView) findViewById(R.id.usernameLoginText);
        usernameText.setText(R.string.benutzername);
        usernameText.setTypeface(Utils.robotoFont);

        TextView pwdText = (TextView) findViewById(R.id.PasswordLoginText);
        pwdText.setText(R.string.kennwort);
        pwdText.setTypeface(Utils.robotoFont);

        usernameLogin = (EditText)findViewById(R.id.usernameLogin);
        PasswordLogin = (EditText)findViewById(R.id.PasswordLogin);


        // Only the user name is filled in: the password is stored as its hash alone.
        if(!haveNetworkConnection()){
            // Offline, the user name is filled in whenever one is stored; the empty default leaves
            // the field blank.
            SharedPreferences prefs = getSharedPreferences(Configuration.app_name, MODE_PRIVATE);
            usernameLogin.setText(prefs.getString(Configuration.username,""));
        } else {
            SharedPreferences prefs = getSharedPreferences(Configuration.app_name, MODE_PRIVATE);
            // Online, the user name is filled in only when both a user name and a password are
            // stored.
            if(!Strings.isNullOrEmpty(prefs.getString(Configuration.username,""))
                    && !Strings.isNullOrEmpty(prefs.getString(Configuration.password,""))) {
                usernameLogin.setText(prefs.getString(Configuration.username,""));
            }
        }

        ButtonLogin = (Button)findViewById(R.id.ButtonLogin);
        ButtonLogin.setText(R.string.anmelden);
        ButtonLogin.setTypeface(Utils.robotoFont);
        ButtonLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ButtonLogin:
                // Checks if it has Internet connection
                if(haveNetworkConnection()){
                    // Either field being empty stops the request before anything is sent.
                    if(Strings.isNullOrEmpty(usernameLogin.getText().toString()) || Strings.isNullOrEmpty(PasswordLogin.getText().toString())){
                        Toast.makeText(getApplicationContext(),R.string.error_no_username_and_pwd_login,Toast.LENGTH_SHORT).show();
                    } else{
                        // The list capacity comes from NAME_VAL_PAIR_SIZE, and three pairs are
                        // added: the login action, the user name and the password.
                        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(Configuration.NAME_VAL_PAIR_SIZE);
                        nameValuePair.add(new BasicNameValuePair(Configuration.app_action, Configuration.post_login));
                        nameValuePair.add(new BasicNameValuePair(Configuration.ajax_username,usernameLogin.getText().toString()));
                        nameValuePair.add(new BasicNameValuePair(Configuration.ajax_pwd,PasswordLogin.getText().toString()));
                        // The credentials are recorded in the static fields before the request
                        // starts.
                        username = usernameLogin.getText().toString();
                        pwd = PasswordLogin.getText().toString();
                        new EndPointsAsyncTask(this).execute(nameValuePair);
                    }
                } else {
                    // Offline credentials are read from a preferences file named after the typed
                    // user name, not from the app_name file used for prefilling.
                    SharedPreferences prefs = getSharedPreferences(usernameLogin.getText().toString(), MODE_PRIVATE);
                    String username_noInternet = prefs.getString(Configuration.username, "");
                    String pwd_noInternet = prefs.getString(Configuration.password, "");
                    String login_username = usernameLogin.getText().toString();
                    String login_pwd =PasswordLogin.getText().toString();

                    if (!Strings.isNullOrEmpty(login_username) && !Strings.isNullOrEmpty(login_pwd)) {
                        // When neither value is stored, the user has no offline credentials on
                        // this device, so the first-use message is shown.
                        if (Strings.isNullOrEmpty(username_noInternet) && Strings.isNullOrEmpty(pwd_noInternet)) {
                            Toast.makeText(getApplicationContext(), R.string.error_using_app_first_time, Toast.LENGTH_LONG).show();
                        } else {
                            // The typed password is hashed by Utils.hashPassword with the stored
                            // value as its second argument, and the result must equal the stored
                            // value exactly.
                            if (username_noInternet.equals(login_username) && pwd_noInternet.equals(Utils.hashPassword(login_pwd, pwd_noInternet))) {
                                Toast.makeText(context, R.string.successful_login, Toast.LENGTH_SHORT).show();
                                username = login_username;
                                pwd = login_pwd;
                                Intent mIntent = new Intent(context, FirstPageGUI.class);
                                mIntent.putExtra(Configuration.from_activity, Configuration.activity_loginGui);
                                // The login activity is not finished, so it stays on the back
                                // stack beneath FirstPageGUI.
                                context.startActivity(mIntent);
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.error_inc_username_or_pwd, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.error_no_username_and_pwd_login, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;

        }
    }


    /**
     * Compares each network's type name, ignoring case, against the Wi-Fi and mobile names in
     * Configuration. Any connected network of either type gives true, and networks of other types
     * are not counted.
     */
    public static boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        if(cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();

            if(netInfo != null) {
                for (NetworkInfo ni : netInfo) {
                    if (ni.getTypeName().equalsIgnoreCase(Configuration.wifi_network))
                        if (ni.isConnected())
                            haveConnectedWifi = true;
                    if (ni.getTypeName().equalsIgnoreCase(Configuration.mobile_network))
                        if (ni.isConnected())
                            haveConnectedMobile = true;
                }
            }
            return haveConnectedWifi || haveConnectedMobile;
        }
        else
            return false;
    }
}
