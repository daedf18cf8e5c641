/*
 * Static helpers that read and write the local database held in FirstPageGUI.database, most of
 * them limited to the user whose name is in LoginGUI.username, plus helpers for menu fonts, form
 * checks, password hashing and day differences. Nearly every per-user lookup first calls
 * getCurrentUser, which scans all stored users. It then queries that user's projects or parks and
 * walks the results linearly. Lookups from name to id fall back to 0 or -1 when nothing matches.
 * updateDatabase copies the static lists of JSONParser into the database, so those lists must be
 * filled first. The font field is created when the class is first used, so LoginGUI.context must
 * already be set by then.
 */
package com.velvimex.secinto.qparkswebview.Utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;

import com.velvimex.secinto.qparkswebview.API.JSONParser;
import com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUI;
import com.velvimex.secinto.qparkswebview.GUIs.LoginGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.LastLoginDate;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.Objekte.Parks;
import com.velvimex.secinto.qparkswebview.Objekte.Pflichtfeld;
import com.velvimex.secinto.qparkswebview.Objekte.Project_Parks;
import com.velvimex.secinto.qparkswebview.Objekte.Projekt;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.Objekte.Types;
import com.velvimex.secinto.qparkswebview.Objekte.UserManagement;
import com.velvimex.secinto.qparkswebview.Objekte.User_Projects;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONObject;

/**
 * In dieser Klasse werden nur die allgemeine Methoden gespeichert
 * -------------------------------------------
 */
public class Utils {

    /**
     * Loaded from the app assets once, when the class is initialised; a null LoginGUI.context at
     * that moment makes class initialisation fail, and every later use of Utils fails with it.
     */
    final public static Typeface robotoFont = Typeface.createFromAsset(LoginGUI.context.getAssets(), Configuration.font_type);

