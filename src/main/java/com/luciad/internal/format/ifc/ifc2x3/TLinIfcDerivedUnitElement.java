/*
 * Pairs one named unit with an integer exponent and sends visitors to visitIfcDerivedUnitElement.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDerivedUnitElement extends ALinIfc {

  private ALinIfcNamedUnit unit;
  /**
   * This is a boxed Integer that stays null until set; unboxing it to int while it is null throws
   * NullPointerException.
   */
  private Integer exponent;

  public ALinIfcNamedUnit getUnit() {
    return unit;
  }

  public void setUnit( ALinIfcNamedUnit unit ) {
    this.unit = unit;
  }

  public Integer getExponent() {
    return exponent;
  }

  public void setExponent( Integer exponent ) {
    this.exponent = exponent;
  }

  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcDerivedUnitElement( this );
  }

}
