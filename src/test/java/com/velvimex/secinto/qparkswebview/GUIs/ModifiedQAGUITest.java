/*
 * Tests the open-QAs screen. Two QAs are saved: one incomplete with a percent-encoded remark, and
 * one complete for another park. The screen then sends the complete QA, reopens the incomplete one
 * in the form and saves it complete, and deletes it after a confirmation. row finds a QA's list
 * row by matching the value saveNewQa returned against the end of the row text. INCOMPLETE,
 * COMPLETE and answer come from the other test classes.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import static com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUITest.INCOMPLETE;
import static com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewGUITest.COMPLETE;
import static com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewGUITest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvimex.secinto.qparkswebview.AppTestSupport;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ModifiedQAGUITest extends AppTestSupport {

    /** The row of the open-QAs screen that shows the QA of this creation date. */
    private static View row(ModifiedQAGUI screen, String created) {
        ListView list = screen.findViewById(R.id.modifiedQaListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.singleGespeichertItemTextView)).getText().toString().endsWith(created)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theOpenQasScreenOpensSendsAndDeletesQas() throws Exception {
        FirstPageGUI firstPage = loginOnline("anna", "schnee", 5000);
        String edited = saveNewQa(firstPage, "Snowparks", INCOMPLETE.replace("Neu%20geshaped", "Kante%20%26%20Rail%3A%2050%25%20vereist%2C%20pr%C3%BCfen"), true);
        // Changing the park to Nord keeps the two QAs apart in the list.
        String sendable = saveNewQa(firstPage, "Snowparks", COMPLETE.replace("Sued", "Nord"), false);
        ((NavigationView) firstPage.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.offeneQA, 0);
        ModifiedQAGUI screen = Robolectric.buildActivity(ModifiedQAGUI.class, nextStarted(firstPage)).setup().get();
        assertEquals(2, ((ListView) screen.findViewById(R.id.modifiedQaListView)).getAdapter().getCount());

        // Sending changes the stored status, and the rebuilt row then has the being-sent button.
        row(screen, sendable).findViewById(R.id.singleGespeichertItemButton).performClick();
        assertEquals(Configuration.wird_gesendet, savedQa(sendable).getStatus());
        assertNotNull(row(screen, sendable).findViewById(R.id.singleGespeichertWirdGesendetButton));

        // The edit button starts the form, marked as opened from the open-QAs screen.
        row(screen, edited).findViewById(R.id.singleBearbeitenItemButton).performClick();
        FormularWebViewGUI form = Robolectric.buildActivity(FormularWebViewGUI.class, nextStarted(screen)).setup().get();
        assertEquals(Configuration.activity_modifiedQA, form.getIntent().getStringExtra(Configuration.from_activity));
        // The page may be loaded after setup returns, so the test waits until some HTML has been
        // loaded.
        waitFor(() -> shadowOf(form.webView).getLastLoadDataWithBaseURL() != null);
        // Parses the page to check that the stored answers were restored: the checked radio, the
        // date input and the decoded remark text.
        Document reopened = Jsoup.parse(page());
        assertTrue(reopened.select("input[name=q_kicker][value=ja]").hasAttr("checked"));
        assertEquals("17-12-2026 10:00:00", reopened.select("input[name=qqc_date]").val());
        assertEquals("Kante & Rail: 50% vereist, prüfen", reopened.select("textarea[name=qqc_bemerkung]").text());
        // Saving the reopened form updates the existing row: the count stays at two, the id is
        // kept and the status becomes sendbar.
        int id = savedQa(edited).getId();
        save(COMPLETE);
        assertEquals(2, savedQas().size());
        assertEquals(id, savedQa(edited).getId());
        assertEquals(Configuration.status_sendbar, savedQa(edited).getStatus());

        screen = Robolectric.buildActivity(ModifiedQAGUI.class, nextStarted(form)).setup().get();
        row(screen, edited).findViewById(R.id.removeItemModifiedQA).performClick();
        // Declining the delete dialog keeps the QA.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(savedQa(edited));
        row(screen, edited).findViewById(R.id.removeItemModifiedQA).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, savedQa(edited));
        // Deleting a QA also removes the question rows stored under its name.
        assertTrue(FirstPageGUI.database.getQuestionByQaName(edited).isEmpty());
        assertEquals(1, ((ListView) screen.findViewById(R.id.modifiedQaListView)).getAdapter().getCount());
    }
}
