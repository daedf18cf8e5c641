/*
 * Drives the first page as a user does. After saving QAs, a second login shows the open-QAs
 * dialog, which sends, queues, edits and closes. After an offline login, the same dialog deletes
 * QAs together with their comments. The navigation drawer opens the other screens, and Back closes
 * the drawer before it finishes the page. Each test logs in through AppTestSupport and reuses
 * COMPLETE, answer and dialogItems from FormularWebViewGUITest.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import static com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewGUITest.COMPLETE;
import static com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewGUITest.answer;
import static com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewGUITest.dialogItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvimex.secinto.qparkswebview.AppTestSupport;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

public class FirstPageGUITest extends AppTestSupport {

    /**
     * Blanking q_rails makes saving report a missing field. The QA is then stored with
     * status_bearbeitet and is shown with a Bearbeiten button.
     */
    static final String INCOMPLETE = COMPLETE.replace("q_rails=nein", "q_rails=");

    /** The row of the open-QAs dialog that shows the QA of this creation date. */
    private static View row(String created) {
        // Builds each row view fresh from the adapter. It matches on the end of the text because a
        // row shows the QA name, which ends with the creation date. Returns null when no row
        // matches.
        for (int i = 0; i < FirstPageGUI.dialog_adapter.getCount(); i++) {
            View row = FirstPageGUI.dialog_adapter.getView(i, null, FirstPageGUI.mainListViewDialog);
            if (((TextView) row.findViewById(R.id.singleGespeichertItemTextView)).getText().toString().endsWith(created)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Comments are looked up by the QA's creation date, the same key that savedQa uses.
     */
    private static boolean hasComments(String created) {
        return !FirstPageGUI.database.getQuestionByQaName(created).isEmpty();
    }

    @Test
    public void theOpenQasDialogAfterALoginSendsQueuesAndOpensItsQas() throws Exception {
        FirstPageGUI firstPage = loginOnline("anna", "schnee", 5000);
        // Nothing has been saved yet at this first login, so no open-QAs dialog is shown.
        assertNull(FirstPageGUI.alertDialog);
        // Three QAs: one incomplete, one complete and sendable, and one Funslopes QA that this
        // test later queues from its row.
        String edited = saveNewQa(firstPage, "Snowparks", INCOMPLETE, true);
        String sendable = saveNewQa(firstPage, "Snowparks", COMPLETE.replace("Sued", "Nord"), false);
        String queued = saveNewQa(firstPage, "Funslopes", "qqc_type_funslopes=Funslope%20Nord&qqc_date=&q_wellen=ja&q_steilkurven=ja&qqc_bemerkung=", false);

        // The second login finds the three unsent QAs and shows them all in the dialog.
        FirstPageGUI again = loginOnline("anna", "schnee", 5000);
        AlertDialog dialog = FirstPageGUI.alertDialog;
        assertTrue(dialog.isShowing());
        assertEquals(3, FirstPageGUI.dialog_adapter.getCount());
        assertEquals("Bearbeiten", ((Button) row(edited).findViewById(R.id.singleBearbeitenItemButton)).getText().toString());
        assertNotNull(row(edited).findViewById(R.id.removeItemFirstPageDialogGUI));
        assertEquals("Senden", ((Button) row(sendable).findViewById(R.id.singleGespeichertItemButton)).getText().toString());
        assertNotNull(row(sendable).findViewById(R.id.removeItemFirstPageDialogGUI));

        // Senden on one row queues only that QA. The row's button then changes to "Wird gesendet".
        row(queued).findViewById(R.id.singleGespeichertItemButton).performClick();
        assertEquals(Configuration.wird_gesendet, savedQa(queued).getStatus());
        assertEquals("Wird gesendet", ((Button) row(queued).findViewById(R.id.singleWirdGesendetItemButton)).getText().toString());
        // Alle Senden queues the sendable QA but leaves the incomplete one at status_bearbeitet. A
        // second tap finds nothing sendable and shows a toast.
        dialog.findViewById(R.id.dialogAlleSenden).performClick();
        assertEquals(Configuration.wird_gesendet, savedQa(sendable).getStatus());
        assertEquals(Configuration.status_bearbeitet, savedQa(edited).getStatus());
        dialog.findViewById(R.id.dialogAlleSenden).performClick();
        assertEquals("Es sind keine sendbaren Formulare vorhanden!", latestToast());

        // Bearbeiten reopens the saved form with the dialog as its origin. The page restores the
        // checked radios and the remark, and a dialog lists the still missing field.
        row(edited).findViewById(R.id.singleBearbeitenItemButton).performClick();
        FormularWebViewGUI form = Robolectric.buildActivity(FormularWebViewGUI.class, nextStarted(again)).setup().get();
        assertEquals(Configuration.activity_firstPageGui_dialog, form.getIntent().getStringExtra(Configuration.from_activity));
        waitFor(() -> shadowOf(form.webView).getLastLoadDataWithBaseURL() != null);
        Document page = Jsoup.parse(page());
        assertTrue(page.select("input[name=q_kicker][value=ja]").hasAttr("checked"));
        assertFalse(page.select("input[name=q_rails]").hasAttr("checked"));
        assertEquals("Neu geshaped", page.select("textarea[name=qqc_bemerkung]").text());
        assertEquals(List.of("Rails ohne Schaden*"), dialogItems((AlertDialog) ShadowAlertDialog.getLatestDialog()));

        // Saving the now complete fields updates the same QA rather than adding one. The count
        // stays 3 and the status becomes status_sendbar.
        save(COMPLETE);
        assertEquals(3, savedQas().size());
        assertEquals(Configuration.status_sendbar, savedQa(edited).getStatus());

        dialog.findViewById(R.id.dialogAbbrechen).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void afterAnOfflineLoginTheDialogDeletesQasWithTheirCommentsAfterJa() throws Exception {
        FirstPageGUI firstPage = loginOnline("anna", "schnee", 5000);
        String edited = saveNewQa(firstPage, "Snowparks", INCOMPLETE, true);
        String sendable = saveNewQa(firstPage, "Snowparks", COMPLETE.replace("Sued", "Nord"), false);
        // The dialog appears after a login without a network too.
        setOnline(false);
        LoginGUI login = openLogin();
        submitLogin(login, "anna", "schnee");
        openFirstPage(login, 5000);
        AlertDialog dialog = FirstPageGUI.alertDialog;
        assertTrue(dialog.isShowing());

        // Ja deletes only this QA and its comments. The other QA keeps its comments, and the
        // dialog stays open while rows remain.
        row(sendable).findViewById(R.id.removeItemFirstPageDialogGUI).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(savedQa(sendable));
        assertFalse(hasComments(sendable));
        assertTrue(hasComments(edited));
        assertTrue(dialog.isShowing());

        row(edited).findViewById(R.id.removeItemFirstPageDialogGUI).performClick();
        // Nein leaves the QA in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(savedQa(edited));
        row(edited).findViewById(R.id.removeItemFirstPageDialogGUI).performClick();
        // Deleting the last row empties the database for this user and closes the dialog.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(savedQas().isEmpty());
        assertFalse(hasComments(edited));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theDrawerOpensTheScreensAndBackClosesItFirst() throws Exception {
        FirstPageGUI firstPage = loginOnline("anna", "schnee", 5000);
        Menu drawerMenu = ((NavigationView) firstPage.findViewById(R.id.nav_view)).getMenu();

        // With no open QAs, this drawer item shows a toast and starts no screen.
        drawerMenu.performIdentifierAction(R.id.offeneQA, 0);
        assertEquals("Keine offene QAs!", latestToast());
        assertNull(nextStarted(firstPage));
        drawerMenu.performIdentifierAction(R.id.NewQA, 0);
        assertEquals(FirstPageGUI.class.getName(), nextStarted(firstPage).getComponent().getClassName());
        drawerMenu.performIdentifierAction(R.id.Protokoll, 0);
        assertEquals(ProtokollGUI.class.getName(), nextStarted(firstPage).getComponent().getClassName());
        // Once a QA is saved, the same drawer item opens ModifiedQAGUI.
        saveNewQa(firstPage, "Snowparks", COMPLETE, false);
        drawerMenu.performIdentifierAction(R.id.offeneQA, 0);
        assertEquals(ModifiedQAGUI.class.getName(), nextStarted(firstPage).getComponent().getClassName());

        DrawerLayout drawer = firstPage.findViewById(R.id.drawer_layout);
        // Opened without animation. The close that Back starts does animate, though.
        drawer.openDrawer(Gravity.START, false);
        firstPage.onBackPressed();
        // Advances the main looper in 50 ms steps and calls computeScroll, so the drawer's close
        // animation runs for about one second.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The first Back only closes the drawer. The second Back finishes the page.
        assertFalse(firstPage.isFinishing());
        firstPage.onBackPressed();
        assertTrue(firstPage.isFinishing());
    }
}
