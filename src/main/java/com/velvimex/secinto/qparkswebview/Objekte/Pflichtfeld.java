package com.velvimex.secinto.qparkswebview.Objekte;

/**
 * A mandatory field of a form. The id holds the form type (1 Snowparks, 2 Funslopes, 3 Kidslopes).
 */
public class Pflichtfeld {

    private String name;
    private int id;

    public Pflichtfeld() {
    }

    public Pflichtfeld(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
