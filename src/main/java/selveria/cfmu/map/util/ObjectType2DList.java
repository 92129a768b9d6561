/*
 * Stores rows of enum arrays in an ArrayList, built empty, with a capacity, or from a 2D array.
 */
package selveria.cfmu.map.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The list implementation of IObjectType2DList.
 */
public class ObjectType2DList implements IObjectType2DList {

    private final List<Enum[]> rows;

    public ObjectType2DList() {
        rows = new ArrayList<Enum[]>();
    }

    public ObjectType2DList(int aCapacity) {
        rows = new ArrayList<Enum[]>(aCapacity);
    }

    /**
     * Only the outer array is copied. Each row array is kept by reference, so later changes to it
     * show through get and toArray.
     */
    public ObjectType2DList(Enum[][] aRows) {
        rows = new ArrayList<Enum[]>(aRows.length);
        for (int i = 0; i < aRows.length; i++) {
            rows.add(aRows[i]);
        }
    }

    public void add(Enum[] aRow) {
        rows.add(aRow);
    }

    public void clear() {
        rows.clear();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public int size() {
        return rows.size();
    }

    public Enum[] get(int aIndex) {
        return rows.get(aIndex);
    }

    public Enum[][] toArray() {
        // Returns a new outer array each time, holding the same row arrays.
        return rows.toArray(new Enum[rows.size()][]);
    }
}
