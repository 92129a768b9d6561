/*
 * Keeps a label and a measure-with-unit conversion factor on top of the named-unit parent, and
 * dispatches to visitIfcConversionBasedUnit. No arithmetic happens here: the factor is stored and
 * returned as the same object.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcConversionBasedUnit
  extends ALinIfcNamedUnit
{

  private TLinIfcLabel name;
  private TLinIfcMeasureWithUnit conversionFactor;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcMeasureWithUnit getConversionFactor() {
    return conversionFactor;
  }

  public void setConversionFactor(TLinIfcMeasureWithUnit aConversionFactor) {
    conversionFactor = aConversionFactor;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConversionBasedUnit(this);
  }

}
