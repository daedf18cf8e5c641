/*
 * Holds one question entry: id, name, title, comment, data value, image bytes, user id and the
 * name of the modified form it belongs to. Every field lacks an access modifier, so classes in
 * this package can bypass the accessors. Nothing is validated, and unset references stay null.
 */
package com.velvimex.secinto.qparkswebview.Objekte;

public class Question {

    int question_id;
    String question_name;
    String question_title;
    String question_kommentar;
    String data_value;
    /**
     * Raw image bytes; the field stays null unless the constructor or the setter supplies an
     * array.
     */
    byte[] image;
    int user_id;
    String modified_qa_name;

    public Question() {
    }

    /**
     * The parameters follow neither the field order nor the getter order: title and comment come
     * before user id and the form name, and image and data value come last. Several String
     * parameters are interleaved, so swapped arguments compile without warning.
     */
    public Question(int question_id, String question_name, String question_title,String question_kommentar, int user_id,String modified_qa_name,
            byte[] image,String data_value) {
        this.question_id = question_id;
        this.question_name = question_name;
        this.question_kommentar = question_kommentar;
        this.user_id = user_id;
        this.modified_qa_name = modified_qa_name;
        this.question_title = question_title;
        this.image = image;
        this.data_value = data_value;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public String getModified_qa_name() {
        return modified_qa_name;
    }


    public void setModified_qa_name(String modified_qa_name) {
        this.modified_qa_name = modified_qa_name;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    /**
     * Returns the stored array itself, so writes into it alter this object. The setter likewise
     * keeps the caller's array rather than a copy.
     */
    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getQuestion_kommentar() {
        return question_kommentar;
    }

    public void setQuestion_kommentar(String question_kommentar) {
        this.question_kommentar = question_kommentar;
    }

    public String getQuestion_name() {
        return question_name;
    }

    public void setQuestion_name(String question_name) {
        this.question_name = question_name;
    }

    public String getData_value() {
        return data_value;
    }

    public void setData_value(String data_value) {
        this.data_value = data_value;
    }
}
