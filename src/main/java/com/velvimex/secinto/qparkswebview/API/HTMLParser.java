/*
 * Fills a stored HTML form with submitted values and marks its mandatory fields, then shows the
 * result in a shared web view. doInBackground splits an "&"-joined query string into key=value
 * pairs and applies them with jsoup to FormularWebViewGUI.currentHtml. It then appends "*" to the
 * labels of mandatory fields. onPostExecute dismisses the progress dialog and shows either a toast
 * or a dialog listing the open mandatory fields from FormularWebViewGUI.current_qa, and then loads
 * the HTML. Static state it reads from FormularWebViewGUI: context, currentHtml, current_qa,
 * qa_type and webView.
 */
package com.velvimex.secinto.qparkswebview.API;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HTMLParser extends AsyncTask<String, String, String> {


    ProgressDialog pd;

    protected void onPreExecute(){
        pd =  ProgressDialog.show(FormularWebViewGUI.context, "", FormularWebViewGUI.context.getString(R.string.wird_geöffnet), false);
    }

    /**
     * String.split treats sign as a regex; "&" and "=" have no special meaning there. Trailing
     * empty parts are dropped, so "note=" gives ["note"] with length 1.
     */
    public static String[] split_params(String param, String sign){
        return param.split(sign);
    }

    public static Elements getElemByTag(Document doc , String tag){
        return doc.getElementsByTag(tag);
    }

    //parsing the html while changing new Values
    public static String parse_html(String html, String[] values) {


        Document doc = Jsoup.parse(html);
        Elements inputelements = getElemByTag(doc, "input");
        Elements textAreaElements = getElemByTag(doc, "textarea");
        Elements select = getElemByTag(doc, "select");

        for (int index = 0; index < values.length; index++) {
            // Splitting happens before decoding, so an encoded "=" (%3D) stays inside the value. A
            // raw second "=", as in "k=a=b", gives three parts, and that pair is skipped by the
            // length check below.
            String[] splitElemAndValue = split_params(values[index], "=");

            if(splitElemAndValue.length > 1){
                // Jeder Wert ist URL-kodiert und wird hier genau einmal dekodiert.
                String correct_value = "";
                try {
                    // Example: "a%20b+c" decodes to "a b c", because URLDecoder turns "+" into a
                    // space. If the encoding is unsupported, the value becomes "".
                    correct_value = URLDecoder
                            .decode(splitElemAndValue[1], Configuration.web_view_content_encoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                splitElemAndValue[1] = correct_value;
            }
            if(splitElemAndValue.length == 2){
                // InputElements Loop
                for (Element inputElement : inputelements) {
                    // Radio inputs are matched on both name and value, and the match gets checked.
                    // Other radios in the group keep their existing checked attribute.
                    if (inputElement.attr("type").equals("radio")) {
                        if ((inputElement.attr("name").equals(splitElemAndValue[0].trim())) && (inputElement.attr("value").equals(splitElemAndValue[1].trim()))) {
                            inputElement.attr("checked", "checked");
                        }
                    } else if (inputElement.attr("class").equals("form-control")) {
                        // Ändern den alten Wert mit den neuen Wert , wo der name = ...
                        if ((inputElement.attr("name").equals(splitElemAndValue[0].trim()))) {
                            inputElement.attr("value", splitElemAndValue[1].trim());
                        }
                    } else if ((inputElement.attr("id").equals("qqc_date")) && (inputElement.attr("name").equals(splitElemAndValue[0].trim()))) {
                        inputElement.attr("value", splitElemAndValue[1].trim());
                    }
                }
                // TextAreaElements Loop
                for (Element textAreaElement : textAreaElements) {
                    if (textAreaElement.attr("name").equals(splitElemAndValue[0].trim())) { // splitElemAndValue = key=value
                        // Unlike the input branches, the textarea text is set untrimmed.
                        textAreaElement.text(splitElemAndValue[1]);
                    }
                }
                // SelectElemnets/Dropdown Loop
                for (Element sel : select) {
                    if (sel.attr("name").equals(splitElemAndValue[0].trim())) {
                        Elements option = sel.getElementsByTag("option");
                        for (Element opt : option) {
                            // Only the option whose value equals the trimmed value gets selected.
                            // Options that were already selected are left as they are.
                            if (opt.attr("value").equals(splitElemAndValue[1].trim())) {
                                opt.attr("selected", "selected");
                            }
                        }
                    }
                }
            }
        }

        // The document is serialized before the mandatory-label star pass runs, because that pass
        // works on raw HTML text.
        return changePflichtfelderCursiveAndAddStar(doc.toString(),false);
    }




    @Override
    protected String doInBackground(String... params) {


        String html = FormularWebViewGUI.currentHtml;
        // params[0] is the whole query string, for example "qqc_name=Max&comment=hi".
        String[] split_params = split_params(params[0],"&");
        return parse_html(html, split_params);
    }


    protected void onPostExecute(String html) {
         pd.dismiss();
            // Wenn alle Pflicht Felder ausgefüllt sind dann Toast
        String[] pf = FormularWebViewGUI.current_qa.getPflichtFelder().split("\n");

        // "".split("\n") returns [""], so an empty mandatory-field string means every mandatory
        // field is filled.
        if(pf.length == 1 && pf[0].equals("")){
            Toast.makeText(FormularWebViewGUI.context, R.string.alle_pflichtFelder_ausgefüllt,Toast.LENGTH_SHORT).show();
        }
        else{
            // Else mit allen PflichtFelder als Dialog öffnen
            final ArrayList<String> alle_pflichtfelder = new ArrayList<String>();
            for(int pf_index = 0 ; pf_index < pf.length ; pf_index++){
                alle_pflichtfelder.add(pf[pf_index]);
            }

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(FormularWebViewGUI.context,R.layout.single_dialog_item);
            arrayAdapter.addAll(alle_pflichtfelder);
            AlertDialog.Builder builder = new AlertDialog.Builder(FormularWebViewGUI.context);
            // The OK button only closes the dialog. Tapping a list item does nothing, because its
            // listener is empty.
            builder.setPositiveButton(Configuration.ok_button, dialogClickListener);

            TextView content = new TextView(FormularWebViewGUI.context);
            content.setText(R.string.offene_pflichtfelder);
            content.setTextSize(40f);
            content.setTextColor(Color.rgb(86,240,252));
            content.setGravity(Gravity.CENTER);
            content.setTypeface(Utils.robotoFont);
            builder.setCustomTitle(content).setAdapter(arrayAdapter, new DialogInterface.OnClickListener()
            {
                public void onClick( DialogInterface dialog, int which )
                {}
            } );
            builder.show();
        }


        // Runs in both branches. Using assets_path as the base URL lets relative resources in the
        // form resolve against it.
        FormularWebViewGUI.webView.loadDataWithBaseURL(Configuration.assets_path, html , Configuration.web_view_content_type, Configuration.web_view_content_encoding, null);

    }



    public static String changePflichtfelderCursiveAndAddStar(String docHtml, boolean initial){

        ArrayList<String> mandatoryFields = Utils.getPflichtfelderNames(FormularWebViewGUI.qa_type);
        for(int elementIndex = 0 ; elementIndex < mandatoryFields.size(); ++elementIndex) {
            String currentElement = mandatoryFields.get(elementIndex);
                // Names starting with "qqc" are matched against a label for the field itself, and
                // all others against a label for "<name>_radio_group". Example: "qqc_name"
                // searches for <label for="qqc_name">.
                String searchElement = "<label for=\"" + mandatoryFields.get(elementIndex);
                if(currentElement.startsWith("qqc")){
                    searchElement  = searchElement + "\">";
                }
                else{
                    searchElement  = searchElement + "_radio_group\">";
                }
                // Only the first matching label for each name is changed.
                int start = docHtml.indexOf(searchElement);

                if (start > 0) {

                    // The star goes directly before the closing tag. For example, <label
                    // for="qqc_name">Name</label> becomes Name*</label>.
                    int end = docHtml.indexOf("</label>",start);
                String part1 = docHtml.substring(0, end);
                String part2 = docHtml.substring(end);
                // Wenn * schon da ist dann nicht hinzufügen
                if(!part1.endsWith("*")) {
                    docHtml = part1 + "*" + part2;
                }
            }
        }
        return docHtml;
    }
}
