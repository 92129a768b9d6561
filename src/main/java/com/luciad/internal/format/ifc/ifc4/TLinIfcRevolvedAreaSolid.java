package com.luciad.internal.format.ifc.ifc4;

/**
 * The revolved area solid is defined by sweeping (swinging) an area about an axis (axis of revolution) through an angle.
 */
public class TLinIfcRevolvedAreaSolid extends ALinIfcSweptAreaSolid {

  /**
   * Definition from IfcRevolvedAreaSolid:
   * Axis placement which defines the axis of revolution.
   */
  private TLinIfcAxis1Placement axis;

  /**
   * Definition from IfcRevolvedAreaSolid:
   * The angle through which the area is swung.
   */
  private TLinIfcPlaneAngleMeasure angle;

  public TLinIfcAxis1Placement getAxis() {
    return axis;
  }

  /**
   * Only one axis is stored, so the area always turns about a single axis.
   */
  public void setAxis(TLinIfcAxis1Placement aAxis) {
    axis = aAxis;
  }

  public TLinIfcPlaneAngleMeasure getAngle() {
    return angle;
  }

  /**
   * The angle's unit comes from the measure type. Nothing here limits its range.
   */
  public void setAngle(TLinIfcPlaneAngleMeasure aAngle) {
    angle = aAngle;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRevolvedAreaSolid(TLinIfcRevolvedAreaSolid)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Subclasses override accept, so a tapered solid does not reach this handler through its own
    // accept.
    aVisitor.visitIfcRevolvedAreaSolid(this);
  }
}
