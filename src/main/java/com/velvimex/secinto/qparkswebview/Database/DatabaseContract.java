/*
 * Holds the SQLite schema as string constants: table names, column names, and CREATE TABLE IF NOT
 * EXISTS statements built by concatenating them. Because every statement uses IF NOT EXISTS,
 * running it on a database that already has the table changes nothing. The join tables
 * project_parks, user_projects and user_qas reuse the id column names of the tables they link and
 * declare FOREIGN KEY references to them. SQLite checks such references only when foreign key
 * enforcement is switched on for the connection.
 */
package com.velvimex.secinto.qparkswebview.Database;

/**
 * Has only static final constants, so nothing here needs an instance even though the constructor
 * is public.
 */
public final class DatabaseContract {

    // empty constructor
    public DatabaseContract() {
    }

    ///////////////////////////////////////////
    // VELVIMEX logins & users     TABLES NAMES
    ///////////////////////////////////////////
    public static final String TABLE_NAME_USER = "user";
    /**
     * The parks table has park_id as INTEGER PRIMARY KEY, park_name as TEXT and park_type as
     * INTEGER.
     */
    public static final String TABLE_NAME_PARKS = "parks";
    /**
     * The projects table has two columns: project_id as INTEGER PRIMARY KEY and project_name as
     * TEXT.
     */
    public static final String TABLE_NAME_PROJECTS = "projects";
    /**
     * The qas table has qa_id as INTEGER PRIMARY KEY AUTOINCREMENT plus eleven more columns; in
     * the CREATE statement qa_status comes before qa_date.
     */
    public static final String TABLE_NAME_QAS = "qas";
    /**
     * Links projects to parks through project_id and park_id; it has no primary key or UNIQUE
     * constraint, so the same pair can be stored twice.
     */
    public static final String TABLE_NAME_PROJECT_PARKS = "project_parks";
    /**
     * Links projects to users through project_id and user_id, with references to projects and
     * user; it has no key, so duplicate pairs are accepted.
     */
    public static final String TABLE_NAME_USER_PROJECTS = "user_projects";
    /**
     * Links qas to users through qa_id and user_id, with references to qas(qa_id) and
     * user(user_id).
     */
    public static final String TABLE_NAME_USER_QAS = "user_qas";
    /**
     * In the types table, type_id is a plain INTEGER, not a primary key, so several rows may carry
     * the same id.
     */
    public static final String TABLE_NAME_TYPES = "types";
    /**
     * In last_login, user_id is the primary key, so this table holds at most one login date per
     * user.
     */
    public static final String TABLE_LAST_USER_LOGIN_DATE = "last_login";
    /**
     * The question_form table has an AUTOINCREMENT question_id and reuses the user_id column name,
     * without a foreign key.
     */
    public static final String TABLE_NAME_QUESTION_FORM = "question_form";
    /**
     * The pflicht_feld table has only feld_name TEXT and feld_type INTEGER, with no key, so
     * identical rows can repeat.
     */
    public static final String TABLE_NAME_PFLICHTFELD = "pflicht_feld";

    ///////////////////////////////////////////
    // KEYS
    ///////////////////////////////////////////
    public static final String KEY_USER_ID = "user_id";
    /**
     * The user table has user_id as INTEGER PRIMARY KEY and stores user_name and validation as
     * TEXT.
     */
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_VALIDATION = "validation";

    // parks KEYs
    public static final String KEY_PARK_ID = "park_id";
    public static final String KEY_PARK_NAME = "park_name";
    public static final String KEY_PARK_TYPE = "park_type";

    // projects KEYs
    public static final String KEY_PROJECT_ID = "project_id";
    public static final String KEY_PROJECT_NAME = "project_name";

