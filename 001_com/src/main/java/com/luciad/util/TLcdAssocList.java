package com.luciad.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Implementation of ILcdAssocSet as a list of ILcdAssoc.
 * <P>This operation isn't completely threadsafe: the get... methods are not.
 */
public class TLcdAssocList implements ILcdAssocSet {

  /**
   * The array of ILcdAssoc.
   */
  ILcdAssoc[] assocs = new ILcdAssoc[0];

  /**
   *  Returns the number of key/value entries in this map.
   */
  public int size() {
    return assocs.length;
  }

  /**
   * Returns an enumeration of the keys in this map.
   */
  public Enumeration keys() {
    return new AssocEnumeration(0);
  }

  /**
   * An enumeration that iterates over the table's entries, from last to first.
   * Mode 0 returns the keys, any other mode the values.
   */
  class AssocEnumeration implements Enumeration {

    /**
     * The start position is fixed when the enumeration is created. If the list later shrinks,
     * nextElement can throw ArrayIndexOutOfBoundsException.
     */
    int position = TLcdAssocList.this.size() - 1;
    int mode = 0;

    public AssocEnumeration(int aMode) {
      mode = aMode;
    }

    // From Enumeration.

    @Override
    public boolean hasMoreElements() {
      return position >= 0;
    }

    @Override
    public Object nextElement() {
      if (position >= 0) {
        if (mode == 0) {
          // Post-decrement walks from the last entry toward index 0, so keys come back in reverse
          // insertion order.
          return assocs[position--].getKey();
        }
        return assocs[position--].getValue();
      } else {
        throw new NoSuchElementException();
      }
    }
  }

  /**
   * Returns the array of ILcdAssoc in the set.
   */
  public synchronized ILcdAssoc[] getAssocs() {
    // Returns the live array. Add and remove replace it instead of changing it in place, but
    // replacing a value writes into it.
    return assocs;
  }

  /**
   * Adds a new ILcdAssoc. If a ILcdAssoc with the same key is already present,
   * it is replaced.
   */
  public synchronized void add(ILcdAssoc aAssoc) {
    // A null aAssoc or a null key makes findIndex throw, because it calls equals on stored keys.
    int found_index = findIndex(aAssoc.getKey());
    if (found_index == -1) {
      // Only if not found: add the new one to the end...
      ILcdAssoc[] new_assocs = new ILcdAssoc[assocs.length + 1];
      System.arraycopy(assocs, 0, new_assocs, 0, assocs.length);
      new_assocs[assocs.length] = aAssoc;
      assocs = new_assocs;
    } else {
      // A replaced entry keeps its original position in the order.
      assocs[found_index] = aAssoc;
    }
  }

  /**
   * Adds a new ILcdAssoc. If a ILcdAssoc with the same key is already present,
   * it is replaced.
   */
  public void put(Object aKey, Object aValue) {
    add(new TLcdAssoc(aKey, aValue));
  }

  /**
   * Removes a ILcdAssoc from the list.
   * @param aKey the key of the ILcdAssoc to be removed
   * @return the value of the removed ILcdAssoc, or null if the key isn't present
   */
  public synchronized Object remove(Object aKey) {
    int found_index = findIndex(aKey);
    if (found_index == -1) {
      return null;
    } else {
      Object value = assocs[found_index].getValue();
      ILcdAssoc[] new_assocs = new ILcdAssoc[assocs.length - 1];
      System.arraycopy(assocs, 0, new_assocs, 0, found_index);
      // Copies the tail one slot left. For length 5 and index 2, it copies 2 elements from index 3
      // to index 2.
      System.arraycopy(assocs, found_index + 1, new_assocs, found_index, assocs.length - found_index - 1);
      assocs = new_assocs;
      return value;
    }
  }

  /**
   * Removes all ILcdAssocs.
   */
  public synchronized void removeAll() {
    assocs = new ILcdAssoc[0];
  }

  /**
   * Returns the index for a certain assoc with a given key.
   * @return -1 if it is not found
   */
  public int findIndex(Object aKey) {
    // This is unsynchronized and reads the field once per loop, so a concurrent add or remove can
    // give a stale index.
    for (int index = 0; index < assocs.length; index++) {
      // A stored entry with a null key throws NullPointerException here.
      if (assocs[index].getKey().equals(aKey)) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Returns the value associated to this key.
   * Returns null if the key isn't present.
   */
  public Object getValue(Object aKey) {
    int found_index = findIndex(aKey);
    if (found_index != -1) {
      return assocs[found_index].getValue();
    }
    return null;
  }

}
