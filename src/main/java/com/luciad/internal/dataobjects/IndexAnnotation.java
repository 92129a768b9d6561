/*
 * Annotation carrying one int index, fixed at construction and returned unchanged by getIndex.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdAnnotation;

public class IndexAnnotation implements ILcdAnnotation {
  private final int index;

  public IndexAnnotation(int index) {
    this.index = index;
  }

  public int getIndex() {
    return index;
  }
}
