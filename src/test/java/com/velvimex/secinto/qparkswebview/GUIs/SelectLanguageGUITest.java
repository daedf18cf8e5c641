/*
 * Checks the app's entry path: the launcher intent resolves to the language screen, pressing
 * English sets the language to en and starts the login screen, and that login screen is checked
 * for its labels and its password field.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvimex.secinto.qparkswebview.AppTestSupport;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectLanguageGUITest extends AppTestSupport {

    @Test
    public void launcherOffersTheLanguagesAndEnglishOpensTheLogin() {
        // setPackage limits resolution to this app's package, so only its own launcher activity
        // can be returned.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SelectLanguageGUI.class.getName(), launcher.activityInfo.name);

        SelectLanguageGUI start = Robolectric.buildActivity(SelectLanguageGUI.class, main).setup().get();
        assertEquals("Deutsch", ((Button) start.findViewById(R.id.buttonDeutsch)).getText().toString());
        Button english = start.findViewById(R.id.buttonEnglish);
        assertEquals("English", english.getText().toString());

        english.performClick();
        // The click must change both the static lang and the locale of the activity's resources,
        // so each is asserted.
        assertEquals("en", SelectLanguageGUI.lang);
        assertEquals("en", start.getResources().getConfiguration().locale.getLanguage());
        Intent next = nextStarted(start);
        assertEquals(LoginGUI.class.getName(), next.getComponent().getClassName());
        // The started intent must carry Configuration.activity_selectLanguageGUI under the
        // Configuration.from_activity key.
        assertEquals(Configuration.activity_selectLanguageGUI, next.getStringExtra(Configuration.from_activity));

        LoginGUI login = Robolectric.buildActivity(LoginGUI.class, next).setup().get();
        // The expected labels are German strings even though English was chosen above.
        assertEquals("Benutzername", ((TextView) login.findViewById(R.id.usernameLoginText)).getText().toString());
        assertEquals("Kennwort", ((TextView) login.findViewById(R.id.PasswordLoginText)).getText().toString());
        assertEquals("Anmelden", ((Button) login.findViewById(R.id.ButtonLogin)).getText().toString());
        EditText password = login.findViewById(R.id.PasswordLogin);
        // The input type must be exactly the text class combined with the password variation,
        // which makes Android mask the typed characters.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }
}
