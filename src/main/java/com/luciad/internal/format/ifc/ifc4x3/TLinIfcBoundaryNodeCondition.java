/*
 * Holds six optional stiffness values for a boundary condition at a node: translational and
 * rotational, each for X, Y and Z. The values are stored as select-interface references, and the
 * getters return them unchanged; no method derives or validates anything.
 * TLinIfcBoundaryNodeConditionWarping extends this class with one more value, so code that visits
 * nodes can meet either class.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBoundaryNodeCondition extends ALinIfcBoundaryCondition {

  /**
   * Translational stiffness along each axis. A field can hold any implementation of the select
   * interface, and null means the value is unset.
   */
  private ILinIfcTranslationalStiffnessSelect translationalStiffnessX;
  private ILinIfcTranslationalStiffnessSelect translationalStiffnessY;
  private ILinIfcTranslationalStiffnessSelect translationalStiffnessZ;
  /**
   * Rotational stiffness about each axis. The type keeps these fields apart from the translational
   * ones.
   */
  private ILinIfcRotationalStiffnessSelect rotationalStiffnessX;
  private ILinIfcRotationalStiffnessSelect rotationalStiffnessY;
  private ILinIfcRotationalStiffnessSelect rotationalStiffnessZ;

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

  /**
   * The warping subclass overrides this method, so a TLinIfcBoundaryNodeConditionWarping reaches
   * visitIfcBoundaryNodeConditionWarping instead of this call.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBoundaryNodeCondition(this);
  }
}
