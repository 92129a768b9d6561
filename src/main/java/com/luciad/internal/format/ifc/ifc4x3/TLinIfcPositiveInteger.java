/*
 * Wraps an integer as its own IFC value type so a visitor can tell it apart from a plain integer,
 * with the stored value held by the superclass.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A typed integer representing positive numbers.
 */
public class TLinIfcPositiveInteger extends TLinIfcInteger implements ILinIfcSimpleValue {
  public TLinIfcPositiveInteger() {
  }

  /**
   * Passes the value straight to the superclass constructor, which stores it.
   */
  public TLinIfcPositiveInteger(Integer aIFCInteger) {
    super(aIFCInteger);
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPositiveInteger(this);
  }
}
