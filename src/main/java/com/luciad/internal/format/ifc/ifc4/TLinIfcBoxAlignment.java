/*
 * Is a TLinIfcLabel carrying a string value, given its own type so that visitors can tell it
 * apart.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBoxAlignment extends TLinIfcLabel {

  /**
   * Leaves the inherited value as TLinIfcLabel's no-argument constructor sets it.
   */
  public TLinIfcBoxAlignment() {
  }

  public TLinIfcBoxAlignment(String aValue) {
    super(aValue);
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoxAlignment(this);
  }
}
