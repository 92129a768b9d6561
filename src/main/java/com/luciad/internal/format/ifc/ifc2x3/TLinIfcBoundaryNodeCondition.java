/*
 * Holds six optional per-axis measures, three of a linear type and three of a rotational type,
 * over inherited boundary-condition data. Each has a plain getter and a setter that stores the
 * reference as given, and all read null until set. A subclass adds one more measure and its own
 * visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBoundaryNodeCondition extends ALinIfcBoundaryCondition {

  /**
   * Linear and rotational values have distinct types, so mixing the two groups is a compile error,
   * while mixing up axes within a group is not.
   */
  private TLinIfcLinearStiffnessMeasure linearStiffnessX;
  private TLinIfcLinearStiffnessMeasure linearStiffnessY;
  private TLinIfcLinearStiffnessMeasure linearStiffnessZ;
  private TLinIfcRotationalStiffnessMeasure rotationalStiffnessX;
  private TLinIfcRotationalStiffnessMeasure rotationalStiffnessY;
  private TLinIfcRotationalStiffnessMeasure rotationalStiffnessZ;


  public TLinIfcLinearStiffnessMeasure getLinearStiffnessX() {
    return linearStiffnessX;
  }

  public void setLinearStiffnessX(TLinIfcLinearStiffnessMeasure linearStiffnessX) {
    this.linearStiffnessX = linearStiffnessX;
  }

  public TLinIfcLinearStiffnessMeasure getLinearStiffnessY() {
    return linearStiffnessY;
  }

  public void setLinearStiffnessY(TLinIfcLinearStiffnessMeasure linearStiffnessY) {
    this.linearStiffnessY = linearStiffnessY;
  }

  public TLinIfcLinearStiffnessMeasure getLinearStiffnessZ() {
    return linearStiffnessZ;
  }

  public void setLinearStiffnessZ(TLinIfcLinearStiffnessMeasure linearStiffnessZ) {
    this.linearStiffnessZ = linearStiffnessZ;
  }

  public TLinIfcRotationalStiffnessMeasure getRotationalStiffnessX() {
    return rotationalStiffnessX;
  }

  public void setRotationalStiffnessX(TLinIfcRotationalStiffnessMeasure rotationalStiffnessX) {
    this.rotationalStiffnessX = rotationalStiffnessX;
  }

  public TLinIfcRotationalStiffnessMeasure getRotationalStiffnessY() {
    return rotationalStiffnessY;
  }

  public void setRotationalStiffnessY(TLinIfcRotationalStiffnessMeasure rotationalStiffnessY) {
    this.rotationalStiffnessY = rotationalStiffnessY;
  }

  public TLinIfcRotationalStiffnessMeasure getRotationalStiffnessZ() {
    return rotationalStiffnessZ;
  }

  public void setRotationalStiffnessZ(TLinIfcRotationalStiffnessMeasure rotationalStiffnessZ) {
    this.rotationalStiffnessZ = rotationalStiffnessZ;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // The warping subclass overrides this, so callers cannot assume this callback fires for every
    // node condition.
    aVisitor.visitIfcBoundaryNodeCondition(this);
  }
}
