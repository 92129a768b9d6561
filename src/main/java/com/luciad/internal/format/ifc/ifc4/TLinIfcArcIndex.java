/*
 * Wraps a list of positive integers as a segment index value, with a readable toString and visitor
 * dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcArcIndex implements ILinIfcSegmentIndexSelect {

  private List<TLinIfcPositiveInteger> value;

  public TLinIfcArcIndex() {
  }

  public TLinIfcArcIndex(List<TLinIfcPositiveInteger> value) {
    this.value = value;
  }

  public List<TLinIfcPositiveInteger> getValue() {
    return value;
  }

  public void setValue(List<TLinIfcPositiveInteger> value) {
    this.value = value;
  }

  /**
   * For this class getSimpleName gives TLinIfcArcIndex, and substring(4) turns that into
   * IfcArcIndex, so the output reads IfcArcIndex followed by the list's own toString in braces; a
   * null list prints as IfcArcIndex{null}.
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcArcIndex(this);
  }
}
