/*
 * Shows two language buttons. A click stores "de" or "en" in the static lang, switches the locale
 * of the app's resources to it, and starts the login screen with an extra that names this screen
 * as the origin.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velvimex.secinto.qparkswebview.R;

import java.util.Locale;

/**
 * Start screen: the chosen language goes into the server URL and the app locale, then the login
 * screen opens.
 */
public class SelectLanguageGUI extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the choice outlives this activity. It stays "de" until a button is clicked.
     */
    public static String lang = "de";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language_gui);
        findViewById(R.id.buttonDeutsch).setOnClickListener(this);
        findViewById(R.id.buttonEnglish).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click not on buttonEnglish, including buttonDeutsch, gives "de".
        lang = view.getId() == R.id.buttonEnglish ? "en" : "de";

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = new Locale(lang);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        Intent intent = new Intent(this, LoginGUI.class);
        // Fully qualified because the imported Configuration is Android's. The extra keys come
        // from the app's own Configuration class.
        intent.putExtra(com.velvimex.secinto.qparkswebview.Objekte.Configuration.from_activity,
                com.velvimex.secinto.qparkswebview.Objekte.Configuration.activity_selectLanguageGUI);
        startActivity(intent);
    }
}
