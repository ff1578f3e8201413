/*
 * Immutable pair of a title and a phone number used as one number-book list entry.
 */
package com.dorlelia.calleridthame.dalilnumberbook;

public class NumberEntry {
    private String title;
    private String number;

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }


    public NumberEntry(int i, String tittle, String number) {
        this.title = tittle;
        this.number = number;
    }

}
