/*
 * Wraps a Double ratio through the TLinIfcRatioMeasure constructors, can stand as a measure value
 * or a size select, and visits through visitIfcPositiveRatioMeasure.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPositiveRatioMeasure declares the simple-type of the ifc-specification.
 */
public class TLinIfcPositiveRatioMeasure extends TLinIfcRatioMeasure implements ILinIfcMeasureValue, ILinIfcSizeSelect {

  public TLinIfcPositiveRatioMeasure() {
    super();
  }

  public TLinIfcPositiveRatioMeasure(final Double value) {
    super(value);
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPositiveRatioMeasure(this);
  }
}
