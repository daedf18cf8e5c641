/*
 * Tests the login screen and the JSON parsing behind it: online login against the test server cms,
 * offline login from stored credentials, and how the parser handles unusual answers. formTypes
 * reads the form type names shown on the first page. The offline test depends on its order: an
 * online login first stores credentials and data, then the in-memory state is cleared as a restart
 * would do, and only then are the offline attempts made.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;

import android.support.design.widget.NavigationView;
import com.velvimex.secinto.qparkswebview.API.JSONParser;
import com.velvimex.secinto.qparkswebview.API.JSONParserUpdateUserLLD;
import com.velvimex.secinto.qparkswebview.AppTestSupport;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginGUITest extends AppTestSupport {

    /**
     * Returns the adapter items unchanged; they are compared with lists of strings using equals.
     */
    private static List<Object> formTypes(FirstPageGUI firstPage) {
        ListAdapter adapter = ((ListView) firstPage.findViewById(R.id.mainListView)).getAdapter();
        List<Object> types = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            types.add(adapter.getItem(i));
        }
        return types;
    }

    @Test
    public void onlineLoginOpensTheFirstPageWithTheUsersFormsAndKeepsTheCredentials() {
        FirstPageGUI firstPage = loginOnline("ben", "piste", 5000);

        assertEquals("Anmeldung erfolgreich", latestToast());
        // The extra names the login screen as the activity that opened the first page.
        assertEquals(Configuration.activity_loginGui, firstPage.getIntent().getStringExtra(Configuration.from_activity));
        assertEquals(Arrays.asList("Snowparks", "Kidslopes"), formTypes(firstPage));
        SharedPreferences prefs = app.getSharedPreferences(Configuration.app_name, Context.MODE_PRIVATE);
        assertEquals("ben", prefs.getString(Configuration.username, ""));
        // The password is kept only as a salted hash, in both preference files.
        String stored = prefs.getString(Configuration.password, "");
        assertFalse(stored.contains("piste"));
        // The same hash is also stored in a preference file named after the user.
        assertEquals(stored, app.getSharedPreferences("ben", Context.MODE_PRIVATE).getString(Configuration.password, ""));
        // The separate db_version preference file holds version 1 after the first login.
        assertEquals(1, app.getSharedPreferences(Configuration.db_version, Context.MODE_PRIVATE).getInt(Configuration.db_version, 0));
    }

    @Test
    public void wrongPasswordEmptyFieldsAndAnUnreachableServerAreRefused() {
        LoginGUI login = openLogin();

        // Each refusal is reported by a toast and starts no activity.
        submitLogin(login, "ben", "schnee");
        assertEquals("Login fehlgeschlagen", latestToast());
        assertNull(nextStarted(login));

        submitLogin(login, "ben", "");
        assertEquals("Bitte geben Sie Benutzernamen und Kennwort", latestToast());
        assertNull(nextStarted(login));

        // Once cms is stopped, valid credentials get the no-connection message instead of a login
        // failure.
        cms.stop();
        submitLogin(login, "ben", "piste");
        assertEquals("Keine Internetverbindung!", latestToast());
        assertNull(nextStarted(login));
    }

    @Test
    public void offlineLoginAfterARestartTakesTheCredentialsAndDataOfTheLastOnlineLoginAlsoOnceTheNetworkIsBack() {
        loginOnline("anna", "schnee", 5000);
        // What a restart does to the app's memory: the database is opened anew, the login data is gone.
        FirstPageGUI.database.close();
        JSONParser.resetLists();
        JSONParser.version = 0;
        // Going offline makes the next login attempts use the stored credentials.
        setOnline(false);
        LoginGUI login = openLogin();
        // The username field is filled in with the last user, but the password is not. Both are
        // static fields of LoginGUI.
        assertEquals("anna", LoginGUI.usernameLogin.getText().toString());
        assertEquals("", LoginGUI.PasswordLogin.getText().toString());

        submitLogin(login, "anna", "piste");
        assertEquals("Benutzername oder Kennwort falsch!", latestToast());
        assertNull(nextStarted(login));

        // A user who never logged in online on this device is turned away with the first-use
        // message.
        submitLogin(login, "ben", "piste");
        assertEquals("Sie verwenden diese App zum ersten Mal, zuerst verbinden Sie Ihr Gerät mit dem Internet!", latestToast());
        assertNull(nextStarted(login));

        submitLogin(login, "anna", "schnee");
        assertEquals("Anmeldung erfolgreich", latestToast());
        FirstPageGUI firstPage = openFirstPage(login, 5000);
        // Offline, the first page shows the form types of the last online user, and the park list
        // comes from the stored data too.
        assertEquals(Arrays.asList("Snowparks", "Funslopes", "Kidslopes"), formTypes(firstPage));
        openForm(firstPage, "Snowparks");
        assertTrue(page().contains("var availableTags = [\"Snowpark Nord\",\n\"Snowpark Sued\"];"));

        // The network comes back, and the user chooses "Neue QA" in the first page's drawer.
        setOnline(true);
        ((NavigationView) firstPage.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.NewQA, 0);
        // Neue QA rebuilds the first page from the intent it started; it keeps the same three form
        // types with the network back.
        FirstPageGUI newQa = Robolectric.buildActivity(FirstPageGUI.class, nextStarted(firstPage)).setup().get();
        assertEquals(Arrays.asList("Snowparks", "Funslopes", "Kidslopes"), formTypes(newQa));
        openForm(newQa, "Kidslopes");
        assertTrue(page().contains("var availableTags = [\"Kidslope Stubai\"];"));
    }

    @Test
    public void answersWithoutProjectsOrUserAreReadAndAnUnreadableLoginDateIsAFailedLogin() throws Exception {
        // The common prefix of a user answer, ending just before the last-login value, so the two
        // calls below differ only in that value.
        String user = "{\"version\":1,\"error\":false,\"user\":{\"sme_id\":9,\"sme_username\":\"cara\",\"sme_name\":\"Cara\","
                + "\"sme_lastname\":\"Moser\",\"validation\":\"t9\",\"sme_date_lastlogin\":";
        JSONParser.parseJsonData(new JSONObject(user + "\"2026-12-17 10:00:00\"}}"));
        // A readable date gives the success message, and the user id comes from sme_id.
        assertEquals("Anmeldung erfolgreich", Configuration.usr_error_msg);
        assertEquals(9, JSONParser.currentUser.getUserId());

        JSONParser.parseJsonData(new JSONObject(user + "\"gestern\"}}"));
        // A date that cannot be parsed sets the message to the string "true".
        assertEquals("true", Configuration.usr_error_msg);

        // The upload worker's re-login, answered by a request that failed.
        JSONParserUpdateUserLLD.parseJsonDataLLD(new JSONObject());
    }
}
