/*
 * Reuses TLinIfcPlaneAngleMeasure's value handling through both constructors, implements
 * ILinIfcMeasureValue, and routes visitors to visitIfcPositivePlaneAngleMeasure.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPositivePlaneAngleMeasure extends TLinIfcPlaneAngleMeasure
    implements ILinIfcMeasureValue {

  public TLinIfcPositivePlaneAngleMeasure() {
  }

  public TLinIfcPositivePlaneAngleMeasure(Double value) {
    super(value);
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPositivePlaneAngleMeasure(this);
  }
}
