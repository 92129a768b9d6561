package com.luciad.ogc.wcs.common.model;

import java.util.Vector;

/**
 * Holds the list of exception formats.
 * 
 * 
 */

public class TLcdWCSCapabilityException {
  /**
   * 
   * Default constructor
   * 
   */
  public TLcdWCSCapabilityException() {
  }

  /**
   * Adds the specified string to the vector list of format.
   * @param aFormat The format to be added.
   **/

  public void addFormat(String aFormat) {
    // Duplicates and null are accepted and kept in insertion order.
    formats.addElement(aFormat);
  }

  /**
   * Returns the size of the vector.
   */

  public int getFormatCount() {
    return formats.size();
  }

  /**
   * Removes the format at the given index from the vector.
   * @param aIndex the index of the format in the list
   */

  public void removeFormat(int aIndex) {
    // Later formats shift down one index, so removing while iterating forward skips entries.
    formats.removeElementAt(aIndex);
  }

  /**
   * Returns the format at the index specified.
   *
   * @param aIndex The index of which to retrieve the format; this must be a valid index within the list.
   * @return The format at the index specified.
   */

  public String getFormat(int aIndex) {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getFormatCount() - 1.
    return (String) formats.elementAt(aIndex);
  }

  /**
   * the vector of formats of this object
   */
  private Vector formats = new Vector();
}
