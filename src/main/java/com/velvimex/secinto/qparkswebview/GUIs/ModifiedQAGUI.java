package com.velvimex.secinto.qparkswebview.GUIs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.velvimex.secinto.qparkswebview.Adapters.ModifiedQaAdapter;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.util.ArrayList;

/**
 * Lists the current user's QAs that are not sent yet; each can be opened, sent or deleted.
 */
public class ModifiedQAGUI extends AppCompatActivity {

    public static Context context;
    public static String clicked_QA;
    public static ArrayList<String> offeneQAnames = new ArrayList<>();
    public static ModifiedQaAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_modified_qa_gui);
        listView = (ListView) findViewById(R.id.modifiedQaListView);
    }

    /**
     * Loads the list again each time the screen is shown, since QAs may have been saved or sent
     * meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<ModifiedQA> qas = FirstPageGUI.database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(), Configuration.status_gesendet);
        offeneQAnames = new ArrayList<>();
        for (ModifiedQA qa : qas) {
            offeneQAnames.add(qa.getName());
        }
        adapter = new ModifiedQaAdapter(qas, this);
        listView.setAdapter(adapter);
    }
}
