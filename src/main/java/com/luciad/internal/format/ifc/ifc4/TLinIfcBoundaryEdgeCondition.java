/*
 * Adds six per-axis stiffness values to a boundary condition: three translational ones along X, Y
 * and Z, and three rotational ones about the same axes. Each value has its own field with a getter
 * and setter that store and return the reference unchanged. No value depends on another, so a
 * caller may set any subset, and the rest stay null.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBoundaryEdgeCondition extends ALinIfcBoundaryCondition {
  /**
   * The translational fields use ILinIfcModulusOfTranslationalSubgradeReactionSelect, while the
   * rotational ones below use ILinIfcModulusOfRotationalSubgradeReactionSelect. The compiler
   * therefore rejects a rotational value passed to a translational setter.
   */
  private ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthX;
  private ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthY;
  private ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthZ;
  private ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthX;
  private ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthY;
  private ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthZ;

  /**
   * Returns null if setTranslationalStiffnessByLengthX was never called.
   */
  public ILinIfcModulusOfTranslationalSubgradeReactionSelect getTranslationalStiffnessByLengthX() {
    return translationalStiffnessByLengthX;
  }

  public void setTranslationalStiffnessByLengthX(ILinIfcModulusOfTranslationalSubgradeReactionSelect aTranslationalStiffnessByLengthX) {
    translationalStiffnessByLengthX = aTranslationalStiffnessByLengthX;
  }

  public ILinIfcModulusOfTranslationalSubgradeReactionSelect getTranslationalStiffnessByLengthY() {
    return translationalStiffnessByLengthY;
  }

  public void setTranslationalStiffnessByLengthY(ILinIfcModulusOfTranslationalSubgradeReactionSelect aTranslationalStiffnessByLengthY) {
    translationalStiffnessByLengthY = aTranslationalStiffnessByLengthY;
  }

  public ILinIfcModulusOfTranslationalSubgradeReactionSelect getTranslationalStiffnessByLengthZ() {
    return translationalStiffnessByLengthZ;
  }

  public void setTranslationalStiffnessByLengthZ(ILinIfcModulusOfTranslationalSubgradeReactionSelect aTranslationalStiffnessByLengthZ) {
    translationalStiffnessByLengthZ = aTranslationalStiffnessByLengthZ;
  }

  /**
   * Rotational getters and setters follow the same pattern as the translational ones, with no
   * conversion between the two select types.
   */
  public ILinIfcModulusOfRotationalSubgradeReactionSelect getRotationalStiffnessByLengthX() {
    return rotationalStiffnessByLengthX;
  }

  public void setRotationalStiffnessByLengthX(ILinIfcModulusOfRotationalSubgradeReactionSelect aRotationalStiffnessByLengthX) {
    rotationalStiffnessByLengthX = aRotationalStiffnessByLengthX;
  }

  public ILinIfcModulusOfRotationalSubgradeReactionSelect getRotationalStiffnessByLengthY() {
    return rotationalStiffnessByLengthY;
  }

  public void setRotationalStiffnessByLengthY(ILinIfcModulusOfRotationalSubgradeReactionSelect aRotationalStiffnessByLengthY) {
    rotationalStiffnessByLengthY = aRotationalStiffnessByLengthY;
  }

  public ILinIfcModulusOfRotationalSubgradeReactionSelect getRotationalStiffnessByLengthZ() {
    return rotationalStiffnessByLengthZ;
  }

  public void setRotationalStiffnessByLengthZ(ILinIfcModulusOfRotationalSubgradeReactionSelect aRotationalStiffnessByLengthZ) {
    rotationalStiffnessByLengthZ = aRotationalStiffnessByLengthZ;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Dispatches to visitIfcBoundaryEdgeCondition, and the visitor gets the six values through the
    // getters.
    aVisitor.visitIfcBoundaryEdgeCondition(this);
  }
}
