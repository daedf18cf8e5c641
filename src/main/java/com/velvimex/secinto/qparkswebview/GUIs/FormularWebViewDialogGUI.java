/*
 * A dialog activity that lists the stored questions whose name is the part before '=' in
 * VelviMexJavaScriptInterface.question_input, limited to the form's creation date. A button opens
 * FormularWebViewDialogMoreGUI. On destroy it reloads those questions and, if any has an image or
 * a comment, calls updateButtonImage in the form's web view.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velvimex.secinto.qparkswebview.API.VelviMexJavaScriptInterface;
import com.velvimex.secinto.qparkswebview.Adapters.WebViewDialogAdapter;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.R;

import java.util.ArrayList;

public class FormularWebViewDialogGUI extends Activity {
    Intent mIntent;
    public static ListView mainListView;
    public static Context context;
    public static ArrayList<Question> questionsByName;
    public static WebViewDialogAdapter wvAdapter;
    public static Question clicked_question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.single_item_list_dialog_modified_qa);

        mainListView = (ListView) findViewById(R.id.listViewDialogFormularWebView);

        // Element 0 is the question name; when the input holds no '=', it is the whole input.
        String[] question_elements = VelviMexJavaScriptInterface.question_input.split("=");
        // Uses the database opened by FirstPageGUI, so that screen must have been created earlier
        // in this run.
        questionsByName = FirstPageGUI.database.getQuestionByName(question_elements[0], FormularWebViewGUI.datumOfCreation);

        wvAdapter = new WebViewDialogAdapter(this, questionsByName);

        mainListView.setAdapter(wvAdapter);


        ImageButton moreImageButton = (ImageButton) findViewById(R.id.moreImageButton);
        moreImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FormularWebViewDialogMoreGUI.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The questions are read again from the database rather than from the field, so images or
        // comments saved while the dialog was open are counted.
        String[] question_elements = VelviMexJavaScriptInterface.question_input.split("=");
        super.onDestroy();
        ArrayList<Question> questionsByName = FirstPageGUI.database.getQuestionByName(question_elements[0], FormularWebViewGUI.datumOfCreation);
        boolean added = false;
        // Stops at the first question that has an image or a comment, since one is enough to
        // update the button.
        for (int i = 0; i < questionsByName.size(); i++) {
            if (questionsByName.get(i).getImage() != null) {
                added = true;
                break;
            } else if (questionsByName.get(i).getQuestion_kommentar() != null) {
                added = true;
                break;
            }
        }


        if (added) {
            // The question name is placed between single quotes in the JavaScript call run in the
            // form's page.
            FormularWebViewGUI.webView.loadUrl("javascript:updateButtonImage('" + question_elements[0] + "');");
        }
    }
}
