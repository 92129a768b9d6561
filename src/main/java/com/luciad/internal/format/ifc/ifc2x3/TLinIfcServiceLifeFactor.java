/*
 * Stores a predefined factor type plus an upper, a most-used and a lower measure value, each set
 * on its own and null until then; accept routes the object to the visitor's service-life-factor
 * callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcServiceLifeFactor
 */
public class TLinIfcServiceLifeFactor extends ALinIfcPropertySetDefinition {

  private ELinIfcServiceLifeFactorTypeEnum predefinedType;
  /**
   * The three measure fields share one interface type, and the setters store whatever is passed,
   * so nothing here checks that lower, most-used and upper are in order or are the same kind of
   * measure.
   */
  private ILinIfcMeasureValue upperValue;
  private ILinIfcMeasureValue mostUsedValue;
  private ILinIfcMeasureValue lowerValue;

  public ELinIfcServiceLifeFactorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcServiceLifeFactorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public ILinIfcMeasureValue getUpperValue() {
    return upperValue;
  }

  public void setUpperValue(ILinIfcMeasureValue aUpperValue) {
    upperValue = aUpperValue;
  }

  public ILinIfcMeasureValue getMostUsedValue() {
    return mostUsedValue;
  }

  public void setMostUsedValue(ILinIfcMeasureValue aMostUsedValue) {
    mostUsedValue = aMostUsedValue;
  }

  public ILinIfcMeasureValue getLowerValue() {
    return lowerValue;
  }

  public void setLowerValue(ILinIfcMeasureValue aLowerValue) {
    lowerValue = aLowerValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcServiceLifeFactor(this);
  }
}