    // qas KEYs
    public static final String KEY_QA_ID = "qa_id";
    public static final String KEY_QA_NAME = "qa_name";
    /**
     * Declared as TEXT in the qas table, so any flag value here is stored as a string.
     */
    public static final String KEY_QA_CLICKED = "qa_clicked";
    public static final String KEY_QA_HTML = "qa_html";
    public static final String KEY_QA_DATE = "qa_date";
    public static final String KEY_QA_STATUS = "qa_status";
    /**
     * A plain INTEGER column with no foreign key; user_qas holds its own user_id to qa_id pairs
     * separately.
     */
    public static final String KEY_QA_USER_ID = "qa_user_id";
    public static final String KEY_QA_SERIALIZED = "qa_serialized";
    /**
     * Dates in qas, like qa_date, are TEXT columns, so they are compared as strings rather than as
     * dates.
     */
    public static final String KEY_QA_DATUM_OF_CREATION = "qa_created_date";
    public static final String KEY_QA_PFLICHTFELDER = "qa_pflichtfelder";
    public static final String KEY_QA_TYPE = "qa_type";
    public static final String KEY_QA_ANLAGE_NAME = "qa_anlage_name";

    // TYPES KEYs
    public static final String KEY_TYPE_ID = "type_id";
    public static final String KEY_TYPE_NAME = "type_name";
    public static final String KEY_TYPE_HTML = "type_html";

    // LAST USER LOGIN KEYs
    public static final String KEY_LAST_LOGIN_DATE_USER_ID = "user_id";
    /**
     * The user id column of last_login has the same string as KEY_USER_ID; the login date is
     * stored as TEXT.
     */
    public static final String KEY_LAST_LOGIN_DATE_LOGIN_DATE = "user_last_login_date";


    // QUESTION FORM KEYs
    public static final String KEY_QUESTION_ID = "question_id";
    public static final String KEY_QUESTION_TITLE = "question_title";
    public static final String KEY_QUESTION_NAME = "question_name";
    public static final String KEY_MOD_QA_NAME = "mod_qa_name";
    /**
     * Declared BLOB in question_form, unlike every other column in this schema, which is TEXT or
     * INTEGER.
     */
    public static final String KEY_IMAGE = "image";
    public static final String KEY_COMMENTAR = "question_comment";
    public static final String KEY_QUESTION_STATUS = "question_status";

    // Pflichtfelder KEYs
    public static final String KEY_PFLICHTFELD_NAME = "feld_name";
    /**
     * Stored as INTEGER alongside the TEXT feld_name in pflicht_feld.
     */
    public static final String KEY_PFLICHTFELD_TYPE = "feld_type";

    ///////////////////////////////////////////
    // CREATE SQL TABLES STATEMENTS
    ///////////////////////////////////////////

    /// users table SQL
    public static final String SQL_CREATE_TABLE_USER = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_NAME_USER + "(" +
            KEY_USER_ID + " INTEGER PRIMARY KEY" + "," +
            KEY_USER_NAME + " TEXT" + ","
            + KEY_USER_VALIDATION + " TEXT" + ");";

    /// parks table SQL
    public static final String SQL_CREATE_TABLE_PARKS = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_NAME_PARKS + "(" +
            KEY_PARK_ID + " INTEGER PRIMARY KEY" + "," +
            KEY_PARK_NAME + " TEXT" + ","
            + KEY_PARK_TYPE + " INTEGER" + ");";

    /// projects table SQL
    public static final String SQL_CREATE_TABLE_PROJECTS = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_NAME_PROJECTS + "(" +
            KEY_PROJECT_ID + " INTEGER PRIMARY KEY" + "," +
            KEY_PROJECT_NAME + " TEXT" + ");";

    /// QA table SQL
    public static final String SQL_CREATE_TABLE_QAS = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_NAME_QAS + "(" +
            KEY_QA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
            KEY_QA_NAME + " TEXT" + ","
            + KEY_QA_CLICKED + " TEXT" + ","
            + KEY_QA_HTML + " TEXT" + ","
            + KEY_QA_STATUS + " TEXT" + ","
            + KEY_QA_DATE + " TEXT" + ","
            + KEY_QA_USER_ID + " INTEGER" + ","
            + KEY_QA_SERIALIZED + " TEXT" + ","
            + KEY_QA_DATUM_OF_CREATION + " TEXT" + ","
            + KEY_QA_PFLICHTFELDER + " TEXT" + ","
            + KEY_QA_TYPE + " INTEGER" + ","
            + KEY_QA_ANLAGE_NAME + " TEXT" + ");";

