/*
 * Adds an extrusion direction and a depth to the swept area solid base; both are stored as given,
 * and accept routes visitors to visitIfcExtrudedAreaSolid.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcExtrudedAreaSolid extends ALinIfcSweptAreaSolid {

  private TLinIfcDirection extrudedDirection;
  private TLinIfcPositiveLengthMeasure depth;

  public TLinIfcDirection getExtrudedDirection() {
    return extrudedDirection;
  }

  public void setExtrudedDirection(TLinIfcDirection aExtrudedDirection) {
    extrudedDirection = aExtrudedDirection;
  }

  public TLinIfcPositiveLengthMeasure getDepth() {
    return depth;
  }

  /**
   * Stored as passed, null included; this setter makes no range check on the depth.
   */
  public void setDepth(TLinIfcPositiveLengthMeasure aDepth) {
    depth = aDepth;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcExtrudedAreaSolid(this);
  }
}
