/*
 * Read-only holder that identifies one label: the labelled object, its label and sub-label
 * indices, its location and whether it is flipped.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.TLcdLabelLocation;

class LabelRef {
  private Object object;
  private int labelIndex;
  private int subLabelIndex;
  private TLcdLabelLocation position;
  private boolean flipped;

  /**
   * Stores the values as given, with no checks; the location reference is kept, not copied.
   */
  public LabelRef(Object aObject, int aLabelIndex, int aSubLabelIndex, TLcdLabelLocation aLabelPosition, boolean aFlipped) {
    object = aObject;
    labelIndex = aLabelIndex;
    subLabelIndex = aSubLabelIndex;
    position = aLabelPosition;
    flipped = aFlipped;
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

  public TLcdLabelLocation getPosition() {
    return position;
  }

  public boolean isFlipped() {
    return flipped;
  }
}
