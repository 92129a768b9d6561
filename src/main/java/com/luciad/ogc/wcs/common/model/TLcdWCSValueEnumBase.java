/*
 * Keeps two independent ordered lists, intervals and single values, each in its own Vector. The
 * add methods append to the end, and the index-based methods read or remove one position.
 */
package com.luciad.ogc.wcs.common.model;

import java.util.Vector;

public class TLcdWCSValueEnumBase {
    private Vector intervals = new Vector();

    public void addInterval(TLcdWCSInterval aInterval) {
        intervals.addElement(aInterval);
    }

    public int getIntervalCount() {
        return intervals.size();
    }

    /**
     * Removing an element shifts later ones down, so removing index 0 of three intervals leaves
     * indexes 0 and 1.
     */
    public void removeInterval(int aIndex) {
        intervals.removeElementAt(aIndex);
    }

    /**
     * Valid indexes run from 0 to getIntervalCount() minus one. Any other index makes elementAt
     * throw ArrayIndexOutOfBoundsException.
     */
    public TLcdWCSInterval getInterval(int aIndex) {
        return (TLcdWCSInterval)intervals.elementAt(aIndex);
    }

    private Vector singleValues = new Vector();

    public void addSingleValue(TLcdWCSTypedLiteral aSingleValue) {
        singleValues.addElement(aSingleValue);
    }

    public int getSingleValueCount() {
        return singleValues.size();
    }

    public void removeSingleValue(int aIndex) {
        singleValues.removeElementAt(aIndex);
    }

    public TLcdWCSTypedLiteral getSingleValue(int aIndex) {
        return (TLcdWCSTypedLiteral)singleValues.elementAt(aIndex);
    }
}
