/*
 * Methods the form web page calls from JavaScript to open the comment dialog, save the form,
 * confirm leaving and look up comments. getModifiedQA is the main path. It rejects empty or
 * unknown installation names, then lists mandatory fields that are still open. It then creates or
 * updates a ModifiedQA in FirstPageGUI.database. The status depends on whether fields were
 * missing, and the choice between create and update depends on which activity opened the form.
 * State is shared through the static fields here and through FormularWebViewGUI's statics
 * (context, mIntent, current_qa, qa_type, datumOfCreation, modifiedQaName). FormularWebViewGUI
 * must therefore be set up before any of these methods run.
 */
package com.velvimex.secinto.qparkswebview.API;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.util.Strings;
import com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUI;
import com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewDialogGUI;
import com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewGUI;
import com.velvimex.secinto.qparkswebview.GUIs.ModifiedQAGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * JavaScript Interface. Web page can access variables and functions in your Java object if they have @JavascriptInterface annotation.
 */

public class VelviMexJavaScriptInterface {

    /**
     * Answer entries of the last save, cleared and refilled from elemAndData each time a form is
     * stored, then handed to the saved ModifiedQA.
     */
    public static ArrayList<String> values = new ArrayList<String>();
    /**
     * question_input ("name=value" of the question whose comment button was pressed) is written by
     * getHTMLInput before the dialog activity starts. qa_name keeps the last installation name
     * that resolved, across calls. pflichtFelder is rebuilt on every mandatory-field check.
     */
    public static String question_input, qa_name = "", pflichtFelder = "";
    /**
     * Activity hosting the web view; finishing it closes the form.
     */
    Activity activity;

    public VelviMexJavaScriptInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the text in the static question_input before starting FormularWebViewDialogGUI, so the
     * text is already set when that activity opens.
     */
    @JavascriptInterface
    public void getHTMLInput(String input) {
        question_input = input;

        // Started from FormularWebViewGUI.context rather than from the activity field.
        Intent intent = new Intent(FormularWebViewGUI.context, FormularWebViewDialogGUI.class);
        FormularWebViewGUI.context.startActivity(intent);
    }

