/*
 * Wraps a list of positive integers as a segment index value, keeping the list exactly as passed,
 * order and duplicates included.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcArcIndex implements ILinIfcSegmentIndexSelect {
  private List<TLinIfcPositiveInteger> value;

  public TLinIfcArcIndex(){
  }

  public TLinIfcArcIndex(List<TLinIfcPositiveInteger> value){
    this.value = value;
  }

  public List<TLinIfcPositiveInteger> getValue() {
    return value;
  }

  public void setValue(List<TLinIfcPositiveInteger> value) {
    this.value = value;
  }

  @Override
  public String toString() {
    // Drops the first four characters of the simple class name, so this class prints IfcArcIndex{
    // then the list's toString then }. A null list gives IfcArcIndex{null}.
    return getClass().getSimpleName().substring(4) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcArcIndex(this);
  }
}
