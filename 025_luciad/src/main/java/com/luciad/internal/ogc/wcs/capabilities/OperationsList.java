/*
 * Keeps an ordered, growable list of h elements that callers add, count, read and remove by
 * position.
 */
package com.luciad.internal.ogc.wcs.capabilities;

import com.luciad.internal.ogc.wcs.capabilities.h;

import java.util.Vector;

public class OperationsList {

  private Vector operations = new Vector();

  public void addOperation(h aElement) {
    operations.addElement(aElement);
  }

  public int getOperationCount() {
    return operations.size();
  }

  /**
   * Removing an element shifts each later element down one index, so loops that remove while
   * counting up will skip entries.
   */
  public void removeOperation(int aIndex) {
    operations.removeElementAt(aIndex);
  }

  /**
   * The cast cannot fail for elements added through addOperation, since that is the only way in.
   */
  public h getOperation(int aIndex) {
    return (h) operations.elementAt(aIndex);
  }
}
