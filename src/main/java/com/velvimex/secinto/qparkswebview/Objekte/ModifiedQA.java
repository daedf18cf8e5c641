/*
 * Holds one edited form record in memory: its id, name, value list, HTML, status text, serialized
 * form, two date strings, user id, anlage, qa_type and pflichtFelder. It is a plain holder with no
 * checks, so the full constructor and the setters store whatever they are given, including null.
 * The fields have no access modifier, which lets classes in this package read and write them
 * directly without going through the accessors.
 */
package com.velvimex.secinto.qparkswebview.Objekte;

import java.util.List;

public class ModifiedQA {

    String name;
    List<String> values;
    String html;
    int id;
    String status;
    String serialized;
    String dateAndTime;
    int user_id;
    String anlage;
    String datumOfCreation;
    int qa_type;
    String pflichtFelder;

    /**
     * The empty constructor leaves the int fields at 0 and every reference field null, so callers
     * must set fields before treating them as non-null.
     */
    public ModifiedQA() {
    }

    /**
     * The arguments come in a different order from the field declarations, with id first. Several
     * String parameters sit next to each other, so swapped arguments still compile; match
     * positions carefully. The list is stored as given and is not copied.
     */
    public ModifiedQA(int id, String name, List<String> values, String html, String status, String serialized,
                      String dateAndTime, int user_id, String anlage, String datumOfCreation, int qa_type, String pflichtFelder) {
        this.id = id;
        this.name = name;
        this.values = values;
        this.html = html;
        this.status = status;
        this.serialized = serialized;
        this.dateAndTime = dateAndTime;
        this.user_id = user_id;
        this.anlage = anlage;
        this.datumOfCreation  = datumOfCreation;
        this.qa_type = qa_type;
        this.pflichtFelder = pflichtFelder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so changes made through the result also change this object.
     */
    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }


    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSerialized() {
        return serialized;
    }

    public void setSerialized(String serialized) {
        this.serialized = serialized;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAnlage() {
        return anlage;
    }

    public void setAnlage(String anlage) {
        this.anlage = anlage;
    }

    public String getDatumOfCreation() {
        return datumOfCreation;
    }

    public void setDatumOfCreation(String datumOfCreation) {
        this.datumOfCreation = datumOfCreation;
    }

    public int getQa_type() {
        return qa_type;
    }

    public void setQa_type(int qa_type) {
        this.qa_type = qa_type;
    }

    public String getPflichtFelder() {
        return pflichtFelder;
    }

    public void setPflichtFelder(String pflichtFelder) {
        this.pflichtFelder = pflichtFelder;
    }
}
