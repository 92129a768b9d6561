/*
 * Wraps a Double angle through the TLinIfcPlaneAngleMeasure constructors, also counts as a measure
 * value, and sends itself to visitIfcPositivePlaneAngleMeasure.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPositivePlaneAngleMeasure declares the simple-type of the ifc-specification.
 */
public class TLinIfcPositivePlaneAngleMeasure extends TLinIfcPlaneAngleMeasure implements ILinIfcMeasureValue {

  public TLinIfcPositivePlaneAngleMeasure() {
    super();
  }

  public TLinIfcPositivePlaneAngleMeasure(final Double value) {
    super(value);
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPositivePlaneAngleMeasure(this);
  }
}
