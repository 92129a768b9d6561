package com.luciad.internal.ogc.g.a;

import java.util.Vector;

/**
 * Adds to k a holder of index arrays and a growable, ordered list of axis names.
 */
@Deprecated
public class l
        extends k
        implements com.luciad.format.gml3.b.b.a {
    /**
     * Returns the holder of the index arrays.
     * @return the holder of the index arrays.
     */
    public com.luciad.format.gml3.b.b.c adD() {
        return Hha;
    }

    /**
     * Sets the holder of the index arrays.
     * @param holder the new holder of the index arrays.
     */
    @Override
    public void a(com.luciad.format.gml3.b.b.c holder) {
        this.Hha = holder;
    }

    /** The holder of the index arrays. */
    private com.luciad.format.gml3.b.b.c Hha;

    /**
     * Adds an axis name.
     * @param value the axis name to add.
     */
    public void Ho(String value) {
        Hhb.addElement(value);
    }

    /**
     * The number of axis names added.
     * @return The number of axis names added.
     */
    public int adE() {
        return Hhb.size();
    }

    /**
     * Removes the axis name at the given index.
     * @param index the index of the axis name to remove.
     */
    public void Aw(int index) {
        // Vector rules apply: an index out of range throws ArrayIndexOutOfBoundsException.
        Hhb.removeElementAt(index);
    }

    /**
     * Returns the axis name at the given index.
     * @param index the index of the axis name.
     * @return the axis name
     */
    public String eG(int index) {
        return (String) Hhb.elementAt(index);
    }

    /**
     * Replaces all axis names.
     */
    @Override
    public void gV(String[] items) {
        // The list is cleared before the array is read, so a null array empties it and then throws
        // NullPointerException. s.b passes the names it collected at element end.
        Hhb.removeAllElements();
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            Hhb.addElement(item);
        }
    }

    private Vector Hhb = new Vector();
}
