/*
 * Gathers the app's shared constants as public static fields: two int codes, German user-facing
 * texts for dialogs, buttons and errors, key and action names, status words, a database file name,
 * a date pattern, web view settings and a server address prefix. The class holds no logic, and
 * other code reads the fields by class name without creating an instance. Only the int fields are
 * final. Every String field, and the two fields near the end, can be reassigned at runtime, and
 * any such change is seen by all code in the process.
 */
package com.velvimex.secinto.qparkswebview.Objekte;

public class Configuration {

    /**
     * These static final ints with literal values are compile-time constants, so javac copies
     * their values into the classes that read them. Changing one therefore means recompiling those
     * classes as well.
     */
    public static final int SELECT_PHOTO = 12345;
    public static final int REQUEST_IMAGE_CAPTURE = 1;

    public static String app_name = "VelvimexApp";

    public static String username = "username";
    public static String password = "password";

    public static String offeneQAs = "Offene QAs";
    public static String newQAs = "New QA";

    public static String protokoll = "Protokoll";
    public static String einstellungen = "Einstellungen";

    public static String database_name = "VelvimexProjekte.db";

    public static String from_activity = "FROM_ACTIVITY";
    public static String activity_firstPageGui_dialog = "FirstPageGUIDialog";
    public static String ok_button = "OK";
    public static String abbrechen_button = "Abbrechen";
    public static String alle_senden_button = "Alle senden";

    public static String activity_firstPageGui = "FirstPageGUI";
    public static String activity_loginGui = "LoginGUI";
    public static String activity_selectLanguageGUI = "SelectLanguageGUI";
    public static String activity_modifiedQA = "ModifiedQA";

    public static String status_sendbar = "sendbar";
    public static String status_gesendet = "gesendet";
    public static String status_bearbeitet = "bearbeitet";
    public  static String wird_gesendet = "wird_gesendet";

    public static String error_no_username_and_pwd_login = "Bitte geben Sie Benutzernamen und Kennwort";
    public static String error_using_app_first_time = "Sie verwenden diese App zum ersten Mal, zuerst verbinden Sie Ihr Gerät mit dem Internet!";
    public static String error_inc_username_or_pwd = "Benutzername oder Kennwort falsch!";
    public static String successful_login = "Anmeldung erfolgreich";
    public static String error_login_fehlgeschlagen = "Login fehlgeschlagen";

    public static String wifi_network = "WIFI";
    public static String mobile_network = "MOBILE";

    public static String app_action = "app-action";
    public static String post_login = "login";
    public static String ajax_username = "ajax_user_name";
    public static String ajax_pwd = "ajax_user_pwd";

    public static String error_code_gespeichert= "Gespeichert";
    public static String error_code_nicht_gespeichert= "Nicht Gespeichert";

    public static String error_save = "error";
    public static String error_code = "error_code";
    public static String qc = "qc";
    public static String action_complete = "action_complete";
    public static String action_qc_save = "qc-save-new";
    public static String action_user_id = "app-user-id";
    public static String validation = "validation";

    public static String qtime_projects = "qtime_projects";

    public static String kommentar = "Kommentar";
    public static String bild = "Bild";
    public static String data = "data";

    public static String bild_aus_galerie = "Aus Galerie auswählen";
    public static String bild_kamera = "Kamera";
    /**
     * This is a MIME type pattern that matches any image subtype.
     */
    public static String pfad_galerie = "image/*";
    public static String error_bild_kamera_positive = "Das Foto wurde aufgenommen";
    public static String error_bild_kamera_negative = "Das Foto wurde nicht aufgenommen";
    public static String error_galerie_positive = "Das Foto wurde ausgewählt";
    /**
     * These two are final like the ints at the top, so they are also inlined into the classes that
     * use them.
     */
    public static final int thumbnail_size = 250;
    public static final int bild_qualität = 60;

