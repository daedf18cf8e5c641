/*
 * Holds a project's int id and name, with plain accessors and no validation.
 */
package com.velvimex.secinto.qparkswebview.Objekte;

public class Projekt {

    private String projekt_name;
    private int projekt_id;

    public  Projekt(){

    }

    /**
     * The id comes first among the parameters although the name field is declared first. The empty
     * constructor leaves the name null and the id 0.
     */
    public Projekt(int projekt_id, String projekt_name) {
        this.projekt_name = projekt_name;
        this.projekt_id = projekt_id;
    }

    public String getProjekt_name() {
        return projekt_name;
    }

    public void setProjekt_name(String projekt_name) {
        this.projekt_name = projekt_name;
    }

    public int getProjekt_id() {
        return projekt_id;
    }

    public void setProjekt_id(int projekt_id) {
        this.projekt_id = projekt_id;
    }

}
