/*
 * Wraps a plane angle as its own measure type, usable as a measure value, with the stored number
 * held by the superclass.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A typed angle value representing positive numbers.
 */
public class TLinIfcPositivePlaneAngleMeasure extends TLinIfcPlaneAngleMeasure implements ILinIfcMeasureValue {
  public TLinIfcPositivePlaneAngleMeasure() {
  }

  public TLinIfcPositivePlaneAngleMeasure(Double aIFCPPAM) {
    super(aIFCPPAM);
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPositivePlaneAngleMeasure(this);
  }
}
