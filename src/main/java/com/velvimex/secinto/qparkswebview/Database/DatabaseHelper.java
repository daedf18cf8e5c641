/*
 * Keeps a local SQLite copy of users, projects, parks, form types, required fields, last-login
 * times, filled forms (qas) and per-question entries, with insert, read, update and delete helpers
 * for each table. The first open of the database runs onCreate, which builds the schema and seeds
 * it from static lists held by JSONParser, so those lists must be filled before any method here
 * first touches the database. A higher JSONParser.version makes onUpgrade drop the tables and
 * rebuild them from the same lists. The link tables user_projects and project_parks tie users to
 * projects and projects to parks, and two join queries read through them. Reads run a raw query,
 * copy rows into model objects and close the cursor in a finally block.
 */
package com.velvimex.secinto.qparkswebview.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velvimex.secinto.qparkswebview.API.JSONParser;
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
import com.velvimex.secinto.qparkswebview.Objekte.User_Qa;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * SQLiteOpenHelper opens the file lazily, so onCreate or onUpgrade runs inside the first
 * getReadableDatabase or getWritableDatabase call made by any method below.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name of the database; the one-argument constructor always opens this file.
     */
    public static final String DATABASE_NAME = "VelvimexProjekte.db";

    /**
     * Passes JSONParser.version as the schema version, so raising that value makes the next open
     * run onUpgrade; the null factory selects the default cursor type.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, JSONParser.version);
    }

    /**
     * Lets a caller pick the file name, cursor factory and version; onCreate and onUpgrade are
     * unchanged, so a different name gives a separate database seeded from the same JSONParser
     * lists.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only when the database file has no schema yet, inside the transaction SQLiteOpenHelper
     * opens for it, so tables and seed rows commit together; the tables must exist before
     * initializeData inserts into them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        initializeData(db);
    }

    /**
     * Builds all eleven tables. IF NOT EXISTS makes each statement do nothing for a table that is
     * already present, which matters when onUpgrade calls this, because last_login is not dropped
     * there.
     */
    private void createTables(SQLiteDatabase db){
        // user_id is an INTEGER PRIMARY KEY, so it aliases the rowid and a second insert with the
        // same id fails instead of adding a row.
        db.execSQL("CREATE TABLE IF NOT EXISTS user(" +
                "user_id INTEGER PRIMARY KEY," +
                "user_name TEXT," +
                "validation TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS projects(" +
                "project_id INTEGER PRIMARY KEY," +
                "project_name TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS parks(" +
                "park_id INTEGER PRIMARY KEY," +
                "park_name TEXT," +
                "park_type INTEGER);");
        // types has no key, so nothing prevents two rows with the same type_id; clearBeforeUpdate
        // empties it by dropping and recreating it.
        db.execSQL("CREATE TABLE IF NOT EXISTS types(" +
                "type_id INTEGER," +
                "type_name TEXT," +
                "type_html TEXT);");
        // qa_id uses AUTOINCREMENT, so SQLite picks ids and never reuses one from a deleted row;
        // createQa leaves it out and the readers take it from column 0. qa_clicked holds a value
        // list rendered as text, which the QA readers split back apart.
        db.execSQL("CREATE TABLE IF NOT EXISTS qas(" +
                "qa_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "qa_name TEXT," +
                "qa_clicked TEXT," +
                "qa_html TEXT," +
                "qa_status TEXT," +
                "qa_date TEXT," +
                "qa_user_id INTEGER," +
                "qa_serialized TEXT," +
                "qa_created_date TEXT," +
                "qa_pflichtfelder TEXT," +
                "qa_type INTEGER," +
                "qa_anlage_name TEXT);");
        // Link table without a key, so the same user and project pair can be stored twice. The
        // FOREIGN KEY clauses are only checked when foreign key enforcement is on; SQLite leaves
        // it off by default and this class never turns it on.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_projects(" +
                "project_id INTEGER," +
                "user_id INTEGER," +
                "FOREIGN KEY(project_id) REFERENCES projects(project_id)," +
                "FOREIGN KEY(user_id) REFERENCES user(user_id));");
        db.execSQL("CREATE TABLE IF NOT EXISTS project_parks(" +
                "project_id INTEGER," +
                "park_id INTEGER," +
                "FOREIGN KEY(project_id) REFERENCES projects(project_id)," +
                "FOREIGN KEY(park_id) REFERENCES parks(park_id));");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_qas(" +
                "qa_id INTEGER," +
                "user_id INTEGER," +
                "FOREIGN KEY(qa_id) REFERENCES qas(qa_id)," +
                "FOREIGN KEY(user_id) REFERENCES user(user_id));");
        // question_id is column 0, which the Question readers parse with Integer.parseInt; image
        // keeps raw bytes as a BLOB.
        db.execSQL("CREATE TABLE IF NOT EXISTS question_form(" +
                "question_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "question_title TEXT," +
                "question_name TEXT," +
                "user_id INTEGER," +
                "mod_qa_name TEXT," +
                "image BLOB," +
                "question_comment TEXT," +
                "question_status TEXT);");
        // Required-field rows; feld_type is read back into the Pflichtfeld id.
        db.execSQL("CREATE TABLE IF NOT EXISTS pflicht_feld(" +
                "feld_name TEXT," +
                "feld_type INTEGER);");
        // At most one row per user because user_id is the primary key; the date is stored as text
        // in the yyyy-MM-dd HH:mm:ss pattern that every writer and reader here uses.
        db.execSQL("CREATE TABLE IF NOT EXISTS last_login(" +
                "user_id INTEGER PRIMARY KEY," +
                "user_last_login_date TEXT);");
    }

    /**
     * Runs the same statements as createTables against the writable database outside onCreate,
     * recreating any missing table while leaving existing tables and their rows alone; it adds no
     * seed data. The two statement lists must stay identical, or a table rebuilt here would differ
     * from one built by onCreate.
     */
    public void checkTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS user(" +
                "user_id INTEGER PRIMARY KEY," +
                "user_name TEXT," +
                "validation TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS projects(" +
                "project_id INTEGER PRIMARY KEY," +
                "project_name TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS parks(" +
                "park_id INTEGER PRIMARY KEY," +
                "park_name TEXT," +
                "park_type INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS types(" +
                "type_id INTEGER," +
                "type_name TEXT," +
                "type_html TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS qas(" +
                "qa_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "qa_name TEXT," +
                "qa_clicked TEXT," +
                "qa_html TEXT," +
                "qa_status TEXT," +
                "qa_date TEXT," +
                "qa_user_id INTEGER," +
                "qa_serialized TEXT," +
                "qa_created_date TEXT," +
                "qa_pflichtfelder TEXT," +
                "qa_type INTEGER," +
                "qa_anlage_name TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_projects(" +
                "project_id INTEGER," +
                "user_id INTEGER," +
                "FOREIGN KEY(project_id) REFERENCES projects(project_id)," +
                "FOREIGN KEY(user_id) REFERENCES user(user_id));");
        db.execSQL("CREATE TABLE IF NOT EXISTS project_parks(" +
                "project_id INTEGER," +
                "park_id INTEGER," +
                "FOREIGN KEY(project_id) REFERENCES projects(project_id)," +
                "FOREIGN KEY(park_id) REFERENCES parks(park_id));");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_qas(" +
                "qa_id INTEGER," +
                "user_id INTEGER," +
                "FOREIGN KEY(qa_id) REFERENCES qas(qa_id)," +
                "FOREIGN KEY(user_id) REFERENCES user(user_id));");
        db.execSQL("CREATE TABLE IF NOT EXISTS question_form(" +
                "question_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "question_title TEXT," +
                "question_name TEXT," +
                "user_id INTEGER," +
                "mod_qa_name TEXT," +
                "image BLOB," +
                "question_comment TEXT," +
                "question_status TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS pflicht_feld(" +
                "feld_name TEXT," +
                "feld_type INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS last_login(" +
                "user_id INTEGER PRIMARY KEY," +
                "user_last_login_date TEXT);");
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is lower than the one given to the
     * constructor; the data is thrown away and reseeded, not migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(DatabaseHelper.class.getSimpleName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion);
        // Ten tables are dropped, saved qas and question_form rows included. last_login is not in
        // the list, so its rows survive, and the later seed insert for a user_id already stored
        // there fails with insert returning -1, which keeps the old date.
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS projects");
        db.execSQL("DROP TABLE IF EXISTS parks");
        db.execSQL("DROP TABLE IF EXISTS types");
        db.execSQL("DROP TABLE IF EXISTS qas");
        db.execSQL("DROP TABLE IF EXISTS user_projects");
        db.execSQL("DROP TABLE IF EXISTS project_parks");
        db.execSQL("DROP TABLE IF EXISTS user_qas");
        db.execSQL("DROP TABLE IF EXISTS question_form");
        db.execSQL("DROP TABLE IF EXISTS pflicht_feld");
        // Rebuilds the schema and reseeds from the JSONParser lists, so they must hold current
        // data when the upgrade runs.
        onCreate(db);
    }

    /**
     * Inserts a new row. Because user_id is the primary key, a second call for the same user fails
     * and the -1 result is dropped, so users already stored need updatelld instead.
     */
    public void createLastLoginDate(LastLoginDate lld){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues lldValues = new ContentValues();
        lldValues.put("user_id", lld.getUser_id());
        // A new formatter is made for each call; it uses the device's default time zone, and the
        // readers parse with the same pattern in that zone.
        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String last_login_date = formatter.format(lld.getLast_login_date());
        lldValues.put("user_last_login_date", last_login_date);
        db.insert("last_login", null, lldValues);
    }

    /**
     * Rewrites the date of the row whose user_id matches and returns the number of rows changed, 0
     * when the user has no row yet; it never inserts, so a 0 result means createLastLoginDate is
     * still needed.
     */
    public int updatelld(LastLoginDate lld) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues lld_values = new ContentValues();
        lld_values.put("user_id", lld.getUser_id());
        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String last_login_date = formatter.format(lld.getLast_login_date());
        lld_values.put("user_last_login_date", last_login_date);
        return db.update("last_login", lld_values, "user_id = ?",
                new String[]{String.valueOf(lld.getUser_id())});
    }

    /**
     * Parses each stored text date back into a Date with the write pattern. A ParseException
     * leaves the do-while loop, so the list holds only the rows read before the bad one, and
     * finally still closes the cursor.
     */
    public ArrayList<LastLoginDate> getAllLastLoginDates(){
        ArrayList<LastLoginDate> last_login_dates = new ArrayList<>();
        String selectQuery = "SELECT  * FROM last_login";
        Log.e("LLD", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    LastLoginDate lld = new LastLoginDate();
                    lld.setUser_id(c.getInt(c.getColumnIndex("user_id")));
                    String last_login_date = c.getString(c.getColumnIndex("user_last_login_date"));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(last_login_date);
                    lld.setLast_login_date(date);
                    last_login_dates.add(lld);
                } while (c.moveToNext());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return last_login_dates;
    }

    /**
     * user_id is an int, so concatenating it into the SQL can add only digits and a sign. Since
     * user_id is unique the loop runs at most once. With no matching row the result is still a new
     * LastLoginDate, never null, and absence shows only in its unset fields.
     */
    public LastLoginDate getLastLoginDateForCertainUser(int user_id){
        String selectQuery = "SELECT * FROM last_login WHERE user_id=" + user_id;
        Log.e("LLD", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        LastLoginDate lld = new LastLoginDate();
        try {
            if (c.moveToFirst()) {
                do {
                    lld.setUser_id(c.getInt(c.getColumnIndex("user_id")));
                    String last_login_date = c.getString(c.getColumnIndex("user_last_login_date"));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(last_login_date);
                    lld.setLast_login_date(date);
                }while(c.moveToNext());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }finally{
            if(c!=null)
                c.close();
        }
        return lld;
    }

    /**
     * Inserts without question_id, so SQLite assigns the next AUTOINCREMENT id; insert's return
     * value is dropped, so updateQuestionForm and deleteQuestion need a Question read back through
     * one of the getters to know its id.
     */
    public void createQuestionForm(Question question){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues questionValues = new ContentValues();
        questionValues.put("question_name", question.getQuestion_name());
        questionValues.put("user_id", question.getUser_id());
        questionValues.put("mod_qa_name", question.getModified_qa_name());
        questionValues.put("question_comment", question.getQuestion_kommentar());
        questionValues.put("question_title", question.getQuestion_title());
        questionValues.put("image", question.getImage());
        // The Question's data value is stored in question_status.
        questionValues.put("question_status", question.getData_value());
        db.insert("question_form", null, questionValues);
    }

    /**
     * Matches on question_id and overwrites the seven other columns with the object's current
     * values, nulls included; returns the number of rows changed, 0 if the id doesn't exist.
     */
    public int updateQuestionForm(Question question){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues questionValues = new ContentValues();
        questionValues.put("question_name", question.getQuestion_name());
        questionValues.put("user_id", question.getUser_id());
        questionValues.put("mod_qa_name", question.getModified_qa_name());
        questionValues.put("question_comment", question.getQuestion_kommentar());
        questionValues.put("question_title", question.getQuestion_title());
        questionValues.put("image", question.getImage());
        questionValues.put("question_status", question.getData_value());
        return db.update("question_form", questionValues, "question_id = ?",
                new String[]{String.valueOf(question.getQuestion_id())});
    }

    /**
     * Binds the title as a parameter. Every matching row is written into the same Question, so
     * with duplicate titles the last row the cursor returns wins; with no match a new empty
     * Question comes back, not null. String.valueOf turns a null title into the text "null", which
     * never matches an SQL NULL.
     */
    public Question getQuestionByTitle(String questionTitle){
        Question question = new Question();
        String selectQuery = "SELECT * FROM question_form WHERE question_title=?";
        Log.e("Question", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(questionTitle)});
        try {
            if(c != null && c.getCount() > 0){
                if(c.moveToFirst()){
                    do {
                        // Column 0 is question_id, the first column in the table definition; it is
                        // read as text and parsed to an int.
                        question.setQuestion_id(Integer.parseInt(c.getString(0)));
                        question.setQuestion_name(c.getString(c.getColumnIndex("question_name")));
                        question.setUser_id(c.getInt(c.getColumnIndex("user_id")));
                        question.setModified_qa_name(c.getString(c.getColumnIndex("mod_qa_name")));
                        question.setQuestion_kommentar(c.getString(c.getColumnIndex("question_comment")));
                        question.setQuestion_title(c.getString(c.getColumnIndex("question_title")));
                        question.setImage(c.getBlob(c.getColumnIndex("image")));
                        question.setData_value(c.getString(c.getColumnIndex("question_status")));
                    } while (c.moveToNext());
                }
            }
        }finally{
            if(c!=null)
                c.close();
        }
        return question;
    }

    /**
     * Returns every row whose question_name and mod_qa_name both equal the arguments, each in its
     * own Question, and an empty list when nothing matches.
     */
    public ArrayList<Question> getQuestionByName(String questionName, String qaName){
        ArrayList<Question> questions = new ArrayList<>();
        String selectQuery = "SELECT * FROM question_form WHERE question_name=?" +
                " AND mod_qa_name=?";
        Log.e("Question", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(questionName), String.valueOf(qaName)});
        try {
            if(c != null && c.getCount() > 0){
                if(c.moveToFirst()){
                    do {
                        Question question = new Question();
                        question.setQuestion_id(Integer.parseInt(c.getString(0)));
                        question.setQuestion_name(c.getString(c.getColumnIndex("question_name")));
                        question.setUser_id(c.getInt(c.getColumnIndex("user_id")));
                        question.setModified_qa_name(c.getString(c.getColumnIndex("mod_qa_name")));
                        question.setQuestion_kommentar(c.getString(c.getColumnIndex("question_comment")));
                        question.setQuestion_title(c.getString(c.getColumnIndex("question_title")));
                        question.setImage(c.getBlob(c.getColumnIndex("image")));
                        question.setData_value(c.getString(c.getColumnIndex("question_status")));
                        questions.add(question);
                    } while (c.moveToNext());
                }
            }
        }finally{
            if(c!=null)
                c.close();
        }
        return questions;
    }

    /**
     * Returns all entries attached to one form name, in the order SQLite yields them, because the
     * query has no ORDER BY.
     */
    public ArrayList<Question> getQuestionByQaName(String qaName){
        ArrayList<Question> questions = new ArrayList<>();
        String selectQuery = "SELECT * FROM question_form WHERE mod_qa_name=?";
        Log.e("Question", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(qaName)});
        try {
            if(c != null && c.getCount() > 0){
                if(c.moveToFirst()){
                    do {
                        Question question = new Question();
                        question.setQuestion_id(Integer.parseInt(c.getString(0)));
                        question.setQuestion_name(c.getString(c.getColumnIndex("question_name")));
                        question.setUser_id(c.getInt(c.getColumnIndex("user_id")));
                        question.setModified_qa_name(c.getString(c.getColumnIndex("mod_qa_name")));
                        question.setQuestion_kommentar(c.getString(c.getColumnIndex("question_comment")));
                        question.setQuestion_title(c.getString(c.getColumnIndex("question_title")));
                        question.setImage(c.getBlob(c.getColumnIndex("image")));
                        question.setData_value(c.getString(c.getColumnIndex("question_status")));
                        questions.add(question);
                    } while (c.moveToNext());
                }
            }
        }finally{
            if(c!=null)
                c.close();
        }
        return questions;
    }

    /**
     * Filters only on question_name, so entries with that name from different forms all come back.
     */
    public ArrayList<Question> getQuestionByQuestionName(String questionName){
        ArrayList<Question> questions = new ArrayList<>();
        String selectQuery = "SELECT * FROM question_form WHERE question_name=?";
        Log.e("Question", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(questionName)});
        try {
            if(c != null && c.getCount() > 0){
                if(c.moveToFirst()){
                    do {
                        Question question = new Question();
                        question.setQuestion_id(Integer.parseInt(c.getString(0)));
                        question.setQuestion_name(c.getString(c.getColumnIndex("question_name")));
                        question.setUser_id(c.getInt(c.getColumnIndex("user_id")));
                        question.setModified_qa_name(c.getString(c.getColumnIndex("mod_qa_name")));
                        question.setQuestion_kommentar(c.getString(c.getColumnIndex("question_comment")));
                        question.setQuestion_title(c.getString(c.getColumnIndex("question_title")));
                        question.setImage(c.getBlob(c.getColumnIndex("image")));
                        question.setData_value(c.getString(c.getColumnIndex("question_status")));
                        questions.add(question);
                    } while (c.moveToNext());
                }
            }
        }finally{
            if(c!=null)
                c.close();
        }
        return questions;
    }

    /**
     * Loads the whole question_form table, images included, into memory at once.
     */
    public ArrayList<Question> getQuestions(){
        ArrayList<Question> questions = new ArrayList<>();
        String selectQuery = "SELECT  * FROM question_form";
        Log.e("Question", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        try{
            if (c.moveToFirst()){
                do{
                    Question question = new Question();
                    question.setQuestion_id(Integer.parseInt(c.getString(0)));
                    question.setQuestion_name(c.getString(c.getColumnIndex("question_name")));
                    question.setUser_id(c.getInt(c.getColumnIndex("user_id")));
                    question.setModified_qa_name(c.getString(c.getColumnIndex("mod_qa_name")));
                    question.setQuestion_kommentar(c.getString(c.getColumnIndex("question_comment")));
                    question.setQuestion_title(c.getString(c.getColumnIndex("question_title")));
                    question.setImage(c.getBlob(c.getColumnIndex("image")));
                    question.setData_value(c.getString(c.getColumnIndex("question_status")));
                    questions.add(question);
                }while(c.moveToNext());
            }
        }finally{
            if(c!=null)
                c.close();
        }
        return questions;
    }

    /**
     * Deletes by question_id alone; an id with no matching row deletes nothing and raises no
     * error.
     */
    public void deleteQuestion(Question question){
        SQLiteDatabase db = this.getWritableDatabase();
        Log.e("Question", "delete Question");
        db.delete("question_form", "question_id = ?",
                new String[]{String.valueOf(question.getQuestion_id())});
    }

    /**
     * Writes the caller's project_id explicitly; because it is the primary key, inserting an id
     * that already exists fails and the -1 result is dropped.
     */
    public void createProject(Projekt project){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues projectValues = new ContentValues();
        projectValues.put("project_id", project.getProjekt_id());
        projectValues.put("project_name", project.getProjekt_name());
        db.insert("projects", null, projectValues);
    }

    /**
     * Lists every project, not filtered by user.
     */
    public ArrayList<Projekt> getProjects(){
        ArrayList<Projekt> projects = new ArrayList<Projekt>();
        String selectQuery = "SELECT  * FROM projects";
        Log.e("Projects", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Projekt projekt = new Projekt();
                    projekt.setProjekt_id(c.getInt(c.getColumnIndex("project_id")));
                    projekt.setProjekt_name(c.getString(c.getColumnIndex("project_name")));
                    projects.add(projekt);
                } while (c.moveToNext());
            }
        } finally{
            if(c!=null)
                c.close();
        }
        return projects;
    }

    /**
     * Removes only the projects row. Without foreign key enforcement its user_projects and
     * project_parks rows stay, and the join queries simply stop finding that project because they
     * start from the projects and parks tables.
     */
    public void deleteProject(int project_id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("projects", "project_id = ?",
                new String[]{String.valueOf(project_id)});
    }

    /**
     * Matches on project_id and rewrites project_name; putting project_id back to the value it was
     * matched on leaves the key unchanged. Returns the number of rows changed.
     */
    public int updateProject(Projekt projekt){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("project_id", projekt.getProjekt_id());
        values.put("project_name", projekt.getProjekt_name());
        return db.update("projects", values, "project_id = ?",
                new String[]{String.valueOf(projekt.getProjekt_id())});
    }

    /**
     * Writes the caller's user_id; an id already in the table fails on the primary key and the row
     * is not added.
     */
    public void createUser(UserManagement user){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userValues = new ContentValues();
        userValues.put("user_id", user.getUserId());
        userValues.put("user_name", user.getUserName());
        userValues.put("validation", user.getValidation());
        db.insert("user", null, userValues);
    }

    /**
     * user_id, user_name and validation come from the table; the first name, second name and
     * version fields have no columns, so every user gets the fixed values set here.
     */
    public ArrayList<UserManagement> getAllUsers(){
        ArrayList<UserManagement> users = new ArrayList<>();
        String selectQuery = "SELECT  * FROM user";
        Log.e("USER", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    UserManagement user = new UserManagement();
                    user.setUserId(c.getInt(c.getColumnIndex("user_id")));
                    user.setUserName(c.getString(c.getColumnIndex("user_name")));
                    user.setFirstName("test");
                    user.setSecondName("test");
                    user.setVersion(0);
                    user.setValidation(c.getString(c.getColumnIndex("validation")));
                    users.add(user);
                } while (c.moveToNext());
            }
        } finally{
            if(c!=null)
                c.close();
        }
        return users;
    }

    /**
     * Removes the user row only; that user's user_projects, user_qas, qas and last_login rows
     * remain.
     */
    public void deleteUser(int user_id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("user", "user_id = ?",
                new String[]{String.valueOf(user_id)});
    }

    /**
     * Changes only user_name; validation keeps its stored value and has its own updater below.
     */
    public int updateUser(UserManagement user) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("user_name", user.getUserName());
        return db.update("user", values, "user_id = ?",
                new String[]{String.valueOf(user.getUserId())});
    }

    /**
     * Writes only the validation column for the matching user_id and returns 0 when no row has
     * that id.
     */
    public int updateUserValidation(UserManagement user) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("validation", user.getValidation());
        return db.update("user", values, "user_id = ?",
                new String[]{String.valueOf(user.getUserId())});
    }

    /**
     * Writes the caller's park_id; an id already present fails on the primary key and the row is
     * not added.
     */
    public void createPark(Parks park){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues parkValues = new ContentValues();
        parkValues.put("park_id", park.getPark_id());
        parkValues.put("park_name", park.getPark_name());
        parkValues.put("park_type", park.getPark_type());
        db.insert("parks", null, parkValues);
    }

    /**
     * Lists every park with its type, not filtered by project.
     */
    public ArrayList<Parks> getAllParks(){
        ArrayList<Parks> parks = new ArrayList<>();
        String selectQuery = "SELECT  * FROM parks";
        Log.e("PARK", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Parks park = new Parks();
                    park.setPark_id(c.getInt(c.getColumnIndex("park_id")));
                    park.setPark_name(c.getString(c.getColumnIndex("park_name")));
                    park.setPark_type(c.getInt(c.getColumnIndex("park_type")));
                    parks.add(park);
                } while (c.moveToNext());
            }
        } finally{
            if(c!=null)
                c.close();
        }
        return parks;
    }

    /**
     * Removes the parks row only; project_parks rows pointing at this park stay.
     */
    public void deletePark(int park_id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("parks", "park_id = ?",
                new String[]{String.valueOf(park_id)});
    }

    /**
     * Matches on park_id and rewrites name and type, returning the number of rows changed.
     */
    public int updatePark(Parks park) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("park_id", park.getPark_id());
        values.put("park_name", park.getPark_name());
        values.put("park_type", park.getPark_type());
        return db.update("parks", values, "park_id = ?",
                new String[]{String.valueOf(park.getPark_id())});
    }

    /**
     * Stores one filled form. qa_id is left to AUTOINCREMENT, and the value list is kept as the
     * text of getValues().toString(); for a java.util List holding yes and no that text is "[yes,
     * no]", which the readers below split back apart.
     */
    public void createQa(ModifiedQA qa){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues qaValues = new ContentValues();
        qaValues.put("qa_name", qa.getName());
        // getValues() must not return null, since toString is called on it here.
        qaValues.put("qa_clicked", qa.getValues().toString());
        qaValues.put("qa_html", qa.getHtml());
        qaValues.put("qa_status", qa.getStatus());
        qaValues.put("qa_date", qa.getDateAndTime());
        qaValues.put("qa_serialized", qa.getSerialized());
        qaValues.put("qa_user_id", qa.getUser_id());
        qaValues.put("qa_type", qa.getQa_type());
        qaValues.put("qa_anlage_name", qa.getAnlage());
        qaValues.put("qa_created_date", qa.getDatumOfCreation());
        qaValues.put("qa_pflichtfelder", qa.getPflichtFelder());
        db.insert("qas", null, qaValues);
    }

    /**
     * Reads every stored form for every user, rebuilding each value list from its stored text.
     */
    public ArrayList<ModifiedQA> getAllQas(){
        ArrayList<ModifiedQA> qas = new ArrayList<>();
        String selectQuery = "SELECT  * FROM qas";
        Log.e("QAS", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    ModifiedQA qa = new ModifiedQA();
                    // Column 0 is qa_id; setting it gives later updateQa and deleteQa calls the
                    // key they match on.
                    qa.setId(Integer.parseInt(c.getString(0)));
                    qa.setName(c.getString(c.getColumnIndex("qa_name")));
                    // Undoes the toString format: all brackets are removed and the text is split
                    // at every comma. A stored "[yes, no]" becomes "yes, no", then "yes" and "
                    // no". An empty list "[]" comes back as one empty string, and a value that
                    // itself held a comma or bracket comes back split or altered.
                    List<String> allvalues = Arrays.asList(c.getString(c.getColumnIndex("qa_clicked")).replace("[", "").replace("]", "").split(","));
                    List<String> newvalues = new ArrayList<>();
                    for(String s : allvalues){
                        // Strips only leading whitespace, which removes the space List.toString
                        // puts after each comma; trailing spaces in a value are kept.
                        String s1 = s.replaceAll("^\\s+", "");
                        newvalues.add(s1);
                    }
                    qa.setStatus(c.getString(c.getColumnIndex("qa_status")));
                    qa.setValues(newvalues);
                    qa.setHtml(c.getString(c.getColumnIndex("qa_html")));
                    qa.setDateAndTime(c.getString(c.getColumnIndex("qa_date")));
                    qa.setSerialized(c.getString(c.getColumnIndex("qa_serialized")));
                    qa.setUser_id(c.getInt(c.getColumnIndex("qa_user_id")));
                    qa.setQa_type(c.getInt(c.getColumnIndex("qa_type")));
                    qa.setAnlage(c.getString(c.getColumnIndex("qa_anlage_name")));
                    qa.setDatumOfCreation(c.getString(c.getColumnIndex("qa_created_date")));
                    qa.setPflichtFelder(c.getString(c.getColumnIndex("qa_pflichtfelder")));
                    qas.add(qa);
                } while (c.moveToNext());
            }
        } finally{
            if(c!=null)
                c.close();
        }
        return qas;
    }

    /**
     * Matches on qa.getId(), so the object must carry the id read back from the table; all eleven
     * data columns are overwritten, the value list re-rendered through toString. Returns the
     * number of rows changed.
     */
    public int updateQa(ModifiedQA qa) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("qa_name", qa.getName());
        values.put("qa_clicked", qa.getValues().toString());
        values.put("qa_html", qa.getHtml());
        values.put("qa_status", qa.getStatus());
        values.put("qa_date", qa.getDateAndTime());
        values.put("qa_serialized", qa.getSerialized());
        values.put("qa_user_id", qa.getUser_id());
        values.put("qa_type", qa.getQa_type());
        values.put("qa_anlage_name", qa.getAnlage());
        values.put("qa_created_date", qa.getDatumOfCreation());
        values.put("qa_pflichtfelder", qa.getPflichtFelder());
        return db.update("qas", values, "qa_id = ?",
                new String[]{String.valueOf(qa.getId())});
    }

    /**
     * Removes the qas row only; user_qas rows naming that qa_id remain.
     */
    public void deleteQa(ModifiedQA qa){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("qas", "qa_id = ?",
                new String[]{String.valueOf(qa.getId())});
    }

    /**
     * Because types has no key, each call adds a row even when the type_id already exists.
     */
    public void createType(Types type){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues typeValues = new ContentValues();
        typeValues.put("type_id", type.getType_id());
        typeValues.put("type_name", type.getType_name());
        typeValues.put("type_html", type.getForm());
        db.insert("types", null, typeValues);
    }

    /**
     * Lists all type rows, duplicates of a type_id included.
     */
    public ArrayList<Types> getAllTypes(){
        ArrayList<Types> types = new ArrayList<>();
        String selectQuery = "SELECT  * FROM types";
        Log.e("TYPE", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Types type = new Types();
                    type.setType_id(c.getInt(c.getColumnIndex("type_id")));
                    type.setType_name(c.getString(c.getColumnIndex("type_name")));
                    type.setForm(c.getString(c.getColumnIndex("type_html")));
                    types.add(type);
                } while (c.moveToNext());
            }
        } finally{
            if(c!=null)
                c.close();
        }
        return types;
    }

    /**
     * Adds a link row with no duplicate check; storing one pair twice makes that project appear
     * twice in getProjektforCertainUser.
     */
    public void createUserProjekt(User_Projects user_projects){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues upValues = new ContentValues();
        upValues.put("project_id", user_projects.getProject_id());
        upValues.put("user_id", user_projects.getUser_id());
        db.insert("user_projects", null, upValues);
    }

    /**
     * Removes that user's project links and empties the types table for every user by dropping and
     * recreating it. Links and types must then be written again through createUserProjekt and
     * createType, or the user gets no projects and no form types.
     */
    public void clearBeforeUpdate(int user_id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("user_projects", "user_id = ?",
                new String[]{String.valueOf(user_id)});
        // Dropping and recreating clears all rows in one step; the recreated definition must match
        // the types table in createTables.
        db.execSQL("DROP TABLE IF EXISTS types");
        db.execSQL("CREATE TABLE IF NOT EXISTS types(" +
                "type_id INTEGER," +
                "type_name TEXT," +
                "type_html TEXT);");
    }

    /**
     * Adds a qa and user link without checking for duplicates or for a matching qas row.
     */
    public void createUserQa(User_Qa user_qa){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues uqValues = new ContentValues();
        uqValues.put("qa_id", user_qa.getQa_id());
        uqValues.put("user_id", user_qa.getUser_id());
        db.insert("user_qas", null, uqValues);
    }

    /**
     * Returns the user's forms whose qa_status equals status exactly; status is bound as a
     * parameter, while the int user_id is concatenated.
     */
    public ArrayList<ModifiedQA> getQaForCertainUserWirdGesendet(int user_id, String status){
        ArrayList<ModifiedQA> qas = new ArrayList<>();
        String selectQuery = "SELECT * FROM qas WHERE qa_user_id=" + user_id + " " +
                "AND qa_status=?";
        Log.e("USER_QAS", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status)});
        try {
            if (c.moveToFirst()) {
                do {
                    ModifiedQA qa = new ModifiedQA();
                    qa.setId(Integer.parseInt(c.getString(0)));
                    qa.setName(c.getString(c.getColumnIndex("qa_name")));
                    List<String> allvalues = Arrays.asList(c.getString(c.getColumnIndex("qa_clicked")).replace("[", "").replace("]", "").split(","));
                    List<String> newvalues = new ArrayList<>();
                    for(String s : allvalues){
                        String s1 = s.replaceAll("^\\s+", "");
                        newvalues.add(s1);
                    }
                    qa.setStatus(c.getString(c.getColumnIndex("qa_status")));
                    qa.setValues(newvalues);
                    qa.setHtml(c.getString(c.getColumnIndex("qa_html")));
                    qa.setDateAndTime(c.getString(c.getColumnIndex("qa_date")));
                    qa.setSerialized(c.getString(c.getColumnIndex("qa_serialized")));
                    qa.setUser_id(c.getInt(c.getColumnIndex("qa_user_id")));
                    qa.setQa_type(c.getInt(c.getColumnIndex("qa_type")));
                    qa.setAnlage(c.getString(c.getColumnIndex("qa_anlage_name")));
                    qa.setDatumOfCreation(c.getString(c.getColumnIndex("qa_created_date")));
                    qa.setPflichtFelder(c.getString(c.getColumnIndex("qa_pflichtfelder")));
                    qas.add(qa);
                } while (c.moveToNext());
            }
        } finally{
            if(c!=null)
                c.close();
        }
        return qas;
    }

    /**
     * Returns the user's forms whose qa_status differs from the argument. Under SQL comparison
     * rules a row whose qa_status is NULL is excluded too, because NULL != value is never true.
     */
    public ArrayList<ModifiedQA> getQaForCertainUserExceptSendbar(int user_id, String status){
        ArrayList<ModifiedQA> qas = new ArrayList<>();
        String selectQuery = "SELECT * FROM qas WHERE qa_user_id=" + user_id + " " +
                "AND qa_status!=?";
        Log.e("USER_QAS", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status)});
        try{
            if(c != null && c.getCount() > 0){
                if(c.moveToFirst()){
                    do{
                        ModifiedQA qa = new ModifiedQA();
                        qa.setId(Integer.parseInt(c.getString(0)));
                        qa.setName(c.getString(c.getColumnIndex("qa_name")));
                        List<String> allvalues = Arrays.asList(c.getString(c.getColumnIndex("qa_clicked")).replace("[", "").replace("]", "").split(","));
                        List<String> newvalues = new ArrayList<String>();
                        for(String s : allvalues){
                            String s1 = s.replaceAll("^\\s+", "");
                            newvalues.add(s1);
                        }
                        qa.setStatus(c.getString(c.getColumnIndex("qa_status")));
                        qa.setValues(newvalues);
                        qa.setHtml(c.getString(c.getColumnIndex("qa_html")));
                        qa.setDateAndTime(c.getString(c.getColumnIndex("qa_date")));
                        qa.setSerialized(c.getString(c.getColumnIndex("qa_serialized")));
                        qa.setUser_id(c.getInt(c.getColumnIndex("qa_user_id")));
                        qa.setQa_type(c.getInt(c.getColumnIndex("qa_type")));
                        qa.setAnlage(c.getString(c.getColumnIndex("qa_anlage_name")));
                        qa.setDatumOfCreation(c.getString(c.getColumnIndex("qa_created_date")));
                        qa.setPflichtFelder(c.getString(c.getColumnIndex("qa_pflichtfelder")));
                        qas.add(qa);
                    }while(c.moveToNext());
                }
            }
        }finally{
            if(c!=null)
                c.close();
        }
        return qas;
    }

    /**
     * Returns all forms of one user regardless of status.
     */
    public ArrayList<ModifiedQA> getQaforCertainUser(int user_id){
        ArrayList<ModifiedQA> qas = new ArrayList<>();
        String selectQuery = "SELECT * FROM qas WHERE qa_user_id=" + user_id;
        Log.e("USER_QAS", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    ModifiedQA qa = new ModifiedQA();
                    qa.setId(Integer.parseInt(c.getString(0)));
                    qa.setName(c.getString(c.getColumnIndex("qa_name")));
                    List<String> allvalues = Arrays.asList(c.getString(c.getColumnIndex("qa_clicked")).replace("[", "").replace("]", "").split(","));
                    List<String> newvalues = new ArrayList<>();
                    for(String s : allvalues){
                        String s1 = s.replaceAll("^\\s+", "");
                        newvalues.add(s1);
                    }
                    qa.setStatus(c.getString(c.getColumnIndex("qa_status")));
                    qa.setValues(newvalues);
                    qa.setHtml(c.getString(c.getColumnIndex("qa_html")));
                    qa.setDateAndTime(c.getString(c.getColumnIndex("qa_date")));
                    qa.setSerialized(c.getString(c.getColumnIndex("qa_serialized")));
                    qa.setUser_id(c.getInt(c.getColumnIndex("qa_user_id")));
                    qa.setQa_type(c.getInt(c.getColumnIndex("qa_type")));
                    qa.setAnlage(c.getString(c.getColumnIndex("qa_anlage_name")));
                    qa.setDatumOfCreation(c.getString(c.getColumnIndex("qa_created_date")));
                    qa.setPflichtFelder(c.getString(c.getColumnIndex("qa_pflichtfelder")));
                    qas.add(qa);
                } while (c.moveToNext());
            }
        } finally{
            if(c!=null)
                c.close();
        }
        return qas;
    }

    /**
     * user_id exists only in user_projects, so the WHERE test drops projects without a link row
     * and the LEFT JOIN acts like an inner join. A project linked twice to the user is returned
     * twice, since the query has no DISTINCT.
     */
    public ArrayList<Projekt> getProjektforCertainUser(int user_id){
        ArrayList<Projekt> projekte = new ArrayList<>();
        String selectQuery = "SELECT p.project_id, p.project_name FROM projects p LEFT JOIN user_projects up ON p.project_id = up.project_id WHERE user_id=" + user_id;
        Log.e("USER_PROJEKTE", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Projekt projekt = new Projekt();
                    projekt.setProjekt_id(c.getInt(c.getColumnIndex("project_id")));
                    projekt.setProjekt_name(c.getString(c.getColumnIndex("project_name")));
                    projekte.add(projekt);
                } while (c.moveToNext());
            }
        } finally{
            if(c!=null)
                c.close();
        }
        return projekte;
    }

    /**
     * Adds a project and park link without a duplicate check.
     */
    public void createProjektParks(Project_Parks pp){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues ppValues = new ContentValues();
        ppValues.put("project_id", pp.getProject_id());
        ppValues.put("park_id", pp.getPark_id());
        db.insert("project_parks", null, ppValues);
    }

    /**
     * Returns the raw link rows, each pairing one project_id with one park_id.
     */
    public ArrayList<Project_Parks> getAllProjectParks(){
        ArrayList<Project_Parks> project_parks = new ArrayList<>();
        String selectQuery = "SELECT  * FROM project_parks";
        Log.e("PROJEKT_PARKS", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        try{
            if(c.moveToFirst()){
                do{
                    Project_Parks projekt_park = new Project_Parks();
                    projekt_park.setPark_id(c.getInt(c.getColumnIndex("park_id")));
                    projekt_park.setProject_id(c.getInt(c.getColumnIndex("project_id")));
                    project_parks.add(projekt_park);
                }while(c.moveToNext());
            }
        }finally{
            if(c!=null)
                c.close();
        }
        return project_parks;
    }

    /**
     * Same join pattern as getProjektforCertainUser: project_id exists only in project_parks, so
     * parks not linked to projekt_id are filtered out, and duplicate links return the same park
     * twice.
     */
    public ArrayList<Parks> getParksForCertainProjekt(int projekt_id){
        ArrayList<Parks> parks = new ArrayList<>();
        String selectQuery = "SELECT p.park_id, p.park_name, p.park_type FROM parks p LEFT JOIN project_parks pp ON p.park_id = pp.park_id WHERE project_id=" + projekt_id;
        Log.e("PROJEKT PARKS", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        try{
            if (c.moveToFirst()) {
                do {
                    Parks park = new Parks();
                    park.setPark_id(c.getInt(c.getColumnIndex("park_id")));
                    park.setPark_name(c.getString(c.getColumnIndex("park_name")));
                    park.setPark_type(c.getInt(c.getColumnIndex("park_type")));
                    parks.add(park);
                } while (c.moveToNext());
            }
        }finally{
            if(c!=null)
                c.close();
        }
        return parks;
    }

    /**
     * Rewrites name and html of every row with the type_id, since types has no key; the returned
     * count can exceed one.
     */
    public int updateType(Types type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues typeValues = new ContentValues();
        typeValues.put("type_name", type.getType_name());
        typeValues.put("type_html", type.getForm());
        return db.update("types", typeValues, "type_id = ?",
                new String[]{String.valueOf(type.getType_id())});
    }

    /**
     * The table is filled only by initializeData, so its contents change only when onCreate or
     * onUpgrade reseeds it.
     */
    public ArrayList<Pflichtfeld> getAllPflichtFelder(){
        ArrayList<Pflichtfeld> pflichtfelder = new ArrayList<>();
        String selectQuery = "SELECT  * FROM pflicht_feld";
        Log.e("PFLICHTFELD", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Pflichtfeld pflichtfeld = new Pflichtfeld();
                    pflichtfeld.setName(c.getString(c.getColumnIndex("feld_name")));
                    pflichtfeld.setId(c.getInt(c.getColumnIndex("feld_type")));
                    pflichtfelder.add(pflichtfeld);
                } while (c.moveToNext());
            }
        } finally{
            if(c!=null)
                c.close();
        }
        return pflichtfelder;
    }

    /**
     * Copies the static JSONParser lists into the tables using the db handed to onCreate; calling
     * getWritableDatabase from inside onCreate would throw because the helper is still opening. A
     * null list makes its for-each throw NullPointerException, which fails onCreate and rolls back
     * its transaction; an empty list inserts nothing.
     */
    private void initializeData(SQLiteDatabase db){

        // A duplicate user_id in the list fails on the primary key, so only the first such user is
        // stored.
        for(UserManagement user : JSONParser.users){
            // Creating User Values
            ContentValues userValues = new ContentValues();
            userValues.put("user_id", user.getUserId());
            userValues.put("user_name", user.getUserName());
            userValues.put("validation", user.getValidation());
            db.insert("user", null, userValues);
        }
        // Duplicate project_ids in the list fail on the primary key and are skipped with insert
        // returning -1.
        for(Projekt projekt : JSONParser.all_projects){
            // Creating Projekt Values
            ContentValues projektValues = new ContentValues();
            projektValues.put("project_id", projekt.getProjekt_id());
            projektValues.put("project_name", projekt.getProjekt_name());
            db.insert("projects", null, projektValues);
        }

        // Same primary-key rule as for projects: the first park with a given park_id wins.
        for(Parks park : JSONParser.all_parks){
            // Creating Park Values
            ContentValues parkValues = new ContentValues();
            parkValues.put("park_id", park.getPark_id());
            parkValues.put("park_name", park.getPark_name());
            parkValues.put("park_type", park.getPark_type());
            db.insert("parks", null, parkValues);
        }

        // Types have no key, so every entry in the list becomes a row, duplicates included.
        for(Types type : JSONParser.types){
            // Creating Type Values
            ContentValues typeValues = new ContentValues();
            typeValues.put("type_id", type.getType_id());
            typeValues.put("type_name", type.getType_name());
            typeValues.put("type_html", type.getForm());
            db.insert("types", null, typeValues);
        }

        // Link rows are inserted as given; with foreign keys unchecked they need not match stored
        // users or projects.
        for(User_Projects up : JSONParser.user_projects_fks){
            // Creating UserProjects Values
            ContentValues upValues = new ContentValues();
            upValues.put("project_id", up.getProject_id());
            upValues.put("user_id", up.getUser_id());
            db.insert("user_projects", null, upValues);
        }

        for(Project_Parks pp : JSONParser.project_parks){
            // Creating ProjektPark Values
            ContentValues ppValues = new ContentValues();
            ppValues.put("project_id", pp.getProject_id());
            ppValues.put("park_id", pp.getPark_id());
            db.insert("project_parks", null, ppValues);
        }

        // The Pflichtfeld id is stored in feld_type, the column getAllPflichtFelder reads it back
        // from.
        for(Pflichtfeld pflichtfeld : JSONParser.pflicht_felder){
            // Creating Pflichtfeld Values
            ContentValues pfValues = new ContentValues();
            pfValues.put("feld_name", pflichtfeld.getName());
            pfValues.put("feld_type", pflichtfeld.getId());
            db.insert("pflicht_feld", null, pfValues);
        }

        // Each date is formatted with the pattern getAllLastLoginDates parses; an insert for a
        // user_id already in last_login, such as after onUpgrade, fails and keeps the stored date.
        for(LastLoginDate lld : JSONParser.last_login_dates){
            // Creating LastLoginDate Values
            ContentValues lldValues = new ContentValues();
            lldValues.put("user_id", lld.getUser_id());
            Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String last_login_date = formatter.format(lld.getLast_login_date());
            lldValues.put("user_last_login_date", last_login_date);
            db.insert("last_login", null, lldValues);
        }
    }
}
