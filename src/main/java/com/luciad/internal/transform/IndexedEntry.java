/*
 * Holds one indexed pair of source and target points along with its integer position; all three
 * fields are set once in the constructor.
 */
package com.luciad.internal.transform;

import com.luciad.shape.ILcdPoint;

public class IndexedEntry {
  private final int index;
  final ILcdPoint source;
  private final ILcdPoint target;

  IndexedEntry(int aIndex, ILcdPoint aSrc, ILcdPoint aDst) {
    index = aIndex;
    source = aSrc;
    target = aDst;
  }

  public ILcdPoint getSource() {
    return source;
  }

  public ILcdPoint getTarget() {
    return target;
  }

  public int getIndex() {
    return index;
  }
}
