/*
 * Describes an extruded solid by adding a direction and a depth to the inherited swept area. The
 * tapered variant extends it with an end profile, and each class sends itself to its own visitor
 * method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The swept surface is generated from sweeping a specified area called swept area (IfcProfileDef) along a straight line coincident with the extruded direction, over the given depth.
 */
public class TLinIfcExtrudedAreaSolid extends ALinIfcSweptAreaSolid {

  /**
   * Both fields are null until set; the setters do no checks on direction or depth.
   */
  private TLinIfcDirection fExtrudedDirection;
  private TLinIfcPositiveLengthMeasure fDepth;

  /**
   * Returns the stored direction object itself, so changes made to that object show in this solid.
   */
  public TLinIfcDirection getExtrudedDirection() {
    return fExtrudedDirection;
  }

  public void setExtrudedDirection(TLinIfcDirection aExtrudedDirection) {
    fExtrudedDirection = aExtrudedDirection;
  }

  public TLinIfcPositiveLengthMeasure getDepth() {
    return fDepth;
  }

  public void setDepth(TLinIfcPositiveLengthMeasure aDepth) {
    fDepth = aDepth;
  }

  /**
   * Subclasses such as the tapered solid override this so their own visitor method is reached.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcExtrudedAreaSolid(this);
  }
}
