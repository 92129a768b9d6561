/*
 * Wraps a list of positive integers as the line variant of ILinIfcSegmentIndexSelect, and visits
 * through visitIfcLineIndex.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcLineIndex implements ILinIfcSegmentIndexSelect {
  private List<TLinIfcPositiveInteger> value;

  /**
   * Leaves value null until setValue runs, and in that case toString prints IfcLineIndex{null}.
   */
  public TLinIfcLineIndex() {

  }

  public TLinIfcLineIndex(List<TLinIfcPositiveInteger> aValue) {
    value = aValue;
  }

  public List<TLinIfcPositiveInteger> getValue() {
    return value;
  }

  public void setValue(List<TLinIfcPositiveInteger> aValue) {
    value = aValue;
  }

  @Override
  public String toString() {
    // Drops the "TLin" class name prefix.
    return getClass().getSimpleName().substring(4) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLineIndex(this);
  }
}
