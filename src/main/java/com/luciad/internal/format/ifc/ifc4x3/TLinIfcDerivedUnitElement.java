/*
 * One factor of a derived unit: a named unit and the integer power it is raised to, such as second
 * with exponent -1 in metre per second.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDerivedUnitElement extends ALinIfc {
  
  private ALinIfcNamedUnit unit;
  /**
   * A boxed Integer, so it reads back as null when no exponent was set.
   */
  private Integer exponent;

  public ALinIfcNamedUnit getUnit() {
    return unit;
  }

  public void setUnit(ALinIfcNamedUnit aUnit) {
    unit = aUnit;
  }

  public Integer getExponent() {
    return exponent;
  }

  public void setExponent(Integer aExponent) {
    exponent = aExponent;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDerivedUnitElement(this);
  }

}
