package com.velvimex.secinto.qparkswebview.Synchronization;

import android.util.Base64;

import com.velvimex.secinto.qparkswebview.API.SendDataToServerAsyncTask;
import com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUI;
import com.velvimex.secinto.qparkswebview.GUIs.LoginGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Es sendet Daten an Server
 * ------------------------------------------------------
 */
public class SendDataToServer {

    /*ArrayList, das vorhandene Fragen beinhaltet*/
    public static ArrayList<Question> questions_to_send = new ArrayList<Question>();

    public static ModifiedQA qaToSave;

    /*Task, der die Wertepaare asynchron an den Server sendet*/
    public static SendDataToServerAsyncTask asyncTask;


    /**
     * asynchron
     * Es sendet die Qualitycontrol bezogenen Attribute und die zugehörigen Fragen-Kommentare
     * es erstellt eine Liste, in der die Wertepaare definiert sind
     * -----------------------------------------------------------------------------
     */
    public static void sendNameValuePairs(ModifiedQA qa) throws JSONException, UnsupportedEncodingException {
        asyncTask = new SendDataToServerAsyncTask();

        //Nur bei vorhandener Internetverbindung wird gesendet
        if (LoginGUI.haveNetworkConnection()) {
            // qaToSave changes only when a send actually starts. When offline nothing is sent and
            // the task only answers with its empty object, so that a caller waiting on it returns.
            qaToSave = qa;
            String serialized = qa.getSerialized();
            // The serialized form is a chain of "key=value" entries joined by "&", e.g.
            // "a=1&b=x%20y" gives two entries.
            String[] serializedArray = serialized.split("&");

            // The capacity covers the three fixed pairs plus one per form entry. The comment
            // triples added later grow the list beyond that.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(serializedArray.length + 3);
            nameValuePairs.add(new BasicNameValuePair(Configuration.app_action, Configuration.action_qc_save));
            nameValuePairs.add(new BasicNameValuePair(Configuration.action_user_id, String.valueOf(Utils.getCurrentUser().getUserId())));
            nameValuePairs.add(new BasicNameValuePair(Configuration.validation, Utils.getCurrentUser().getValidation()));

            String park_new_name = "";
            int park_id;
            for (int serializedIndex = 0; serializedIndex < serializedArray.length; serializedIndex++) {
                String[] serializedToSend = serializedArray[serializedIndex].split("=");
                // For snowpark, funslope or kidslope keys, the value is a URL-encoded park name, and the
                // server receives the park id instead. When no stored park has that name,
                // getParkIdByParkName returns -1 and -1 is sent.
                if (serializedToSend[0].equals(Configuration.qqc_type_snowparks) || serializedToSend[0].equals(Configuration.qqc_type_funslopes)
                        || serializedToSend[0].equals(Configuration.qqc_type_kidslopes)) {
                    // An empty park field ("key=") splits into the key alone and sends -1.
                    String park_name = serializedToSend.length > 1 ? serializedToSend[1] : "";
                    // Only the last park entry in the form is kept, and it decides the project id
                    // added after the loop. With no park entry the name stays empty.
                    park_new_name = URLDecoder.decode(park_name, Configuration.web_view_content_encoding);
                    park_id = Utils.getParkIdByParkName(park_new_name);
                    nameValuePairs.add(new BasicNameValuePair(serializedToSend[0], String.valueOf(park_id)));
                } else {
                    // split("=") drops trailing empty strings, so both "key" and "key=" arrive
                    // here as one element and are sent with an empty value.
                    if (serializedToSend.length == 1) {
                        nameValuePairs.add(new BasicNameValuePair(serializedToSend[0].replace("=", ""), ""));
                    } else {
                        nameValuePairs.add(new BasicNameValuePair(serializedToSend[0], URLDecoder.decode(serializedToSend[1], Configuration.web_view_content_encoding)));
                    }
                }
            }
            // The project id is 0 when none of the current user's projects has a park with this
            // name.
            nameValuePairs.add(new BasicNameValuePair(Configuration.qtime_projects, String.valueOf(Utils.getProjectIdByParkName(park_new_name))));

            // Comments are stored under the QA's creation date, which is the lookup key here
            // rather than its name.
            ArrayList<Question> questions = FirstPageGUI.database.getQuestionByQaName(qaToSave.getDatumOfCreation());
            // Kept for FirstPageGUI, which deletes them locally once the server confirms the save.
            questions_to_send = questions;
            ArrayList<String> question_names = Utils.getAllQuestionNames(questions);
            String title, comment, photo;
            for (int question_name_index = 0; question_name_index < question_names.size(); question_name_index++) {

                ArrayList<Question> questionForthisQuestion = Utils.questionComments(question_names.get(question_name_index),questions);
                String questionName = question_names.get(question_name_index);

                // The index restarts at 0 for each question name. Example: two comments on
                // question q1 give keys <qqc_comments>[q1][0][...] and <qqc_comments>[q1][1][...].
                for (int index = 0; index < questionForthisQuestion.size(); index++) {
                    title = questionForthisQuestion.get(index).getQuestion_title();
                    comment = questionForthisQuestion.get(index).getQuestion_kommentar();
                    // Without an image the photo field is still sent, as an empty string.
                    // Base64.DEFAULT wraps the output with line breaks.
                    photo = "";
                    if (questionForthisQuestion.get(index).getImage() != null) {
                        byte[] file = questionForthisQuestion.get(index).getImage();
                        photo = Base64.encodeToString(file, Base64.DEFAULT);
                    }
                    nameValuePairs.add(new BasicNameValuePair(Configuration.qqc_comments + "[" + questionName + "][" + index + "][title]", title));
                    nameValuePairs.add(new BasicNameValuePair(Configuration.qqc_comments + "[" + questionName + "][" + index + "][comment]", comment));
                    nameValuePairs.add(new BasicNameValuePair(Configuration.qqc_comments + "[" + questionName + "][" + index + "][photo]", photo));
                }
            }

            // A new task is created right before execute because an AsyncTask instance can be
            // executed only once.
            asyncTask = new SendDataToServerAsyncTask();
            asyncTask.execute(nameValuePairs);
        } else {
            asyncTask.execute(new ArrayList<NameValuePair>());
        }
    }

}
