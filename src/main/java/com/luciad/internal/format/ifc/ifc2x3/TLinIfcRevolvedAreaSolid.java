/*
 * Adds an axis and an angle to the swept-area solid fields inherited from ALinIfcSweptAreaSolid,
 * and passes itself to a model visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRevolvedAreaSolid
  extends ALinIfcSweptAreaSolid {

  private TLinIfcAxis1Placement axis;
  /**
   * Stored as given, with no range check on the angle here.
   */
  private TLinIfcPlaneAngleMeasure angle;

//
// Properties.
//

  public TLinIfcAxis1Placement getAxis() {
    return axis;
  }

  public void setAxis(TLinIfcAxis1Placement aAxis) {
    axis = aAxis;
  }

  public TLinIfcPlaneAngleMeasure getAngle() {
    return angle;
  }

  public void setAngle(TLinIfcPlaneAngleMeasure aAngle) {
    angle = aAngle;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRevolvedAreaSolid(this);
  }
}
