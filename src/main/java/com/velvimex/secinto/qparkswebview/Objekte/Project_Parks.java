/*
 * Pairs a project id with a park id as two ints. Nothing checks that either id exists, and the
 * empty constructor leaves both at 0.
 */
package com.velvimex.secinto.qparkswebview.Objekte;

public class Project_Parks {

    private int project_id;
    private int park_id;

    public Project_Parks() {
    }

    public Project_Parks(int project_id, int park_id) {
        this.project_id  = project_id;
        this.park_id = park_id;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public int getPark_id() {
        return park_id;
    }

    public void setPark_id(int park_id) {
        this.park_id = park_id;
    }
}