    /**
     * The pattern uses SimpleDateFormat syntax: a two-digit day, month and four-digit year joined
     * by hyphens, then 24-hour time with seconds. Because the day comes first, strings built with
     * it do not sort chronologically when compared as text.
     */
    public static String dateformat = "dd-MM-yyyy HH:mm:ss";

    public static String font_type = "Roboto.ttf";
    public static String android = "Andorid";

    public static String db_version = "db_version";
    public static String title_send = "title";
    public static String comment_send = "comment";
    public static String photo_send = "photo";
    public static String qqc_comments= "qqc_comments";
    public static String error_title_empty = "Titel darf nicht leer sein!";
    public static String question_edit = "Question_edit";

    /**
     * The address ends with a query parameter that has no value, so any text appended to this
     * string becomes that parameter's value.
     */
    public static String url = "https://cms.example/ajax.php?&ajax_action=api&api=qc&language=";

    public static String anmeldungMessage = "Anmeldung...";
    public static String qa_gesendet = "Formular gesendet!";
    public static String qa_nicht_gesendet = "Formular nicht gesendet!";
    public static String keine_sendbare_formulare = "Es sind keine sendbaren Formulare vorhanden!";
    public static String kein_internet_verbindung = "Keine Internetverbindung!";
    /**
     * This text and the next one start with a space, so appending them directly after another word
     * keeps a separator between the two.
     */
    public static String erfolgreich_gesendet = " wurde erfolgreich gesendet!";
    public static String nicht_erfolgreich_gesendet = " wurde nicht erfolgreich gesendet!";
    public static String bitte_nochmal_einloggen = "Bitte nochmal einloggen, Sie verwenden noch altes Kennwort!";
    public static String message = "Message";
    public static String some_error = "Uups! Da ist was schiefgegangen, keine Ahnung warum!";
    public static String error_conntected_but_no_internet= "Anmeldung erfolgreich, keine Internetverbindung";

    public static String wirklich_löschen = "Wirklich löschen?";
    public static String ja = "Ja";
    public static String nein = "Nein";
    public static String wird_geöffnet = "Wird geöffnet";

    public static String alle_pflichtFelder_ausgefüllt = "Alle Pflichtfelder sind ausgefüllt!";
    public static String offene_pflichtfelder = "Offene Pflichtfelder";

    /**
     * This is Android's URL prefix for the app's bundled asset folder; adding a relative asset
     * name to it gives a loadable file URL.
     */
    public static String assets_path = "file:///android_asset/";
    /**
     * This and the next field are a MIME type and a charset name, kept as a pair for HTML content.
     */
    public static String web_view_content_type= "text/html";
    public static String web_view_content_encoding = "UTF-8";

    public static String button_speichern = "Speichern";
    public static String button_bearbeiten = "Bearbeiten";

    public static String mandatory_field_error_wrong_name = "Die eingegebene Anlage enthält einen Fehler, bitte Löschen und erneut eintragen!";
    /**
     * This holds the same text as alle_pflichtFelder_ausgefüllt. They are separate fields, so
     * editing one leaves the other unchanged.
     */
    public static String mandatory_field_error_successful = "Alle Pflichtfelder sind ausgefüllt!";
    public static String mandatory_field_error_snowpark = "Text Area Snowparks ist nicht ausgefüllt";
    public static String mandatory_field_error_funslope = "Text Area Funslopes ist nicht ausgefüllt";

    public static String formular_verlassen_ohne_speichern = "Wollen sie das Formular verlassen ohne zu speichern?";

    public static final int NAME_VAL_PAIR_SIZE = 3;
    public static String qqc_type_snowparks = "qqc_type_snowparks";
    public static String qqc_type_funslopes = "qqc_type_funslopes";
    public static String qqc_type_kidslopes = "qqc_type_kidslopes";

    /**
     * These two start as false and null until some code assigns them. Being static, each has one
     * copy that all readers share, so a value written by one screen stays visible to the rest
     * until it is overwritten.
     */
    public static boolean error;
    public static String usr_error_msg;

    public static String keine_offene_qas = "Keine offene QAs!";

}
