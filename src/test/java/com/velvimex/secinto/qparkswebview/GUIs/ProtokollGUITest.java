/*
 * Checks that the Protokoll screen, opened from the first page's navigation menu, lists each QA
 * the logged-in user saved with date and time, project, park and status. Two QAs are saved and
 * only the first is marked sent in the database. The list adapter's rows are then read one by one
 * and compared in order.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import static com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewGUITest.COMPLETE;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvimex.secinto.qparkswebview.AppTestSupport;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ProtokollGUITest extends AppTestSupport {

    /**
     * Reads the shown text of one child of a list row; the cast fails if the id names a view that
     * is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theProtokollListsEveryQaOfTheUserWithProjectParkAndStatus() throws Exception {
        FirstPageGUI firstPage = loginOnline("anna", "schnee", 5000);
        String sent = saveNewQa(firstPage, "Snowparks", COMPLETE, false);
        // This form string leaves qqc_date, q_steilkurven and qqc_bemerkung empty, and the
        // assertion expects this QA to keep the status bearbeitet.
        String edited = saveNewQa(firstPage, "Funslopes", "qqc_type_funslopes=Funslope%20Nord&qqc_date=&q_wellen=ja&q_steilkurven=&qqc_bemerkung=", true);
        ModifiedQA sentQa = savedQa(sent);
        // The status change is written back through updateQa before the Protokoll activity is
        // built below, so the list is expected to show it.
        sentQa.setStatus(Configuration.status_gesendet);
        FirstPageGUI.database.updateQa(sentQa);

        ((NavigationView) firstPage.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.Protokoll, 0);
        // The menu action above is expected to have started the Protokoll intent from the first
        // page; nextStarted returns it and the activity is built from it.
        ProtokollGUI protokoll = Robolectric.buildActivity(ProtokollGUI.class, nextStarted(firstPage)).setup().get();
        ListView list = protokoll.findViewById(R.id.protokollListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView asks the adapter for a new row view, so the rows can be
            // read without the ListView being laid out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.protokollTextViewDatumUndUhrzeit) + " | " + text(row, R.id.protokollTextViewProjekt)
                    + " | " + text(row, R.id.protokollTextViewAnlage) + " | " + text(row, R.id.protokollTextViewStatus));
        }
        // Rows must come in this order, the sent QA first and the edited one second, each as date
        // | project | park | status.
        assertEquals(List.of(sent + " | Nordkette | Snowpark Sued | gesendet", edited + " | Nordkette | Funslope Nord | bearbeitet"), rows);
    }
}
