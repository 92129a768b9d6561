package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcPropertyBoundedValue = ENTITY
 *    SUBTYPE OF ( IfcSimpleProperty);
 *             UpperBoundValue                         : OPTIONAL IfcValue;
 *             LowerBoundValue                         : OPTIONAL IfcValue;
 *             Unit                                    : OPTIONAL IfcUnit;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcPropertyBoundedValue extends ALinIfcSimpleProperty{

  /**
   * Both bounds are optional and independent: either may be null, and nothing checks that the
   * lower bound does not exceed the upper bound.
   */
  private ILinIfcValue upperBoundValue;//optional
  private ILinIfcValue lowerBoundValue;//optional
  /**
   * Null means no unit was given for the bounds.
   */
  private ILinIfcUnit unit;//optional
  public TLinIfcPropertyBoundedValue() {
  }

  /**
   * Optional attribute.
   */
  public ILinIfcValue getUpperBoundValue() {
    return upperBoundValue;
  }

  /**
   * Optional attribute.
   */
  public void setUpperBoundValue(ILinIfcValue aUpperBoundValue) {
    upperBoundValue = aUpperBoundValue;
  }

  /**
   * Optional attribute.
   */
  public ILinIfcValue getLowerBoundValue() {
    return lowerBoundValue;
  }

  /**
   * Optional attribute.
   */
  public void setLowerBoundValue(ILinIfcValue aLowerBoundValue) {
    lowerBoundValue = aLowerBoundValue;
  }

  /**
   * Optional attribute.
   */
  public ILinIfcUnit getUnit() {
    return unit;
  }

  /**
   * Optional attribute.
   */
  public void setUnit(ILinIfcUnit aUnit) {
    unit = aUnit;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyBoundedValue(this);
  }
}
