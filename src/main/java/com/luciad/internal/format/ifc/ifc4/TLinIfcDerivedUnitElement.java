/*
 * Pairs a named unit with an integer exponent as one factor of a derived unit's element set. The
 * exponent is a boxed Integer, so null means unset and is distinct from zero.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDerivedUnitElement extends ALinIfc {

  private ALinIfcNamedUnit unit;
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

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDerivedUnitElement(this);
  }
}
