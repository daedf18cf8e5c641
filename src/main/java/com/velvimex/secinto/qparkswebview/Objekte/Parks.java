/*
 * Holds one park as an int id, a name and an int type. The constructor and setters store values
 * without any validation.
 */
package com.velvimex.secinto.qparkswebview.Objekte;

public class Parks {

    private String park_name;
    private int park_id;
    private int park_type;

    public Parks() {
    }

    /**
     * The parameter order is id, name, type, which differs from the field order. The empty
     * constructor instead leaves the name null and both ints at 0.
     */
    public Parks(int park_id, String park_name, int park_type) {
        this.park_name = park_name;
        this.park_id = park_id;
        this.park_type = park_type;
    }

    public String getPark_name() {
        return park_name;
    }

    public void setPark_name(String park_name) {
        this.park_name = park_name;
    }

    public int getPark_id() {
        return park_id;
    }

    public void setPark_id(int park_id) {
        this.park_id = park_id;
    }

    public int getPark_type() {
        return park_type;
    }

    public void setPark_type(int park_type) {
        this.park_type = park_type;
    }

}