    /// project_parks table SQL
    public static final String SQL_CREATE_TABLE_PROJECT_PARKS = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_NAME_PROJECT_PARKS + "(" +
            KEY_PROJECT_ID + " INTEGER" + "," +
            KEY_PARK_ID + " INTEGER" + "," +
            "FOREIGN KEY(" + KEY_PROJECT_ID + ") REFERENCES " + TABLE_NAME_PROJECTS + "(" + KEY_PROJECT_ID + ")," +
            "FOREIGN KEY(" + KEY_PARK_ID + ") REFERENCES " + TABLE_NAME_PARKS + "(" + KEY_PARK_ID + ")" + ");";

    /// user_projects table SQL
    public static final String SQL_CREATE_TABLE_USER_PROJECTS = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_NAME_USER_PROJECTS + "(" +
            KEY_PROJECT_ID + " INTEGER" + "," +
            KEY_USER_ID + " INTEGER" + "," +
            "FOREIGN KEY(" + KEY_PROJECT_ID + ") REFERENCES " + TABLE_NAME_PROJECTS + "(" + KEY_PROJECT_ID + ")," +
            "FOREIGN KEY(" + KEY_USER_ID + ") REFERENCES " + TABLE_NAME_USER + "(" + KEY_USER_ID + ")" + ");";

    /// user_qas table SQL
    public static final String SQL_CREATE_TABLE_USER_QAS = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_NAME_USER_QAS + "(" +
            KEY_QA_ID + " INTEGER" + "," +
            KEY_USER_ID + " INTEGER" + "," +
            "FOREIGN KEY(" + KEY_QA_ID + ") REFERENCES " + TABLE_NAME_QAS + "(" + KEY_QA_ID + ")," +
            "FOREIGN KEY(" + KEY_USER_ID + ") REFERENCES " + TABLE_NAME_USER + "(" + KEY_USER_ID + ")" + ");";

    /// TYPES table SQL
    public static final String SQL_CREATE_TABLE_TYPES = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_NAME_TYPES + "(" +
            KEY_TYPE_ID + " INTEGER" + ","
            + KEY_TYPE_NAME + " TEXT" + ","
            + KEY_TYPE_HTML + " TEXT" + ");";

    /// LAST USER LOGIN DATE table SQL
    public static final String SQL_CREATE_TABLE_LAST_USER_LOGIN = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_LAST_USER_LOGIN_DATE + "(" +
            KEY_LAST_LOGIN_DATE_USER_ID + " INTEGER PRIMARY KEY" + ","
            + KEY_LAST_LOGIN_DATE_LOGIN_DATE + " TEXT" + ");";

    /// QUESTION FORM TABLE SQL
    public static final String SQL_CREATE_TABLE_QUESTION_FORM = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_NAME_QUESTION_FORM + "(" +
            KEY_QUESTION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + KEY_QUESTION_TITLE + " TEXT" + ","
            + KEY_QUESTION_NAME + " TEXT" + ","
            + KEY_USER_ID + " INTEGER" + ","
            + KEY_MOD_QA_NAME + " TEXT" + ","
            + KEY_IMAGE + " BLOB" + ","
            + KEY_COMMENTAR + " TEXT" + ","
            + KEY_QUESTION_STATUS + " TEXT" + ");";

    ///Pflichtfelder TABLE SQL
    public static final String SQL_CREATE_TABLE_PFLICHTFELD = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_NAME_PFLICHTFELD + "(" +
            KEY_PFLICHTFELD_NAME + " TEXT" + ","
            + KEY_PFLICHTFELD_TYPE + " INTEGER" + ");";
}
