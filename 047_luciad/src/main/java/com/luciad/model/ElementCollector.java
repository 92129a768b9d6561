package com.luciad.model;

import com.luciad.util.ILcdFunction;

import java.util.Enumeration;
import java.util.Vector;

class ElementCollector implements ILcdFunction {

  private Vector collected;
  final GridElementEnumeration owner;

  ElementCollector(GridElementEnumeration aOwner) {
    owner = aOwner;
    collected = new Vector();
  }

  /**
   * Collects the given object in a <code>Vector</code>.
   *
   * @param aObject the object to be collected.
   */
  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // Duplicates are kept.
    collected.addElement(aObject);
    // Always true, so a caller that aborts on false never stops early.
    return true;
  }

  /**
   * Retrieve the vector of collected objects.
   *
   * @return the collected objects.
   */
  public Enumeration getCollected() {
    // The enumeration is over the live vector, not a copy.
    return collected.elements();
  }

}
