/*
 * Holds a user id with the Date of that user's last login. It is built empty and filled by
 * setters, or filled through the constructor. The tests write one to the database through
 * updatelld.
 */
package com.velvimex.secinto.qparkswebview.Objekte;

import java.util.Date;

/**
 * The date of a user's last login, as the server reported it.
 */
public class LastLoginDate {

    private int user_id;
    /**
     * Stored and returned as the same Date object. Changing that object elsewhere changes this
     * value.
     */
    private Date last_login_date;

    public LastLoginDate() {
    }

    public LastLoginDate(int user_id, Date last_login_date) {
        this.user_id = user_id;
        this.last_login_date = last_login_date;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public Date getLast_login_date() {
        return last_login_date;
    }

    public void setLast_login_date(Date last_login_date) {
        this.last_login_date = last_login_date;
    }
}
