/*
 * Adds three translational and three rotational stiffness values, per axis, to a boundary
 * condition. Each value has an independent getter and setter. TLinIfcBoundaryNodeConditionWarping
 * extends this class and overrides accept, so which visit method runs depends on the runtime
 * class.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBoundaryNodeCondition extends ALinIfcBoundaryCondition {
  /**
   * Translational fields use ILinIfcTranslationalStiffnessSelect and rotational ones use
   * ILinIfcRotationalStiffnessSelect, so the two groups cannot be mixed up at compile time.
   */
  private ILinIfcTranslationalStiffnessSelect translationalStiffnessX;
  private ILinIfcTranslationalStiffnessSelect translationalStiffnessY;
  private ILinIfcTranslationalStiffnessSelect translationalStiffnessZ;
  private ILinIfcRotationalStiffnessSelect rotationalStiffnessX;
  private ILinIfcRotationalStiffnessSelect rotationalStiffnessY;
  private ILinIfcRotationalStiffnessSelect rotationalStiffnessZ;

  /**
   * Returns null until the matching setter has been called.
   */
  public ILinIfcTranslationalStiffnessSelect getTranslationalStiffnessX() {
    return translationalStiffnessX;
  }

  public void setTranslationalStiffnessX(ILinIfcTranslationalStiffnessSelect aTranslationalStiffnessX) {
    translationalStiffnessX = aTranslationalStiffnessX;
  }

  public ILinIfcTranslationalStiffnessSelect getTranslationalStiffnessY() {
    return translationalStiffnessY;
  }

  public void setTranslationalStiffnessY(ILinIfcTranslationalStiffnessSelect aTranslationalStiffnessY) {
    translationalStiffnessY = aTranslationalStiffnessY;
  }

  public ILinIfcTranslationalStiffnessSelect getTranslationalStiffnessZ() {
    return translationalStiffnessZ;
  }

  public void setTranslationalStiffnessZ(ILinIfcTranslationalStiffnessSelect aTranslationalStiffnessZ) {
    translationalStiffnessZ = aTranslationalStiffnessZ;
  }

  public ILinIfcRotationalStiffnessSelect getRotationalStiffnessX() {
    return rotationalStiffnessX;
  }

  public void setRotationalStiffnessX(ILinIfcRotationalStiffnessSelect aRotationalStiffnessX) {
    rotationalStiffnessX = aRotationalStiffnessX;
  }

  public ILinIfcRotationalStiffnessSelect getRotationalStiffnessY() {
    return rotationalStiffnessY;
  }

  public void setRotationalStiffnessY(ILinIfcRotationalStiffnessSelect aRotationalStiffnessY) {
    rotationalStiffnessY = aRotationalStiffnessY;
  }

  public ILinIfcRotationalStiffnessSelect getRotationalStiffnessZ() {
    return rotationalStiffnessZ;
  }

  public void setRotationalStiffnessZ(ILinIfcRotationalStiffnessSelect aRotationalStiffnessZ) {
    rotationalStiffnessZ = aRotationalStiffnessZ;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // A subclass instance does not reach this line, because its own override calls
    // visitIfcBoundaryNodeConditionWarping instead.
    aVisitor.visitIfcBoundaryNodeCondition(this);
  }
}
