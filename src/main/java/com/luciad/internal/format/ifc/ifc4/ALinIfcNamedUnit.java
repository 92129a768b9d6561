/*
 * Pairs a dimensional exponents object with a unit enum on top of ALinIfc, as an ILinIfcUnit. Each
 * setter stores its value independently of the other, and both start null.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcNamedUnit extends ALinIfc implements ILinIfcUnit {

  private TLinIfcDimensionalExponents dimensions;
  private ELinIfcUnitEnum unitType;

  public ALinIfcNamedUnit() {
    super();
  }

  public TLinIfcDimensionalExponents getDimensions() {
    return dimensions;
  }

  public void setDimensions(TLinIfcDimensionalExponents aDimensions) {
    dimensions = aDimensions;
  }

  public ELinIfcUnitEnum getUnitType() {
    return unitType;
  }

  public void setUnitType(ELinIfcUnitEnum aUnitType) {
    unitType = aUnitType;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
