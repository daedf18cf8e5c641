/*
 * Holds a user's id, login name, first and second name, version and validation string. Only the
 * id, the user name and the validation can be read back from this class. The first name, second
 * name and version can be set but have no getter here.
 */
package com.velvimex.secinto.qparkswebview.Objekte;

/**
 * A user of the app with the validation token of the last login.
 */
public class UserManagement {

    private int userId;
    private String userName;
    private String firstName;
    private String secondName;
    private int version;
    /**
     * The upload tests show this value reaching the server as the "validation" field of a sent QA.
     * It is replaced after the worker logs in again.
     */
    private String validation;

    public UserManagement() {
    }

    /**
     * The arguments are stored in the order they are declared, with no checks, so null names and
     * validation are kept as given.
     */
    public UserManagement(int userId, String userName, String firstName, String secondName, int version, String validation) {
        this.userId = userId;
        this.userName = userName;
        this.firstName = firstName;
        this.secondName = secondName;
        this.version = version;
        this.validation = validation;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }
}
