/*
 * Tests the first page's upload worker. A QA stored with status wird_gesendet is picked up on a
 * later poll, posted with its comments, and answered with a toast and a new status. Most tests
 * poll every 50 ms, so a queued QA is taken up quickly. The cases cover a success, a refusal for a
 * missing field or a stale token, a fresh login when the last login is older than a day, a refused
 * fresh login, a Kidslopes form, a server that is down for a while, and a network that goes away
 * between rounds.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.velvimex.secinto.qparkswebview.AppTestSupport;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.LastLoginDate;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.Objekte.UserManagement;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import stubs.CmsServer;

public class FirstPageGUIUploadTest extends AppTestSupport {

    /**
     * The serialized fields of a complete Snowparks QA. The server records the park and project as
     * ids, as the first test asserts.
     */
    private static final String COMPLETE = "qqc_type_snowparks=Snowpark%20Nord&qqc_date=17-12-2026%2010%3A00%3A00&q_kicker=ja&q_rails=nein&qqc_bemerkung=";

    /** Queues a QA for the worker, as Senden does, and returns its creation date, its key. */
    private static String queue(String created, String serialized) {
        // Stores the QA straight away as wird_gesendet, which is what Senden does. Its name is the
        // park, a newline and the creation date, and the creation date is also its key.
        FirstPageGUI.database.createQa(new ModifiedQA(0, "Snowpark Nord\n" + created, new ArrayList<String>(), "<html></html>",
                Configuration.wird_gesendet, serialized, created, Utils.getCurrentUser().getUserId(), "Snowpark Nord", created, 1, ""));
        return created;
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(latestToast()));
    }

    /**
     * Stores a validation the server does not accept, so the next send is refused with the
     * re-login message.
     */
    private static void makeValidationStale() {
        UserManagement user = Utils.getCurrentUser();
        user.setValidation("abgelaufen");
        FirstPageGUI.database.updateUserValidation(user);
    }

    @Test
    public void queuedQaIsSentWithItsCommentsWhichAreThenDeletedLocally() {
        loginOnline("anna", "schnee", 50);
        byte[] photo = {1, 2, 3, 4};
        // The comment is keyed by the QA's creation date, so it travels with the queued QA. Its
        // photo is sent as Base64.
        FirstPageGUI.database.createQuestionForm(new Question(0, "q_kicker", "Kante", "Kante abgeschliffen",
                Utils.getCurrentUser().getUserId(), "17-12-2026 10:00:00", photo, "ja"));

        String created = queue("17-12-2026 10:00:00", COMPLETE);
        // The toast has two spaces between the QA name and "wurde".
        waitForToast("Snowpark Nord\n" + created + "  wurde erfolgreich gesendet!");

        assertEquals(Configuration.status_gesendet, savedQa(created).getStatus());
        assertEquals(1, cms.savedQcs.size());
        Map<String, String> qc = cms.savedQcs.get(0);
        assertEquals("101", qc.get("qqc_type_snowparks"));
        assertEquals("11", qc.get("qtime_projects"));
        assertEquals("17-12-2026 10:00:00", qc.get("qqc_date"));
        assertEquals("nein", qc.get("q_rails"));
        assertEquals("", qc.get("qqc_bemerkung"));
        assertEquals("Kante", qc.get("qqc_comments[q_kicker][0][title]"));
        assertEquals("Kante abgeschliffen", qc.get("qqc_comments[q_kicker][0][comment]"));
        assertArrayEquals(photo, Base64.decode(qc.get("qqc_comments[q_kicker][0][photo]"), Base64.DEFAULT));
        // After a successful send, the QA's comments are deleted locally.
        assertTrue(FirstPageGUI.database.getQuestionByQaName(created).isEmpty());
    }

    @Test
    public void refusedQasGoBackToTheUser() {
        loginOnline("anna", "schnee", 50);

        // An empty q_rails makes the server refuse the QA, and it goes back to status_bearbeitet.
        String incomplete = queue("17-12-2026 11:00:00", COMPLETE.replace("q_rails=nein", "q_rails="));
        waitForToast("Snowpark Nord\n" + incomplete + "  wurde nicht erfolgreich gesendet!");
        assertEquals(Configuration.status_bearbeitet, savedQa(incomplete).getStatus());

        makeValidationStale();
        String stale = queue("17-12-2026 12:00:00", COMPLETE);
        waitForToast("Bitte nochmal einloggen, Sie verwenden noch altes Kennwort!");
        // With a stale token, the QA goes back to status_sendbar and nothing reaches the server.
        assertEquals(Configuration.status_sendbar, savedQa(stale).getStatus());
        assertTrue(cms.savedQcs.isEmpty());
    }

    @Test
    public void aDayAfterTheLastLoginTheWorkerLogsInAgainBeforeSending() {
        loginOnline("anna", "schnee", 50);
        makeValidationStale();
        // 25 h back is 90,000,000 ms, more than a day. This makes the worker log in again before
        // sending. The new validation replaces the stale one, both on the server and for the
        // current user.
        FirstPageGUI.database.updatelld(new LastLoginDate(Utils.getCurrentUser().getUserId(), new Date(System.currentTimeMillis() - 25 * 3600 * 1000L)));

        String created = queue("17-12-2026 13:00:00", COMPLETE);
        waitForToast("Snowpark Nord\n" + created + "  wurde erfolgreich gesendet!");

        assertEquals(Configuration.status_gesendet, savedQa(created).getStatus());
        assertEquals(1, cms.savedQcs.size());
        assertNotEquals("abgelaufen", cms.savedQcs.get(0).get("validation"));
        assertEquals(cms.savedQcs.get(0).get("validation"), Utils.getCurrentUser().getValidation());
    }

    @Test
    public void aRefusedReLoginLeavesTheWorkerRunningAndTheQaIsSentWithTheTokenThatItHolds() {
        loginOnline("anna", "schnee", 50);
        // A changed password makes the worker's fresh login fail. The worker keeps running and
        // sends with the validation it still holds.
        LoginGUI.pwd = "auf dem Server geaendert";
        FirstPageGUI.database.updatelld(new LastLoginDate(Utils.getCurrentUser().getUserId(), new Date(System.currentTimeMillis() - 25 * 3600 * 1000L)));

        String created = queue("17-12-2026 15:00:00", COMPLETE);
        waitForToast("Snowpark Nord\n" + created + "  wurde erfolgreich gesendet!");
        assertEquals(Configuration.status_gesendet, savedQa(created).getStatus());
    }

    @Test
    public void aKidslopesQaIsCheckedNamedAndSentByItsOwnPark() throws Exception {
        FirstPageGUI firstPage = loginOnline("anna", "schnee", 50);
        openForm(firstPage, "Kidslopes");
        String kidslopes = "qqc_type_kidslopes=Kidslope%20Stubai&qqc_date=17-12-2026%2014%3A00%3A00&q_teppich=ja&qqc_bemerkung=";

        // An empty Kidslopes park is rejected before saving, with a toast, and no QA is stored.
        save(kidslopes.replace("Kidslope%20Stubai", ""));
        assertEquals("Text Area Kidslopes ist nicht ausgefüllt", latestToast());
        assertTrue(savedQas().isEmpty());

        save(kidslopes);
        String created = FormularWebViewGUI.datumOfCreation;
        ModifiedQA qa = savedQa(created);
        assertEquals("Kidslope Stubai\n" + created, qa.getName());
        // Queues the saved QA by changing its status, as Senden does.
        qa.setStatus(Configuration.wird_gesendet);
        FirstPageGUI.database.updateQa(qa);
        waitForToast("Kidslope Stubai\n" + created + "  wurde erfolgreich gesendet!");

        assertEquals(Configuration.status_gesendet, savedQa(created).getStatus());
        assertEquals("103", cms.savedQcs.get(0).get("qqc_type_kidslopes"));
        assertEquals("12", cms.savedQcs.get(0).get("qtime_projects"));
    }

    @Test
    public void theWorkerOutlivesAnUnreachableServerAndEndsWithItsScreen() throws Exception {
        FirstPageGUI firstPage = loginOnline("anna", "schnee", 50);
        // The restarted server knows no token, so the worker is to log in again before it sends.
        FirstPageGUI.database.updatelld(new LastLoginDate(Utils.getCurrentUser().getUserId(), new Date(System.currentTimeMillis() - 25 * 3600 * 1000L)));
        // The server is down when the QA is queued. The 500 ms sleep lets the worker, which polls
        // every 50 ms, try several times before the server starts again on a new URL.
        cms.stop();
        String created = queue("17-12-2026 16:00:00", COMPLETE);
        Thread.sleep(500);
        cms = CmsServer.start();
        Configuration.url = cms.url();
        waitForToast("Snowpark Nord\n" + created + "  wurde erfolgreich gesendet!");

        // onDestroy ends the worker, and join checks that it stops within five seconds.
        firstPage.onDestroy();
        firstPage.thread.join(5000);
        assertFalse(firstPage.thread.isAlive());
    }

    @Test
    public void aQaQueuedAsTheNetworkGoesIsNotTakenForSentButGoesBackToTheUser() throws Exception {
        // A 1000 ms poll leaves time to cut the network after the worker has read the connection
        // for its next round.
        loginOnline("anna", "schnee", 1000);
        String sent = queue("17-12-2026 17:00:00", COMPLETE);
        waitForToast("Snowpark Nord\n" + sent + "  wurde erfolgreich gesendet!");
        // The worker has read the connection for its next round and waits.
        Thread.sleep(100);
        // Offline, the newly queued QA goes back to status_sendbar with the re-login toast. Only
        // the first QA reaches the server.
        setOnline(false);
        String offline = queue("17-12-2026 17:01:00", COMPLETE);
        waitForToast("Bitte nochmal einloggen, Sie verwenden noch altes Kennwort!");
        assertEquals(Configuration.status_sendbar, savedQa(offline).getStatus());
        assertEquals(1, cms.savedQcs.size());
    }
}
