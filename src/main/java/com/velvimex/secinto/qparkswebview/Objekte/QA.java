/*
 * Holds one form template: a name, an id, a list of Projekt, a list of Parks and HTML content. The
 * constructor and setters keep the given ArrayLists by reference, and the getters return those
 * same lists. Changes made through any reference to a list therefore show up in this object too.
 */
package com.velvimex.secinto.qparkswebview.Objekte;

import java.util.ArrayList;

public class QA {

    private String q_name;
    private int q_id;
    private ArrayList<Projekt> projekte;
    private ArrayList<Parks> anlagen;
    private String htmlcontent;

    private enum status {Bearbeitet, Sendbar, Gesendet, Original}

    public QA() {

    }

    /**
     * No copying or null checks happen here; if null is passed, the matching getter returns null.
     */
    public QA(String q_name, int q_id, ArrayList<Projekt> projekte, ArrayList<Parks> anlagen, String htmlcontent) {
        this.q_name = q_name;
        this.q_id = q_id;
        this.projekte = projekte;
        this.anlagen = anlagen;
        this.htmlcontent = htmlcontent;
    }

    public String getQ_name() {
        return q_name;
    }

    public void setQ_name(String q_name) {
        this.q_name = q_name;
    }

    public int getQ_id() {
        return q_id;
    }

    public void setQ_id(int q_id) {
        this.q_id = q_id;
    }

    public ArrayList<Projekt> getProjekte() {
        return projekte;
    }

    public void setProjekte(ArrayList<Projekt> projekte) {
        this.projekte = projekte;
    }

    public ArrayList<Parks> getAnlagen() {
        return anlagen;
    }

    public void setAnlagen(ArrayList<Parks> anlagen) {
        this.anlagen = anlagen;
    }

    public String getHtmlcontent() {
        return htmlcontent;
    }

    public void setHtmlcontent(String htmlcontent) {
        this.htmlcontent = htmlcontent;
    }
}
