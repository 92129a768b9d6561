/*
 * Adds an axis placement and an angle measure to the swept-area solid it inherits from; both are
 * plain references that start null, and accept routes to the revolved-area-solid visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRevolvedAreaSolid extends ALinIfcSweptAreaSolid {

  public TLinIfcAxis1Placement getAxis() {
    return axis;
  }

  public void setAxis(TLinIfcAxis1Placement axis) {
    this.axis = axis;
  }

  public TLinIfcPlaneAngleMeasure getAngle() {
    return angle;
  }

  public void setAngle(TLinIfcPlaneAngleMeasure angle) {
    this.angle = angle;
  }

  private TLinIfcAxis1Placement axis;
  private TLinIfcPlaneAngleMeasure angle;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcRevolvedAreaSolid(this);
  }
}
