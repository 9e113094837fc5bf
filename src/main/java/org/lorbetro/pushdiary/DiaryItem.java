/*
 * Holds the six text columns of one diary entry as plain fields, set once by the constructor and
 * not changed here; the getters hand back five of them, and month can be read only through its
 * package-private field.
 */
package org.lorbetro.pushdiary;

/**
 * One diary row as the list shows it, in the column order of DatabaseCommunicator.getDiary.
 */
public class DiaryItem {
    String month;
    String realDate;
    String date;
    String people;
    String location;
    String main;

    public DiaryItem(String month, String realDate, String date, String people, String location, String main) {
        this.month = month;
        this.realDate = realDate;
        this.date = date;
        this.people = people;
        this.location = location;
        this.main = main;
    }

    public String getRealDate() {
        return realDate;
    }

    public String getDate() {
        return date;
    }

    public String getPeople() {
        return people;
    }

    public String getLocation() {
        return location;
    }

    public String getMain() {
        return main;
    }
}
