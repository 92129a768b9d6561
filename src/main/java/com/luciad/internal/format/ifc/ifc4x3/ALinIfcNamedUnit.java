/*
 * Unit base that pairs a dimensional-exponents object with a unit-type enum value. The two are
 * independent plain fields: neither is derived from the other or checked for consistency with it,
 * and both stay null until set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcNamedUnit
    extends ALinIfc
    implements ILinIfcUnit {

  private TLinIfcDimensionalExponents dimensions;
  private ELinIfcUnitEnum unitType;

  public ALinIfcNamedUnit() {
  }

  public TLinIfcDimensionalExponents getDimensions() {
    return dimensions;
  }

  public void setDimensions( TLinIfcDimensionalExponents aDimensions ) {
    dimensions = aDimensions;
  }

  public ELinIfcUnitEnum getUnitType() {
    return unitType;
  }

  public void setUnitType( ELinIfcUnitEnum aUnitType ) {
    unitType = aUnitType;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
