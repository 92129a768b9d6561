/*
 * Wraps a Double length through the TLinIfcLengthMeasure constructors and also implements the
 * hatch line distance, measure value and size select interfaces, so it can fill any of those
 * slots.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPositiveLengthMeasure declares the simple-type of the ifc-specification.
 */
public class TLinIfcPositiveLengthMeasure extends TLinIfcLengthMeasure implements ILinIfcHatchLineDistanceSelect, ILinIfcMeasureValue, ILinIfcSizeSelect {

  public TLinIfcPositiveLengthMeasure() {
    super();
  }

  public TLinIfcPositiveLengthMeasure(final Double value) {
    super(value);
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPositiveLengthMeasure(this);
  }
}
