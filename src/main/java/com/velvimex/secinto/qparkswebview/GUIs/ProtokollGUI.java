package com.velvimex.secinto.qparkswebview.GUIs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.velvimex.secinto.qparkswebview.Adapters.ProtokollAdapter;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

/**
 * Lists every QA of the current user, sent ones included, with date, project, park and status.
 */
public class ProtokollGUI extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protokoll_gui);
        ListView listView = (ListView) findViewById(R.id.protokollListView);
        listView.setAdapter(new ProtokollAdapter(this, FirstPageGUI.database.getQaforCertainUser(Utils.getCurrentUser().getUserId())));
    }
}
