/*
 * The start example (README): runs the app from its launcher under Robolectric against the CMS
 * stand-in, does the user's part (chooses Deutsch, logs in as anna) and prints what the first page
 * lists. Not part of the default test run.
 */
package stubs;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvimex.secinto.qparkswebview.AppTestSupport;
import com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUI;
import com.velvimex.secinto.qparkswebview.R;

import org.junit.Test;

public class AppStart extends AppTestSupport {

    @Test
    public void start() {
        FirstPageGUI firstPage = loginOnline("anna", "schnee", 5000);
        System.out.println(latestToast());
        ListAdapter types = ((ListView) firstPage.findViewById(R.id.mainListView)).getAdapter();
        System.out.println("Erste Seite, Formulare:");
        for (int i = 0; i < types.getCount(); i++) {
            System.out.println("  " + types.getItem(i));
        }
    }
}
