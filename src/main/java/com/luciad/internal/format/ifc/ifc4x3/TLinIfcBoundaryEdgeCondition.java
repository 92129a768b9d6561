/*
 * Holds six optional stiffness values for a boundary condition along an edge: three translational
 * values per length and three rotational values per length, one for each of the X, Y and Z axes.
 * Each value sits in its own field with a plain getter and setter. The class does no arithmetic or
 * checking of its own. Visitors reach the object through accept, which calls the visitor method
 * made for this exact class.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBoundaryEdgeCondition extends ALinIfcBoundaryCondition {

  /**
   * Translational stiffness per length along X, Y and Z. Each field stays null until its setter is
   * called, and each getter returns whatever reference was last stored.
   */
  private ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthX;
  private ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthY;
  private ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthZ;
  /**
   * Rotational stiffness per length about X, Y and Z. These fields use a different select
   * interface from the translational ones, so the two groups are not interchangeable at compile
   * time unless one class implements both interfaces.
   */
  private ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthX;
  private ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthY;
  private ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthZ;

  public ILinIfcModulusOfTranslationalSubgradeReactionSelect getTranslationalStiffnessByLengthX() {
    return translationalStiffnessByLengthX;
  }

  /**
   * Stores the reference as given, without a copy or a null check, so passing null clears the
   * value; the other setters behave the same way.
   */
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

  /**
   * Double dispatch: the visitor's edge-specific method receives this object already typed as
   * TLinIfcBoundaryEdgeCondition, so the visitor can handle it without casting.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBoundaryEdgeCondition(this);
  }
}
