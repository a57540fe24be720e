/*
 * Immutable pair of two strings, returned in the order given to the constructor.
 */
package com.cyrovio.AppProtection.data.model;

public class NamePair {
    private String first;
    private String second;

    public NamePair(String f, String s) {
        first = f;
        second = s;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