    /**
     * Arguments from the page: serialized is the URL-encoded form ("name=value&name=value"),
     * elemAndData holds answer entries, and labelArray holds "id=label" pairs for the questions. A
     * missing mandatory field is saved with status_bearbeitet only after the user confirms in a
     * dialog. A complete form is saved at once with status_sendbar. Throws
     * UnsupportedEncodingException if Configuration.web_view_content_encoding is not a known
     * charset.
     */
    @JavascriptInterface
    public void getModifiedQA(final String[] elemAndData, final String html, String[] allRadios, final String serialized, final String[] labelArray) throws UnsupportedEncodingException {
        // Example: "a=1&b=" gives "a=1" and "b="; split("=") then drops the trailing empty string,
        // so "b=" becomes one element, which is how an empty field is detected below.
        String[] serializedArray = serialized.split("&");

        boolean checkProjectsField = false, installationWrong = false;
        String current_question = "";

        // Fields are scanned in order, so with several installation fields the last empty one sets
        // current_question and the last valid one sets qa_name.
        for (int serialized_index = 0; serialized_index < serializedArray.length; serialized_index++) {

            String[] current_serialization = serializedArray[serialized_index].split("=");

            if (current_serialization[0].equals(Configuration.qqc_type_snowparks) || current_serialization[0].equals(Configuration.qqc_type_funslopes)
                    || current_serialization[0].equals(Configuration.qqc_type_kidslopes)) {
                if (current_serialization.length == 1) {
                    checkProjectsField = true;
                    current_question = current_serialization[0];
                } else {
                    // The name is URL-decoded before lookup; -1 means no park with that name
                    // exists, which blocks saving just like an empty field.
                    if (Utils.getParkIdByParkName(URLDecoder.decode(current_serialization[1], Configuration.web_view_content_encoding)) == -1) {
                        checkProjectsField = true;
                        installationWrong = true;
                    } else {
                        // Set only for a valid name, so an earlier valid name stays in this static
                        // field when a later call supplies none.
                        qa_name = URLDecoder.decode(current_serialization[1], Configuration.web_view_content_encoding);
                    }
                }

            }
        }


        // Any empty or unknown installation field skips saving entirely and only shows a toast.
        if (!checkProjectsField) {

            // Field names required for the current form type are checked against the serialized
            // answers.
            ArrayList<String> missingFields = Utils.checkAllMandatoryFields(Utils.getPflichtfelderNames(FormularWebViewGUI.qa_type), serialized);

            ArrayList<String> fields_output = new ArrayList<>();
            // Reset so a previous call's list does not leak into this save; on the complete path
            // it stays empty.
            pflichtFelder = "";

            if (missingFields.size() > 0) {

                for (String field : missingFields) {

                    for (int label_index = 0; label_index < labelArray.length; label_index++) {
                        // Limit -1 keeps trailing empty strings, so "q5_radio_group=" still yields
                        // two elements and label_for[1] exists (as "").
                        String[] label_for = labelArray[label_index].split("=", -1);

                        // A missing field is shown by its label: for field "q5", the entry
                        // "q5_radio_group=Lift" adds "Lift" to the dialog list and "Lift\n" to
                        // pflichtFelder. A missing field with no matching label adds nothing.
                        if (!Strings.isNullOrEmpty(label_for[0]))
                            if ((field + "_radio_group").equals(label_for[0])) {
                                fields_output.add(label_for[1]);
                                pflichtFelder += (label_for[1] + "\n");
                            }
                    }

                }

                // The positive button saves despite the open fields, with status_bearbeitet; the
                // negative button only closes the dialog so the user can keep editing.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                values.clear();

                                // Only entries that split into exactly two parts on spaces are
                                // kept: "q1 yes" is stored, while "q1", "q1 " and "q1 very good"
                                // are dropped.
                                for (int i = 0; i < elemAndData.length; i++) {
                                    String[] splitElemAndData = elemAndData[i].split(" ");
                                    if (splitElemAndData.length == 2)
                                        values.add(elemAndData[i]);
                                }

                                // The extra that opened FormularWebViewGUI decides between
                                // inserting a new record and updating the one being edited.
                                String previousActivity = FormularWebViewGUI.mIntent.getStringExtra(Configuration.from_activity);


                                if (previousActivity.equals(Configuration.activity_firstPageGui)) {
                                    Date curDate = new Date();
                                    SimpleDateFormat format = new SimpleDateFormat(Configuration.dateformat);
                                    String dateToString = format.format(curDate);

                                        // A new record gets id 0 and a title of the installation
                                        // name, a newline and FormularWebViewGUI.modifiedQaName,
                                        // owned by the current user.
                                        ModifiedQA modQA = new ModifiedQA(0, qa_name + "\n" + FormularWebViewGUI.modifiedQaName, values, html, Configuration.status_bearbeitet, serialized, dateToString, Utils.getCurrentUser().getUserId(), qa_name, FormularWebViewGUI.datumOfCreation, FormularWebViewGUI.qa_type, pflichtFelder);

                                        FirstPageGUI.database.createQa(modQA);

                                } else {
                                    Date curDate = new Date();
                                    SimpleDateFormat format = new SimpleDateFormat(Configuration.dateformat);
                                    String dateToString = format.format(curDate);

                                    // Editing an existing record changes the shared current_qa in
                                    // place and writes it back with updateQa.
                                    FormularWebViewGUI.current_qa.setDateAndTime(dateToString);
                                    FormularWebViewGUI.current_qa.setValues(values);
                                    FormularWebViewGUI.current_qa.setStatus(Configuration.status_bearbeitet);
                                    FormularWebViewGUI.current_qa.setSerialized(serialized);
                                    FormularWebViewGUI.current_qa.setHtml(html);
                                    FormularWebViewGUI.current_qa.setPflichtFelder(pflichtFelder);

                                    Log.d("SERIALIZED", serialized);
                                    FormularWebViewGUI.current_qa.setAnlage(qa_name);

                                    FirstPageGUI.database.updateQa(FormularWebViewGUI.current_qa);
                                }

                                // After saving, the form is closed. Unless it was opened from the
                                // first-page dialog, the list of modified forms is shown, with
                                // CLEAR_TOP so an existing instance is brought forward.
                                dialog.dismiss();
                                activity.finish();
                                if (!Strings.isNullOrEmpty(previousActivity) && !previousActivity.equals(Configuration.activity_firstPageGui_dialog)) {
                                    Intent intent = new Intent(FormularWebViewGUI.context, ModifiedQAGUI.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    FormularWebViewGUI.context.startActivity(intent);
                                    ((Activity) FormularWebViewGUI.context).overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
                                }

                                break;


                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                // Lists the labels of the still-open fields as the dialog body; the item click
                // listener is empty, so tapping an entry does nothing.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(FormularWebViewGUI.context, R.layout.single_dialog_item);

                arrayAdapter.addAll(fields_output);

                AlertDialog.Builder builder = new AlertDialog.Builder(FormularWebViewGUI.context);

                TextView content = new TextView(FormularWebViewGUI.context);
                content.setTextColor(Color.rgb(86, 240, 252));
                content.setText(R.string.offene_pflichtfelder);

                content.setTextSize(40f);
                content.setGravity(Gravity.CENTER);
                content.setTypeface(Utils.robotoFont);

                builder.setCustomTitle(content)
                        .setPositiveButton(R.string.button_speichern, dialogClickListener)
                        .setNegativeButton(R.string.button_bearbeiten, dialogClickListener)
                        .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            } else {
                // No missing fields: the form is finished first and then saved with
                // status_sendbar, using the same filtering, create-or-update choice and navigation
                // as the dialog's save button.
                activity.finish();
                values.clear();
                for (int i = 0; i < elemAndData.length; i++) {
                    String[] splitElemAndData = elemAndData[i].split(" ");
                    if (splitElemAndData.length == 2)
                        values.add(elemAndData[i]);
                }

                String previousActivity = FormularWebViewGUI.mIntent.getStringExtra(Configuration.from_activity);


                if (previousActivity.equals(Configuration.activity_firstPageGui)) {
                    Date curDate = new Date();
                    SimpleDateFormat format = new SimpleDateFormat(Configuration.dateformat);
                    String dateToString = format.format(curDate);

                    ModifiedQA modQA = new ModifiedQA(0, qa_name + "\n" + FormularWebViewGUI.modifiedQaName, values, html, Configuration.status_sendbar, serialized, dateToString, Utils.getCurrentUser().getUserId(), qa_name, FormularWebViewGUI.datumOfCreation, FormularWebViewGUI.qa_type, pflichtFelder);

                    FirstPageGUI.database.createQa(modQA);

                } else {
                    Date curDate = new Date();
                    SimpleDateFormat format = new SimpleDateFormat(Configuration.dateformat);
                    String dateToString = format.format(curDate);

                    FormularWebViewGUI.current_qa.setDateAndTime(dateToString);
                    FormularWebViewGUI.current_qa.setValues(values);
                    FormularWebViewGUI.current_qa.setStatus(Configuration.status_sendbar);
                    FormularWebViewGUI.current_qa.setSerialized(serialized);
                    FormularWebViewGUI.current_qa.setHtml(html);

                    FormularWebViewGUI.current_qa.setPflichtFelder(pflichtFelder);

                    Log.d("SERIALIZED", serialized);
                    FormularWebViewGUI.current_qa.setAnlage(qa_name);

                    FirstPageGUI.database.updateQa(FormularWebViewGUI.current_qa);
                }
                Toast.makeText(FormularWebViewGUI.context, R.string.mandatory_field_error_successful, Toast.LENGTH_SHORT).show();
                if (!Strings.isNullOrEmpty(previousActivity) && !previousActivity.equals(Configuration.activity_firstPageGui_dialog)) {
                    Intent intent = new Intent(FormularWebViewGUI.context, ModifiedQAGUI.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    FormularWebViewGUI.context.startActivity(intent);
                    ((Activity) FormularWebViewGUI.context).overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
                }
            }
        } else {
            // Only one toast is shown. A wrong name takes precedence over an empty snowpark field,
            // that over an empty funslope field, and that over an empty kidslope field.
            if (installationWrong) {
                Toast.makeText(FormularWebViewGUI.context, R.string.mandatory_field_error_wrong_name, Toast.LENGTH_SHORT).show();
            } else if (current_question.contains("snowparks")) {
                Toast.makeText(FormularWebViewGUI.context, R.string.mandatory_field_error_snowpark, Toast.LENGTH_SHORT).show();
            } else if (current_question.contains("funslopes")) {
                Toast.makeText(FormularWebViewGUI.context, R.string.mandatory_field_error_funslope, Toast.LENGTH_SHORT).show();
            } else if (current_question.contains("kidslopes")) {
                Toast.makeText(FormularWebViewGUI.context, R.string.mandatory_field_error_kidslope, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Asks before leaving; "yes" finishes the activity without saving, and "no" leaves the form
     * open.
     */
    @JavascriptInterface
    public void closeActivity() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        activity.finish();
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(FormularWebViewGUI.context);

        builder.setMessage(R.string.formular_verlassen_ohne_speichern)
                .setPositiveButton(R.string.ja, dialogClickListener)
                .setNegativeButton(R.string.nein, dialogClickListener)
                .show();
    }

    /**
     * Shows page-supplied text as a long toast using the application context and also writes it to
     * the log.
     */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(activity.getApplicationContext(), toast, Toast.LENGTH_LONG).show();

        Log.d("TOAST", toast);
    }

    /**
     * Reports whether a question already has a comment or an image, so the page can mark its
     * comment button.
     */
    @JavascriptInterface
    public boolean isCommentAdded(String name) {

        // Only the part before "=" is used, so "q7=yes" looks up "q7".
        String[] question_elements = name.split("=");

        // Questions are matched by name and by FormularWebViewGUI.datumOfCreation, which ties them
        // to the form currently open.
        ArrayList<Question> questionsByName = FirstPageGUI.database.getQuestionByName(question_elements[0], FormularWebViewGUI.datumOfCreation);

        boolean commentAdded = false;

        // Returns true as soon as any match has a non-null comment or image; with no matches the
        // result is false.
        for (int i = 0; i < questionsByName.size(); i++) {

            if (questionsByName.get(i).getQuestion_kommentar() != null) {
                commentAdded = true;
                break;
            } else if (questionsByName.get(i).getImage() != null) {
                commentAdded = true;
                break;
            }
        }
        return commentAdded;

    }
}
