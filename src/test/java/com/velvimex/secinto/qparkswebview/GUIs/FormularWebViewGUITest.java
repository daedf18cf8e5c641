/*
 * Checks the form activity that shows a form type as HTML in a WebView and gets its answers back
 * through the JavaScript bridge. Each test logs in, opens a form type by name, then either
 * inspects the loaded page or calls save with a URL-encoded query string. The results are read
 * back through savedQas, latestToast and nextStarted. dialogItems and answer read and close the
 * most recent alert dialog, and the other test classes reuse answer and COMPLETE.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.ListAdapter;

import com.velvimex.secinto.qparkswebview.API.VelviMexJavaScriptInterface;
import com.velvimex.secinto.qparkswebview.AppTestSupport;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class FormularWebViewGUITest extends AppTestSupport {

    /**
     * A fully answered Snowparks form as URL-encoded pairs, where %20 is a space and %3A a colon.
     * The qqc_ prefix marks the park, date and remark fields, and q_ marks the two radio
     * questions.
     */
    static final String COMPLETE = "qqc_type_snowparks=Snowpark%20Sued&qqc_date=17-12-2026%2010%3A00%3A00&q_kicker=ja&q_rails=nein&qqc_bemerkung=Neu%20geshaped";

    /**
     * Each adapter item is turned into text with String.valueOf, so a null item would appear as
     * "null".
     */
    static List<String> dialogItems(AlertDialog dialog) {
        ListAdapter adapter = dialog.getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    /**
     * Clicks the given button of the newest dialog, then idles the main looper so that work posted
     * by the click handler runs before the caller's assertions.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedFormTypeOpensItsFormWithTheParksAndStarredMandatoryLabels() {
        FormularWebViewGUI form = openForm(loginOnline("anna", "schnee", 5000), "Snowparks");

        // These are substring checks, so the exact quoting, spacing and line breaks of the
        // generated page matter.
        String page = page();
        assertTrue(page.contains("<script src='velvimex.js' type='text/javascript'></script>"));
        // Park names become a JavaScript array whose entries are joined by a comma and a newline.
        assertTrue(page.contains("var availableTags = [\"Snowpark Nord\",\n\"Snowpark Sued\"];"));
        assertTrue(page.contains("<textarea class=\"form-control\" name=\"qqc_type_snowparks\" data-qc=\"type_autocomplete\">"));
        // Mandatory questions have an asterisk appended to their label; the optional remark has
        // none.
        assertTrue(page.contains("<label for=\"q_kicker_radio_group\">Kicker gesichert*</label>"));
        assertTrue(page.contains("<label for=\"q_rails_radio_group\">Rails ohne Schaden*</label>"));
        assertTrue(page.contains("<label for=\"qqc_bemerkung\">Bemerkung</label>"));
        assertTrue(page.contains("btn-qc-save\" onClick=\"getHTML()\""));
        assertTrue(page.contains("btn-qc-cancel\" onClick=\"closeActivity()\""));
        // The base URL points at the app's assets, so the relative velvimex.js script in the page
        // resolves from there.
        assertEquals("file:///android_asset/", shadowOf(form.webView).getLastLoadDataWithBaseURL().baseUrl);

        // A quote in a park name stays inside its string.
        openForm(loginOnline("ben", "piste", 5000), "Snowparks");
        // The quotes in the park name must come out as backslash-quote inside the JavaScript
        // string; in this Java literal that is written as \\\".
        assertTrue(page().contains("var availableTags = [\"Snowpark \\\"Kauner\\\"\"];"));
    }

    @Test
    public void aCompleteFormIsStoredSendable() throws Exception {
        FormularWebViewGUI form = openForm(loginOnline("anna", "schnee", 5000), "Snowparks");

        save(COMPLETE);

        assertEquals("Alle Pflichtfelder sind ausgefüllt!", latestToast());
        assertTrue(form.isFinishing());
        List<ModifiedQA> qas = savedQas();
        assertEquals(1, qas.size());
        ModifiedQA qa = qas.get(0);
        assertEquals(Configuration.status_sendbar, qa.getStatus());
        // The QA name is the park, a newline, then the form's static creation stamp.
        assertEquals("Snowpark Sued\n" + FormularWebViewGUI.datumOfCreation, qa.getName());
        assertEquals("Snowpark Sued", qa.getAnlage());
        assertEquals(1, qa.getQa_type());
        // The serialized string is stored exactly as it was received.
        assertEquals(COMPLETE, qa.getSerialized());
        // Only the q_ questions end up in the values, in the order the form sent them.
        assertEquals("[q_kicker ja, q_rails nein]", qa.getValues().toString());
        assertEquals(ModifiedQAGUI.class.getName(), nextStarted(form).getComponent().getClassName());
    }

    @Test
    public void missingMandatoryFieldsAreListedAndSavedAsEditedOnlyAfterSpeichern() throws Exception {
        FormularWebViewGUI form = openForm(loginOnline("anna", "schnee", 5000), "Snowparks");
        // Empties q_rails and drops q_kicker completely, so both an empty and a missing mandatory
        // field are covered.
        String incomplete = COMPLETE.replace("q_rails=nein", "q_rails=").replace("&q_kicker=ja", "");

        save(incomplete);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(List.of("Kicker gesichert*", "Rails ohne Schaden*"), dialogItems(dialog));
        // Declining the dialog saves nothing and keeps the form open for corrections.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(savedQas().isEmpty());
        assertFalse(form.isFinishing());

        save(incomplete);
        answer(DialogInterface.BUTTON_POSITIVE);
        ModifiedQA qa = savedQas().get(0);
        assertEquals(Configuration.status_bearbeitet, qa.getStatus());
        // Each missing label is followed by a newline, including the last one.
        assertEquals("Kicker gesichert*\nRails ohne Schaden*\n", qa.getPflichtFelder());
        assertTrue(form.isFinishing());
    }

    @Test
    public void anEmptyOrUnknownParkIsRefused() throws Exception {
        openForm(loginOnline("anna", "schnee", 5000), "Snowparks");

        // Removing the encoded park name leaves the field empty; a name not in the park list gets
        // a different toast.
        save(COMPLETE.replace("Snowpark%20Sued", ""));
        assertEquals("Text Area Snowparks ist nicht ausgefüllt", latestToast());
        save(COMPLETE.replace("Snowpark%20Sued", "Snowpark%20West"));
        assertEquals("Die eingegebene Anlage enthält einen Fehler, bitte Löschen und erneut eintragen!", latestToast());
        assertTrue(savedQas().isEmpty());
    }

    @Test
    public void cancelAndBackAskBeforeLeavingWithoutSaving() throws Exception {
        FirstPageGUI firstPage = loginOnline("anna", "schnee", 5000);
        FormularWebViewGUI form = openForm(firstPage, "Snowparks");
        VelviMexJavaScriptInterface android = (VelviMexJavaScriptInterface) shadowOf(form.webView).getJavascriptInterface("Android");

        // The page's cancel button and the back key both ask before leaving, and the negative
        // answer keeps the form open.
        android.closeActivity();
        assertEquals("Wollen sie das Formular verlassen ohne zu speichern?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        form.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(form.isFinishing());

        form.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertTrue(savedQas().isEmpty());

        // A second form type opened from the same first page; confirming closes it without
        // starting another screen.
        FormularWebViewGUI other = openForm(firstPage, "Funslopes");
        ((VelviMexJavaScriptInterface) shadowOf(other.webView).getJavascriptInterface("Android")).closeActivity();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(other.isFinishing());
        assertNull(nextStarted(other));
    }

    @Test
    public void eachDrawerItemOfTheFormAsksBeforeLeaving() {
        FormularWebViewGUI form = openForm(loginOnline("anna", "schnee", 5000), "Snowparks");
        Menu drawer = ((NavigationView) form.findViewById(R.id.nav_view)).getMenu();
        // Declining on each drawer item leaves the form in place and starts nothing.
        int[] items = {R.id.NewQA, R.id.offeneQA, R.id.Protokoll};
        for (int item : items) {
            drawer.performIdentifierAction(item, 0);
            answer(DialogInterface.BUTTON_NEGATIVE);
            assertNull(nextStarted(form));
        }

        drawer.performIdentifierAction(R.id.NewQA, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(FirstPageGUI.class.getName(), nextStarted(form).getComponent().getClassName());
        // No QA has been saved yet, so the open-QAs entry shows a toast instead of opening a
        // screen.
        drawer.performIdentifierAction(R.id.offeneQA, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Keine offene QAs!", latestToast());
        assertNull(nextStarted(form));
        drawer.performIdentifierAction(R.id.Protokoll, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ProtokollGUI.class.getName(), nextStarted(form).getComponent().getClassName());
        assertTrue(savedQas().isEmpty());
    }
}
