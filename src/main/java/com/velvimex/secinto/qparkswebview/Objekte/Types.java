/*
 * Holds a type's int id, name and form string. Unlike the other two fields, type_id is not
 * private, so classes in this package can set it directly.
 */
package com.velvimex.secinto.qparkswebview.Objekte;

public class Types {

    private String type_name;
    private String form;
    int type_id;

    public Types(){

    }

    /**
     * The parameter order is id, name, form, and no argument is checked.
     */
    public Types(int type_id,String type_name,String form){
        this.type_name = type_name;
        this.form = form;
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }
}
