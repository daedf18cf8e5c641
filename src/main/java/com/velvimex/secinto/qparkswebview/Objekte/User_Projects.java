/*
 * Immutable pair of a project id and a user id. Both are set only by the constructor and have no
 * setters.
 */
package com.velvimex.secinto.qparkswebview.Objekte;

/**
 * Pairs one project id with one user id.
 */
public class User_Projects {

    private int project_id;
    private int user_id;

    public User_Projects(int project_id, int user_id) {
        this.project_id = project_id;
        this.user_id = user_id;
    }

    public int getProject_id() {
        return project_id;
    }

    public int getUser_id() {
        return user_id;
    }
}
