package com.velvimex.secinto.qparkswebview.Objekte;

/**
 * Pairs one QA id with one user id.
 */
public class User_Qa {

    private int qa_id;
    private int user_id;

    public int getQa_id() {
        return qa_id;
    }

    public int getUser_id() {
        return user_id;
    }
}
