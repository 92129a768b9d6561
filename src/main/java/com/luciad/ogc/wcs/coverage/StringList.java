/*
 * Keeps strings in insertion order, duplicates included, behind indexed add, count, remove and
 * get; an index out of range throws ArrayIndexOutOfBoundsException from Vector.
 */
package com.luciad.ogc.wcs.coverage;

import java.util.Vector;

public class StringList {

    public void addValue(String value) {
        values.addElement(value);
    }

    public int valueCount() {
        return values.size();
    }

    public void removeValue(int ind) {
        values.removeElementAt(ind);
    }

    public String getValue(int ind) {
        return (String) values.elementAt(ind);
    }

    private Vector values = new Vector();
}
