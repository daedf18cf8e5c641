/*
 * Turns the login response into static state: the server's version, the user, the project and park
 * links, the form types with rewritten HTML, and the required fields of each form. parseJsonData
 * is the entry point. It resets the shared lists through resetLists, then reads the user, the
 * numbered "projects" entries, the forms "1" to "3" with their park lists, and the "validation"
 * arrays, in that order. The get*TagContent helpers turn a missing or wrongly typed key into -1,
 * false or null, which the later checks test for. updateHTML swaps the opening rows of each form's
 * HTML for one of the three templates held in the fields.
 */
package com.velvimex.secinto.qparkswebview.API;

import com.google.api.client.util.Strings;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.LastLoginDate;
import com.velvimex.secinto.qparkswebview.Objekte.Parks;
import com.velvimex.secinto.qparkswebview.Objekte.Pflichtfeld;
import com.velvimex.secinto.qparkswebview.Objekte.Project_Parks;
import com.velvimex.secinto.qparkswebview.Objekte.Projekt;
import com.velvimex.secinto.qparkswebview.Objekte.Types;
import com.velvimex.secinto.qparkswebview.Objekte.UserManagement;
import com.velvimex.secinto.qparkswebview.Objekte.User_Projects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Set on every parse, before the error check, and -1 when the response has no readable
     * "version".
     */
    public static int version = 0;
    /**
     * resetLists replaces each list rather than clearing it, so a reference to a list taken before
     * a parse keeps the old entries.
     */
    public static ArrayList<LastLoginDate> last_login_dates = new ArrayList<LastLoginDate>();
    public static ArrayList<UserManagement> users = new ArrayList<UserManagement>();
    /**
     * Assigned only when a parse passes the user check in parseJsonData. resetLists leaves it and
     * lld alone, so after an error response both still hold the earlier user.
     */
    public static UserManagement currentUser = null;
    public static LastLoginDate lld = null;
    public static ArrayList<Types> types = new ArrayList<>();
    public static ArrayList<Parks> all_parks = new ArrayList<>();
    public static ArrayList<User_Projects> user_projects_fks = new ArrayList<>();
    public static ArrayList<Project_Parks> project_parks = new ArrayList<>();
    public static ArrayList<Projekt> all_projects = new ArrayList<>();
    public static ArrayList<Pflichtfeld> pflicht_felder = new ArrayList<>();

    /**
     * Each template is two rows. The first has a label naming the type and a textarea named
     * qqc_type_ plus the type in lower case; the second is a "Datum" row with the qqc_date input.
     * updateHTML puts one of them where the form's first row was.
     */
    public static String replaceStartSnowparks = "<div class=\"row\">\n" +
            "  <div class=\"col-xs-4\" style=\"margin-left:10px;\">\n" +
            "    <div class=\"form-group\">\n" +
            "      <label for=\"qqp_general_condition_comment\">Snowparks*</label>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "  <div class=\"col-xs-4\">\n" +
            "    <div class=\"form-group\">\n" +
            "      <textarea class=\"form-control\" name=\"qqc_type_snowparks\" data-qc=\"type_autocomplete\"></textarea>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "</div>\n" +
            "<div class=\"row\">\n" +
            "  <div class=\"col-xs-4\" style=\"margin-left:10px;\">\n" +
            "    <div class=\"form-group\">\n" +
            "      <label for=\"qqc_date\">Datum</label>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "  <div class=\"col-xs-4\">\n" +
            "    <div class=\"input-group date\" data-ivas-input=\"true\" data-type=\"date_time\" data-input-for=\"qqc_date\">\n" +
            "      <input class=\"form-control\" id=\"qqc_date\" type=\"text\" name=\"qqc_date\" value=\"\" />\n" +
            "      <span class=\"input-group-addon\">\n" +
            "         <span class=\"glyphicon glyphicon-calendar\"/>\n" +
            "      </span>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "</div>";

    /**
     * Same layout as the snowparks template, chosen by updateHTML for type 2.
     */
    public static String replaceStartFunslopes = "<div class=\"row\">\n" +
            "  <div class=\"col-xs-4\" style=\"margin-left:10px;\">\n" +
            "    <div class=\"form-group\">\n" +
            "      <label for=\"qqp_general_condition_comment\">Funslopes*</label>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "  <div class=\"col-xs-4\">\n" +
            "    <div class=\"form-group\">\n" +
            "      <textarea class=\"form-control\" name=\"qqc_type_funslopes\" data-qc=\"type_autocomplete\"></textarea>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "</div>\n" +
            "<div class=\"row\">\n" +
            "  <div class=\"col-xs-4\" style=\"margin-left:10px;\">\n" +
            "    <div class=\"form-group\">\n" +
            "      <label for=\"qqc_date\">Datum</label>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "  <div class=\"col-xs-4\">\n" +
            "    <div class=\"input-group date\" data-ivas-input=\"true\" data-type=\"date_time\" data-input-for=\"qqc_date\">\n" +
            "      <input class=\"form-control\" id=\"qqc_date\" type=\"text\" name=\"qqc_date\" value=\"\" />\n" +
            "      <span class=\"input-group-addon\">\n" +
            "         <span class=\"glyphicon glyphicon-calendar\"/>\n" +
            "      </span>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "</div>";

    /**
     * Chosen for type 3; only the label and the textarea name differ from the other two templates.
     */
    public static String replaceStartKidslopes = "<div class=\"row\">\n" +
            "  <div class=\"col-xs-4\" style=\"margin-left:10px;\">\n" +
            "    <div class=\"form-group\">\n" +
            "      <label for=\"qqp_general_condition_comment\">Kidslopes*</label>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "  <div class=\"col-xs-4\">\n" +
            "    <div class=\"form-group\">\n" +
            "      <textarea class=\"form-control\" name=\"qqc_type_kidslopes\" data-qc=\"type_autocomplete\"></textarea>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "</div>\n" +
            "<div class=\"row\">\n" +
            "  <div class=\"col-xs-4\" style=\"margin-left:10px;\">\n" +
            "    <div class=\"form-group\">\n" +
            "      <label for=\"qqc_date\">Datum</label>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "  <div class=\"col-xs-4\">\n" +
            "    <div class=\"input-group date\" data-ivas-input=\"true\" data-type=\"date_time\" data-input-for=\"qqc_date\">\n" +
            "      <input class=\"form-control\" id=\"qqc_date\" type=\"text\" name=\"qqc_date\" value=\"\" />\n" +
            "      <span class=\"input-group-addon\">\n" +
            "         <span class=\"glyphicon glyphicon-calendar\"/>\n" +
            "      </span>\n" +
            "    </div>\n" +
            "  </div>\n" +
            "</div>";

    /**
     * Returns -1 when the key is missing or its value can't be read as an int, so a stored -1
     * can't be told from an absent key; parseJsonData treats -1 as "no id".
     */
    public static int getIntTagContent(JSONObject object, String tag) {
        int res = -1;
        try {
            res = object.getInt(tag);
        } catch (JSONException e) {
        }
        return res;
    }

    /**
     * A missing or non-boolean value gives false, so a response without "error" counts as a
     * success.
     */
    public static boolean getBoolTagContent(JSONObject object, String tag) {
        boolean res = false;
        try {
            res = object.getBoolean(tag);
        } catch (JSONException e) {
        }
        return res;
    }

    /**
     * Null stands for a missing key; callers guard with Strings.isNullOrEmpty, which also rejects
     * "".
     */
    public static String getTagContent(JSONObject object, String tag) {
        String res = null;
        try {
            res = object.getString(tag);
        } catch (JSONException e) {
        }
        return res;
    }

    /**
     * Null for a missing key or a value that isn't an object; parseJsonData checks for null before
     * reading nested entries.
     */
    public static JSONObject getJSONObject(JSONObject object, String tag) {
        JSONObject res = null;
        try {
            res = object.getJSONObject(tag);
        } catch (JSONException e) {
        }
        return res;
    }

    public static boolean checkIfJsonKeyExists(JSONObject jsonObject, String key) {
        return jsonObject.has(key);
    }

    /**
     * The lists are reset after the error flag is read but before branching, so an error response
     * leaves every list empty. A JSONException from a direct call (sme_id, a project element,
     * getJSONArray) aborts the rest, and lists filled before that point stay filled, but
     * usr_error_msg is then "true", so the login fails. A response without "projects",
     * "forms" or "validation" gives a user without them.
     */
    public static void parseJsonData(JSONObject obj) {
        try {
            version = getIntTagContent(obj, "version");
            // May be null. With no error flag and no user, only the lists are reset, and
            // usr_error_msg keeps its earlier value.
            JSONObject object = getJSONObject(obj, "user");

            Configuration.error = getBoolTagContent(obj, "error");

            resetLists();

            if (Configuration.error) {
                // The message is taken as text from the same "error" key that gave the flag.
                Configuration.usr_error_msg = getTagContent(obj, "error");
            } else if (object != null) {
                Configuration.usr_error_msg = "Anmeldung erfolgreich";
                int user_id = object.getInt("sme_id");
                String user_name = getTagContent(object, "sme_username");
                String first_name = getTagContent(object, "sme_name");
                String last_name = getTagContent(object, "sme_lastname");
                String user_validation = getTagContent(object, "validation");
                String date_of_last_login = getTagContent(object, "sme_date_lastlogin");
                // The date must match this pattern in the default time zone. A mismatching or
                // missing string (parsed as "null") throws ParseException, which is caught below,
                // and nothing after this line runs.
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date last_login_date = dt.parse(String.valueOf(date_of_last_login));

                JSONObject projectsJSONObject = getJSONObject(obj, "projects");
                // Projects, parks and the three park lists are JSON objects keyed "0", "1" and so
                // on. Each loop probes every index below this bound, so gaps are allowed, but keys
                // of 40000 or more, and keys that aren't numbers, are never read. With keys "0"
                // and "2", the loop adds two projects and skips index 1, yet still runs all 40000
                // rounds.
                int maxMessageSize = 40000;
                for (int projectPosition = 0; projectPosition < maxMessageSize; projectPosition++) {
                    // The null check sits inside the loop, so a missing "projects" object still
                    // costs the full run but adds nothing.
                    if (projectsJSONObject != null && projectsJSONObject.has(String.valueOf(projectPosition))) {
                        final JSONObject projectJSONObjectElem = projectsJSONObject.getJSONObject(String.valueOf(projectPosition));
                        // Unlike the parks below, a project without a readable qpr_id is not
                        // skipped; it is stored with id -1.
                        final int qpr_id = getIntTagContent(projectJSONObjectElem, "qpr_id");
                        final String qpr_title = getTagContent(projectJSONObjectElem, "qpr_title");

                        if (projectJSONObjectElem.has("parks")) {
                            JSONObject projectParksJSONObject = getJSONObject(projectJSONObjectElem, "parks");

                            if (projectParksJSONObject != null) {
                                for (int positionParks = 0; positionParks < maxMessageSize; positionParks++) {

                                    if (projectParksJSONObject.has(String.valueOf(positionParks))) {
                                        final JSONObject projectParkJSONObjectElem = getJSONObject(projectParksJSONObject, String.valueOf(positionParks));
                                        final int qpa_id = getIntTagContent(projectParkJSONObjectElem, "qpa_id");

                                        // Adds one link per park entry, keyed by the project's
                                        // qpr_id. A park id of -1 is kept too, and duplicates are
                                        // not removed.
                                        project_parks.add(new Project_Parks(qpr_id, qpa_id));
                                    }// if
                                }// for
                            }// if
                        }// if

                        // Each project found is added and linked to sme_id whether or not the user
                        // check below passes.
                        all_projects.add(new Projekt(qpr_id, qpr_title));
                        user_projects_fks.add(new User_Projects(qpr_id, user_id));
                    }// if
                }// for

                // The user and its login date are stored only if the id isn't -1 and all four
                // strings are non-empty. Otherwise users and last_login_dates stay empty while
                // currentUser keeps its earlier value.
                if (user_id != -1 && !Strings.isNullOrEmpty(user_name) && !Strings.isNullOrEmpty(first_name) && !Strings.isNullOrEmpty(last_name) && !Strings.isNullOrEmpty(user_validation)) {
                    lld = new LastLoginDate(user_id, last_login_date);
                    currentUser = new UserManagement(user_id, user_name, first_name, last_name, 0, user_validation);
                    users.add(currentUser);
                    last_login_dates.add(lld);
                }

                //////////////////////////////////////////////// FORMULARE

                JSONObject formsObj = getJSONObject(obj, "forms");

                // The forms object holds the HTML of each type under "1", "2" and "3". A type's
                // park list is read only if its form is present, so parks without a form are
                // ignored.
                if (formsObj != null && formsObj.has("1")) {
                    String snowparksHTML = getTagContent(formsObj, "1");
                    String all_html = updateHTML(snowparksHTML, 1);
                    Types snowTyp = new Types(1, "Snowparks", all_html);
                    types.add(snowTyp);

                    JSONObject snowparksJSONObject = getJSONObject(obj, "snowparks");

                    if (snowparksJSONObject != null) {

                        for (int position = 0; position < maxMessageSize; position++) {
                            if (snowparksJSONObject.has(String.valueOf(position))) {
                                final JSONObject snowparkJSONObjectElem = getJSONObject(snowparksJSONObject, String.valueOf(position));
                                final int qpa_id = getIntTagContent(snowparkJSONObjectElem, "qpa_id");
                                final String qpa_title = getTagContent(snowparkJSONObjectElem, "qpa_title");

                                // Entries without a qpa_id or with an empty title are dropped; the
                                // third Parks argument is the type id of the form.
                                if (qpa_id != -1 && !Strings.isNullOrEmpty(qpa_title)) {
                                    all_parks.add(new Parks(qpa_id, qpa_title, 1));
                                }
                            }// if
                        }// for
                    }// if hauptobjekt
                }// if

                // Funslopes follow the same steps as snowparks, with type id 2 and the "funslopes"
                // list.
                if (formsObj != null && formsObj.has("2")) {
                    String funslopeshtml = getTagContent(formsObj, "2");
                    String all_html = updateHTML(funslopeshtml, 2);
                    Types funslopeTyp = new Types(2, "Funslopes", all_html);
                    types.add(funslopeTyp);

                    JSONObject funslopeJSONObject = getJSONObject(obj, "funslopes");
                    if (funslopeJSONObject != null) {

                        for (int position = 0; position < maxMessageSize; position++) {
                            if (funslopeJSONObject.has(String.valueOf(position))) {
                                final JSONObject funslopeJSONObjectElem = getJSONObject(funslopeJSONObject, String.valueOf(position));
                                final int qpa_id = getIntTagContent(funslopeJSONObjectElem, "qpa_id");
                                final String qpa_title = getTagContent(funslopeJSONObjectElem, "qpa_title");

                                if (qpa_id != -1 && !Strings.isNullOrEmpty(qpa_title)) {
                                    all_parks.add(new Parks(qpa_id, qpa_title, 2));
                                }
                            }// if
                        }// for
                    }// if hauptobjekt
                }// if

                // Kidslopes use type id 3 and the "kidslopes" list. types ends with at most one
                // entry per type, in the order 1, 2, 3.
                if (formsObj != null && formsObj.has("3")) {
                    String kidslopeshtml = getTagContent(formsObj, "3");
                    String all_html = updateHTML(kidslopeshtml, 3);
                    Types kidslopeTyp = new Types(3, "Kidslopes", all_html);
                    types.add(kidslopeTyp);

                    JSONObject kidslopeJSONObject = getJSONObject(obj, "kidslopes");
                    if (kidslopeJSONObject != null) {

                        for (int position = 0; position < maxMessageSize; position++) {
                            if (kidslopeJSONObject.has(String.valueOf(position))) {

                                final JSONObject kidslopesJSONObjectElem = getJSONObject(kidslopeJSONObject, String.valueOf(position));
                                final int qpa_id = getIntTagContent(kidslopesJSONObjectElem, "qpa_id");
                                final String qpa_title = getTagContent(kidslopesJSONObjectElem, "qpa_title");

                                if (qpa_id != -1 && !Strings.isNullOrEmpty(qpa_title)) {
                                    all_parks.add(new Parks(qpa_id, qpa_title, 3));
                                }
                            }// if
                        }// for
                    }// if hauptobjekt
                }// if

                // Required fields come as one array per type under "validation". For example,
                // {"1":[{"field":"a"}]} gives one Pflichtfeld named "a" for type 1.
                JSONObject pflichtfeldObj = getJSONObject(obj, "validation");
                // pflichtfelder ausspeichern von 1 - 3 weil wir nur 3 formstypen haben
                // datenquelle eine json data structur mit einer for schleife auf die json bausteinen auslesen

                for (int k = 1; k <= 3; k++) {
                    if (pflichtfeldObj != null && pflichtfeldObj.has(String.valueOf(k))) {
                        JSONArray pflichtfeldJsonArr = pflichtfeldObj.getJSONArray(String.valueOf(k));
                        for (int p = 0; p < pflichtfeldJsonArr.length(); p++) {
                            // An element that isn't an object throws JSONException and ends the
                            // parse here, keeping the fields already added.
                            JSONObject pflichtfeldElem = pflichtfeldJsonArr.getJSONObject(p);
                            String pfeld_name = getTagContent(pflichtfeldElem, "field");
                            // Elements without a "field" string are skipped without stopping the
                            // loop.
                            if (!Strings.isNullOrEmpty(pfeld_name)) {

                                Pflichtfeld pflichtfeld = new Pflichtfeld(pfeld_name, k);
                                pflicht_felder.add(pflichtfeld);

                            }
                        }// for
                    }// if
                }// for
            }// if
        } catch (JSONException e) {
            // A response that cannot be read whole reads as a failed login, like an error response.
            Configuration.usr_error_msg = "true";
            e.printStackTrace();
        } catch (ParseException e) {
            // A date that doesn't match the pattern lands here before any project, user, type,
            // park or required field of this response has been added, so every list stays empty.
            Configuration.usr_error_msg = "true";
            e.printStackTrace();
        }
    }// function

    /**
     * Replaces everything from the first row div up to the second one with the type's template.
     * For "<form><div class=\"row\">A</div><div class=\"row\">B</div></form>", pos1 is 6 and pos2
     * is 30, which gives "<form>" + template + "\n" + "<div class=\"row\">B</div></form>". If
     * there is only one marker, or the first sits at index 0, the HTML comes back unchanged.
     */
    public static String updateHTML(String html, int nameToken) {
        String res = html;
        String replaceStr;

        // Tokens 2 and 3 pick their own templates; any other token, 1 included, falls back to
        // snowparks.
        if(nameToken == 2){
            replaceStr = replaceStartFunslopes;

        }else if(nameToken == 3){
            replaceStr = replaceStartKidslopes;

        }else{
            replaceStr = replaceStartSnowparks;
        }

        int pos1 = html.indexOf("<div class=\"row\">");
        // The test is pos1 > 0, not >= 0, so HTML that starts with the marker is left as it is.
        if (pos1 > 0)
        {
            int pos2 = html.indexOf("<div class=\"row\">", pos1 + 1);
            if (pos2 > 0)
            {
                String tok1 = html.substring(0, pos1);
                String tok2 = html.substring(pos2);

                // Text before the first row and from the second row on is kept; the content of the
                // first row is dropped.
                res = tok1 + replaceStr + "\n" + tok2;

            }
        }
        return res;
    }

    /**
     * version, currentUser and lld are not reset here.
     */
    public static void resetLists(){
        last_login_dates = new ArrayList<LastLoginDate>();
        users = new ArrayList<UserManagement>();
        types = new ArrayList<>();
        all_parks = new ArrayList<>();
        user_projects_fks = new ArrayList<>();
        project_parks = new ArrayList<>();
        all_projects = new ArrayList<>();
        pflicht_felder = new ArrayList<>();

    }

}// class
