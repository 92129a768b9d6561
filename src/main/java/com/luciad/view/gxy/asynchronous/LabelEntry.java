/*
 * Holds one label of a domain object: its label and sub-label indices, the label's location, and
 * whether it was painted; fields are set only in the constructor and read through getters.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.TLcdLabelLocation;

class LabelEntry {
  private Object object;
  private int labelIndex;
  private int subLabelIndex;
  private TLcdLabelLocation location;
  private boolean painted;

  /**
   * No argument is checked, so a null object or location is stored and returned as is.
   */
  public LabelEntry(Object aObject, int aLabelIndex, int aSubLabelIndex, TLcdLabelLocation aLocation, boolean aPainted) {
    object = aObject;
    labelIndex = aLabelIndex;
    subLabelIndex = aSubLabelIndex;
    location = aLocation;
    painted = aPainted;
  }

  public Object getObject() {
    return object;
  }

  public int getLabelIndex() {
    return labelIndex;
  }

  public int getSubLabelIndex() {
    return subLabelIndex;
  }

  public TLcdLabelLocation getLocation() {
    return location;
  }

  public boolean isPainted() {
    return painted;
  }
}