    /**
     * Untergebrauch für alle Menu buttons
     * --------------------------------------------------------------------
     */
    public static void applyFontToMenuItem(MenuItem mi) {
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length; INCLUSIVE_INCLUSIVE also gives
        // the font to text later inserted at either end.
        mNewTitle.setSpan(new CustomTypefaceSpan("", robotoFont), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /*Es setzt die Schrift für alle Menüeinträge*/
    public static void updateFontOfMenuItems(Menu m) {
        // Only the items directly in this menu are visited; items of submenus are not reached by
        // this loop.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            applyFontToMenuItem(mi);
        }
    }

    /**
     * Es liefert der Userda den der sich zurzeit angemeldet hat
     * -----------------------------------------------------------------------------------------
     */
    public static UserManagement getCurrentUser() {
        // When no stored user has the logged-in name, an empty UserManagement is returned rather
        // than null. The loop does not stop at a match, so with duplicate names the last one wins.
        UserManagement current_user = new UserManagement();
        ArrayList<UserManagement> users = FirstPageGUI.database.getAllUsers();

        for (UserManagement user : users) {
            if (user.getUserName().equals(LoginGUI.username)) {
                current_user = user;
            }
        }
        return current_user;
    }

    /**
     * Es liefert die Namen von allen QAs
     * --------------------------------------------------------------------------------------------
     */
    public static ArrayList<String> getAllQaNames() {
        ArrayList<String> qa_names = new ArrayList<>();
        // Only the QAs stored for the current user's id are listed, in the order the database
        // returns them.
        ArrayList<ModifiedQA> all_qas = FirstPageGUI.database.getQaforCertainUser(Utils.getCurrentUser().getUserId());

        for (ModifiedQA mod_qa : all_qas) {
            qa_names.add(mod_qa.getName());
        }
        return qa_names;
    }

    /**
     * Via Name nimmt er das QA zurück
     * ---------------------------------------------
     */
    public static ModifiedQA getQabyName(String qa_name) {
        // Stays null when no QA of the current user has the given name, so callers must check for
        // null. With duplicate names the last match in the list is returned.
        ModifiedQA qa = null;

        ArrayList<ModifiedQA> all_qas = FirstPageGUI.database.getQaforCertainUser(Utils.getCurrentUser().getUserId());

        for (ModifiedQA current_qa : all_qas) {
            if (current_qa.getName().equals(qa_name)) {
                qa = current_qa;
            }
        }
        return qa;
    }

    /**
     * Um das Auswahllisten für User-Namen im GUI anzuzeigen wurde diese Methode geschrieben
     * -------------------------------------------------------------------------------------------------------------------------------
     */
    public static ArrayList<String> getAllUserNamesFromDB(ArrayList<UserManagement> users) {
        // The order of the names follows the given list, and duplicates are kept.
        ArrayList<String> usernames = new ArrayList<String>();

        for (UserManagement user : users) {
            usernames.add(user.getUserName());
        }
        return usernames;
    }

    /**
     * Es holt alle Projektids
     * ---------------------------------------
     */
    public static ArrayList<Integer> getAllProjectIDsFromDB(ArrayList<Projekt> projekte) {
        // The result keeps the input order, so index i belongs to projekte.get(i).
        ArrayList<Integer> projektIDs = new ArrayList<Integer>();
        for (Projekt projekt : projekte) {
            projektIDs.add(projekt.getProjekt_id());
        }
        return projektIDs;
    }

    /**
     * Es holt aller Parkids
     * ---------------------------------------
     */
    public static ArrayList<Integer> getAllParkIDsFromDB(ArrayList<Parks> parks) {
        ArrayList<Integer> parkIDs = new ArrayList<Integer>();
        for (Parks park : parks) {
            parkIDs.add(park.getPark_id());
        }
        return parkIDs;
    }

    /**
     * Es holt alle TypIDs
     * --------------------------------
     */
    public static ArrayList<Integer> getAllTypeIDsFromDB(ArrayList<Types> types) {
        ArrayList<Integer> typeIDs = new ArrayList<Integer>();
        for (Types type : types) {
            typeIDs.add(type.getType_id());
        }
        return typeIDs;
    }

    /**
     * Es holt alle type namen
     * -------------------------------------
     */
    public static ArrayList<String> getAllTypeNames(ArrayList<Types> all_types) {
        ArrayList<String> typeNames = new ArrayList<>();
        for (Types type : all_types) {
            typeNames.add(type.getType_name());
        }
        return typeNames;
    }

    /**
     * Es wird wenn neue Anmeldung statt findet es updated eine nueue datenbank
     * und bei alten anmeldung wird die alte datenbank updated
     * ---------------------------------------------------------------------------------------------------------------
     */
    public static void updateDatabase(ArrayList<String> all_usernames) {
        // The login name decides the branch. An unknown user gets their user and last-login rows
        // created. For projects, parks, types and project-park pairs, only those whose ids are not
        // yet stored are created.
        FirstPageGUI.database.checkTables();
        if (!all_usernames.contains(LoginGUI.username)) {
            for (UserManagement user : JSONParser.users) {
                FirstPageGUI.database.createUser(user);
            }

            for (LastLoginDate lld : JSONParser.last_login_dates) {
                FirstPageGUI.database.createLastLoginDate(lld);
            }

            // The stored ids are read once, before the loop, so the check skips only rows that
            // already existed before this call.
            ArrayList<Integer> projektIDs = Utils.getAllProjectIDsFromDB(FirstPageGUI.database.getProjects());
            for (Projekt projekt : JSONParser.all_projects) {
                if (!projektIDs.contains(projekt.getProjekt_id())) {
                    FirstPageGUI.database.createProject(projekt);
                }
            }
            ArrayList<Integer> parkIDs = Utils.getAllParkIDsFromDB(FirstPageGUI.database.getAllParks());
            for (Parks park : JSONParser.all_parks) {
                if (!parkIDs.contains(park.getPark_id())) {
                    FirstPageGUI.database.createPark(park);
                }
            }
            ArrayList<Integer> typeIDs = Utils.getAllTypeIDsFromDB(FirstPageGUI.database.getAllTypes());
            for (Types type : JSONParser.types) {
                if (!typeIDs.contains(type.getType_id())) {
                    FirstPageGUI.database.createType(type);
                }
            }
            // User-project links are inserted without any check against rows already stored.
            for (User_Projects up : JSONParser.user_projects_fks) {
                FirstPageGUI.database.createUserProjekt(up);
            }
            // A pair counts as present only when both its project id and its park id match a
            // stored pair; each incoming pair is checked against every stored pair.
            ArrayList<Project_Parks> all_pp = FirstPageGUI.database.getAllProjectParks();
            for (Project_Parks pp : JSONParser.project_parks) {
                boolean found = false;
                for (Project_Parks pp2 : all_pp) {
                    if (pp.getProject_id() == pp2.getProject_id() && pp.getPark_id() == pp2.getPark_id()) {
                        found = true;
                    }
                }
                if (!found) {
                    FirstPageGUI.database.createProjektParks(pp);
                }
            }
        } else {
            //Wenn die anmeldung vom alten user kommt
            FirstPageGUI.database.clearBeforeUpdate(Utils.getCurrentUser().getUserId());
            // In this branch types are inserted without the id check used for new users. This runs
            // right after clearBeforeUpdate for the current user's id.
            for (Types type : JSONParser.types) {
                FirstPageGUI.database.createType(type);
            }

            ArrayList<Integer> projektIDs = Utils.getAllProjectIDsFromDB(FirstPageGUI.database.getProjects());
            for (Projekt projekt : JSONParser.all_projects) {
                if (!projektIDs.contains(projekt.getProjekt_id())) {
                    FirstPageGUI.database.createProject(projekt);
                }
            }

            ArrayList<Integer> parkIDs = Utils.getAllParkIDsFromDB(FirstPageGUI.database.getAllParks());
            for (Parks park : JSONParser.all_parks) {
                if (!parkIDs.contains(park.getPark_id())) {
                    FirstPageGUI.database.createPark(park);
                }
            }
            // Same pair check as for a new user, but the inner scan stops at the first match.
            ArrayList<Project_Parks> all_pp = FirstPageGUI.database.getAllProjectParks();
            for (Project_Parks pp : JSONParser.project_parks) {
                boolean found = false;
                for (Project_Parks pp2 : all_pp) {
                    if (pp.getProject_id() == pp2.getProject_id() && pp.getPark_id() == pp2.getPark_id()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    FirstPageGUI.database.createProjektParks(pp);
                }
            }

            for (User_Projects up : JSONParser.user_projects_fks) {
                FirstPageGUI.database.createUserProjekt(up);
            }
        }
    }

    /**
     * Es holt alle Pflichtfelder aus der Datenbank
     * anschliessend bekommt man die pflichtfeld namen
     * -------------------------------------------------------------------------------------------------------------------------
     */
    public static ArrayList<String> getPflichtfelderNames(int pflichtfeld_type) {
        // Keeps the names of only those fields whose id equals the argument; an id that no field
        // has gives an empty list.
        ArrayList<Pflichtfeld> alle_pflichtfelder = FirstPageGUI.database.getAllPflichtFelder();
        ArrayList<String> pflichtfelder_name = new ArrayList<String>();

        for (Pflichtfeld pf : alle_pflichtfelder) {
            if (pf.getId() == pflichtfeld_type) {
                pflichtfelder_name.add(pf.getName());
            }
        }
        return pflichtfelder_name;
    }

    /**
     * Es zeigt alle projektnamen für bestimmten User
     * -------------------------------------------------------
     */
    public static ArrayList<String> getProjectNames() {
        ArrayList<String> all_project_names = new ArrayList<String>();
        ArrayList<Projekt> all_projects = FirstPageGUI.database.getProjektforCertainUser(Utils.getCurrentUser().getUserId());

        for (Projekt projekt : all_projects) {
            all_project_names.add(projekt.getProjekt_name());
        }
        return all_project_names;
    }

    /**
     * Es zeigt alle park namen fuer bestimmten User an
     * --------------------------------------------------------
     */
    public static String availableTags(String type_name) {
        // Builds a JavaScript array literal with a trailing semicolon. Example: parks A and B give
        // ["A",\n"B"]; and no parks give [];. Names are quoted as JSON strings, so a quote,
        // backslash or "</script>" in a name stays text.
        ArrayList<String> parks = getallParksForCertainUser(type_name);
        // Built by string concatenation, one quoted name per park.
        String single_park = "";

        for (int park_index = 0; park_index < parks.size(); park_index++) {
            // True for every index but the last, so only the final name goes without the comma and
            // line break.
            if (parks.size() - park_index != 1) {
                single_park += JSONObject.quote(parks.get(park_index)) + ",\n";
            } else {
                single_park += JSONObject.quote(parks.get(park_index));
            }
        }
        return "[" + single_park + "];";
    }

    /**
     * Im GUI bekommt man als anzeige der Projektnamen aber wenn man ein Requet sendet brauch man projektids
     * fuer bestimmten User
     * --------------------------------------------------------------------------------------------
     */
    public static int getProjectIdByProjectName(String project_name){
        // Returns 0 when no project of the current user has this name; with duplicate names the
        // last match in the list wins.
        int project_id = 0;
        ArrayList<Projekt> all_projects  = FirstPageGUI.database.getProjektforCertainUser(Utils.getCurrentUser().getUserId());

        for (Projekt projekt : all_projects){
            if (projekt.getProjekt_name().equals(project_name)) {
                project_id = projekt.getProjekt_id();
            }
        }
        return project_id;
    }

    /**
     * Es liefert alle parks für bestimmten User
     * -----------------------------------------------------------
     */
    public static ArrayList<String> getallParksForCertainUser(String type_name) {
        ArrayList<Projekt> all_projects = FirstPageGUI.database.getProjektforCertainUser(Utils.getCurrentUser().getUserId());
        String single_park_name;
        ArrayList<Parks> projekt_parks;
        ArrayList<String> all_parks = new ArrayList<>();
        // The type name is resolved once. An unknown name gives 0, so only parks whose type is 0
        // would match.
        int type_id = Utils.getTypeIdByName(type_name);
        for (Projekt projekt : all_projects) {

            // A park that belongs to several of the user's projects is added once per project, so
            // the list can hold duplicates.
            projekt_parks = FirstPageGUI.database.getParksForCertainProjekt(projekt.getProjekt_id());

            for (Parks park : projekt_parks) {
                if (park.getPark_type() == type_id) {
                    single_park_name = park.getPark_name();
                    all_parks.add(single_park_name);
                }
            }
        }
        return all_parks;
    }

    /**
     * Um die projekt_id mit dem hilfe vom Park namen zu bestimmen wurde diese Methode geschrieben
     * ---------------------------------------------------------------------------------------------------------------------
     */
    public static int getProjectIdByParkName(String park_name){
        ArrayList<Parks> projekt_parks;
        // Stays 0 if no park of the user's projects has the name. If the name occurs in several
        // projects, the last project in the list wins. SendDataToServer sends this value as the
        // project id of a saved QA.
        int project_id = 0;
        ArrayList<Projekt> all_projects = FirstPageGUI.database.getProjektforCertainUser(Utils.getCurrentUser().getUserId());
        for (Projekt projekt : all_projects) {
            projekt_parks = FirstPageGUI.database.getParksForCertainProjekt(projekt.getProjekt_id());

            for (Parks park : projekt_parks) {
                if (park.getPark_name().equals(park_name)) {
                    project_id = projekt.getProjekt_id();
                }
            }
        }
        return project_id;
    }

    /**
     * Um die type id mit dem hilfe vom Type namen zu bestimmen wurde diese Methde geschrieben
     * ----------------------------------------------------------------------------------------------------------------------------------------
     */
    public static int getTypeIdByName(String type_name) {
        ArrayList<Types> all_types = FirstPageGUI.database.getAllTypes();
        // 0 is returned for an unknown type name; with duplicate names the last match wins.
        int type_id = 0;
        for (Types type : all_types) {
            if (type.getType_name().equals(type_name)) {
                type_id = type.getType_id();
            }
        }
        return type_id;
    }

    /**
     * this method returns all distinct question names
     * ---------------------------------------------------------------
     */
    public static ArrayList<String> getAllQuestionNames(ArrayList<Question> questions) {
        // Keeps the order of first appearance. For example, questions named a, b, a give [a, b].
        // SendDataToServer pairs this with questionComments to group the comments under each name.
        ArrayList<String> all_question_names = new ArrayList<>();
        for (Question question : questions) {
            if (!all_question_names.contains(question.getQuestion_name())) {
                all_question_names.add(question.getQuestion_name());
            }
        }
        return all_question_names;
    }


    /**
     * Es liefert alle Fragen (Kommentare) mit dem gegebenen Fragenamen
     */
    public static ArrayList<Question> questionComments(String question_name, ArrayList<Question> questions) {
        // Matches by exact, case-sensitive equality of the name; the result keeps the order of the
        // input list.
        ArrayList<Question> questionsToReturn = new ArrayList<>();
        for (Question question : questions) {
            if (question.getQuestion_name().equals(question_name)) {
                questionsToReturn.add(question);
            }
        }
        return questionsToReturn;
    }

    /**
     * Es liefert der projektname mit Projekt id
     *--------------------------------------------------------------------------------------------------------------------------
     */
    public static String getProjectNameByID(int project_id) {
        String projekt_name;
        ArrayList<Projekt> all_projects = FirstPageGUI.database.getProjektforCertainUser(Utils.getCurrentUser().getUserId());
        // Unlike the name lookups above, this returns at the first match; an id that is not among
        // the user's projects gives an empty string.
        for (Projekt projekt : all_projects) {
            if (projekt.getProjekt_id() == project_id) {
                projekt_name = projekt.getProjekt_name();
                return projekt_name;
            }
        }
        return "";
    }

    /**
     * es liefert Parkid mit parkname
     * ------------------------------------------------------------------------------------------------------
     */
    public static int getParkIdByParkName(String park_name) {
        // Searches all stored parks, not only the current user's, and returns the first match. -1
        // means no park has that name; SendDataToServer then sends -1 as the park id.
        ArrayList<Parks> all_parks = FirstPageGUI.database.getAllParks();

        for (Parks park : all_parks) {
            if (park.getPark_name().equals(park_name)) {
                return park.getPark_id();
            }
        }
        return -1;
    }

    /**
     * Es überprüft, welche Pflichtfelder in den serialisierten Daten fehlen oder leer sind
     * -----------------------------------------------------------------------------------------------------------------------------
     */
    public static ArrayList<String> checkAllMandatoryFields(ArrayList<String> validation, String serialized) {
        ArrayList<String> missingFields = new ArrayList<String>();
        // This removes the entry from the caller's own list, so the list is changed after the
        // call.
        validation.remove("sys_members");
        //run through the mandatory fields

        int serialized_counter;
        for (String current_field : validation) {
            //aufgrund der curent_feild wird es splittet ob der user es angaben hat oder nicht
            String[] serializedArray = serialized.split("&");
            serialized_counter = 0;
            for (int serializedIndex = 0; serializedIndex < serializedArray.length; serializedIndex++) {
                // String.split drops trailing empty parts, so "key=" gives just ["key"] and is
                // caught by the length check below.
                String current_serialized[] = serializedArray[serializedIndex].split("=");
                // A field is reported if its key is present with an empty value, or if no part of
                // the data has its key. Example: data "a=1&b=" with fields a, b and d reports b,
                // from the length check, and d, since the counter reaches 2 out of 2 parts.
                if (current_field.equals(current_serialized[0])) {
                    if (current_serialized.length > 1) {
                        if (current_serialized[1].equals("")) {
                            missingFields.add(current_field);
                        }
                    } else {
                        missingFields.add(current_field);
                    }
                } else {
                    serialized_counter++;
                }
            }
            // An empty data string splits into one empty part, so every field is reported as
            // missing.
            if (serialized_counter == serializedArray.length) {
                missingFields.add(current_field);
            }
        }
        return missingFields;
    }

    /**beenden button um den Prozess zu killen
     * -------------------------------------------------------------------------------------
     */
    public static void quit() {
        // Ends the whole app process at once; nothing is saved beforehand and no lifecycle
        // callbacks can be relied on.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * The form in which a password is stored for the offline login: "salt:hash" in Base64, the
     * PBKDF2 hash of the password with a random salt. Given a stored form, the password is hashed
     * with that form's salt, so the result equals the stored form only for the same password.
     */
    public static String hashPassword(String password, String stored) {
        // A 16-byte salt; it is overwritten below, either with the stored salt or with random
        // bytes.
        byte[] salt = new byte[16];
        // With a stored form its salt is reused, so the new result can be compared with the stored
        // one. Without one, a fresh random salt gives a different result on each call, even for
        // the same password.
        if (stored != null && stored.contains(":")) {
            salt = Base64.decode(stored.split(":")[0], Base64.NO_WRAP);
        } else {
            new SecureRandom().nextBytes(salt);
        }
        try {
            // 10000 iterations and a 256-bit key give a 32-byte hash. With NO_WRAP the 16-byte
            // salt becomes 24 characters and the hash 44. The stored form is therefore 69
            // characters, and its only colon is the separator, since Base64 has no colon.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a bad key spec is rethrown unchecked, so callers see an
            // IllegalStateException instead of a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Damit es mit der alten anmeldedatum mit der neue soll man mit unterschied rechnen
     * (Differenz in Tagen)
     * --------------------------------------------------------------------------------------------------------
     */
    public static long getDifferenceBetweenDates(Date current_date, Date old_date) {
        // Both dates become milliseconds since the epoch. A null date throws here.
        long current_date_converted = current_date.getTime();
        long old_date_converted = old_date.getTime();
        // One day is 86,400,000 ms, which fits in an int. The long division truncates toward zero,
        // so 36 hours gives 1 and 23 hours gives 0. An old date later than the current one gives a
        // negative count.
        long days = (current_date_converted - old_date_converted) / (1000 * 60 * 60 * 24);
        return days;
    }
}
