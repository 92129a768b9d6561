package com.luciad.internal.lucy.gui;

import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Util class for the GUI factories in the Lucy package.
 */
public class TLinGUIFactoryUtil {

  private TLinGUIFactoryUtil() {
  }

  /**
   * Creates an int list holding the values of the given array.
   * @param aIntArray the values
   * @return a new int list
   */
  public static ILcdIntList createIntList(int[] aIntArray) {
    ILcdIntList list = new TLcdIntArrayList();
    // A null array throws NullPointerException; an empty array gives an empty list.
    for (int i : aIntArray) {
      list.add(i);
    }
    return list;
  }

  /**
   * Checks each id in aIds to see if they are contained in aAllIDsSFCT. If the given array contains a reference to an
   * id that is already contained in aAllIDsSFCT, an <code>IllegalArgumentException</code> is thrown.
   * Every ID that is not yet present in aAllIDsSFCT, will be added.
   * @param aIDs a list of IDs
   * @param aAllIDsSFCT a set of currently known IDs
   * @throws IllegalArgumentException a duplicated ID
   */
  public static void checkIDArraySFCT(ILcdIntList aIDs, HashSet<Integer> aAllIDsSFCT) throws IllegalArgumentException {
    // IDs checked before a duplicate stay added when the exception is thrown. Example: set {1} and
    // list [2, 1] leaves {1, 2} and then throws on 1.
    for (Iterator iterator = aIDs.iterator(); iterator.hasNext(); ) {
      int aID = (Integer) iterator.next();
      if (!aAllIDsSFCT.contains(aID)) {
        aAllIDsSFCT.add(aID);
      } else {
        throw new IllegalArgumentException("Duplicate ID[" + aID + "] found.");
      }
    }
  }

  /**
   * Retrieve the first Object with a given ID from an array.
   * @param aID     The requested ID
   * @param aIDs    The integer array with the IDs
   * @param aObjects The associated Object array
   * @param <T> The common type of the given objects
   * @return the requested Object
   * @throws IllegalArgumentException Thrown if aID cannot be found in aIDs
   */
  public static <T> T objectForID(int aID, ILcdIntList aIDs, T[] aObjects) throws IllegalArgumentException {
    // Linear search where the first match wins; aObjects must be at least as long as aIDs at the
    // matched index, or an ArrayIndexOutOfBoundsException results.
    for (int i = 0; i < aIDs.size(); i++) {
      if (aIDs.get(i).intValue() == aID) {
        return aObjects[i];
      }
    }

    throw new IllegalArgumentException("Given ID[" + aID + "] is an unknown ID.");
  }
}
