/*
 * Abstract unit node that implements ILinIfcUnit and holds dimensional exponents plus a unit-type
 * enum constant. Both start as null, and the setters store whatever they receive, including null.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcNamedUnit extends ALinIfc implements ILinIfcUnit {
  private TLinIfcDimensionalExponents dimensions;
  private ELinIfcUnitEnum unitType;

  public TLinIfcDimensionalExponents getDimensions() {
    return dimensions;
  }

  public void setDimensions(TLinIfcDimensionalExponents aDimensions) {
    dimensions = aDimensions;
  }

  /**
   * Returns null when no unit type has been set, so callers that switch on the result must test
   * for null first.
   */
  public ELinIfcUnitEnum getUnitType() {
    return unitType;
  }

  public void setUnitType(ELinIfcUnitEnum aUnitType) {
    unitType = aUnitType;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
