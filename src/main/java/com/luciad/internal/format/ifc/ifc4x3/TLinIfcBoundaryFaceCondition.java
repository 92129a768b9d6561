/*
 * Holds three optional translational stiffness values per area for a boundary condition on a face,
 * one each for X, Y and Z, with plain getters and setters. Unlike the edge and node classes, it
 * has no rotational values. accept hands the object to the visitor's face-specific method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBoundaryFaceCondition extends ALinIfcBoundaryCondition {

  /**
   * Each field is null until set, and the setters overwrite it without any checks.
   */
  private ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaX;
  private ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaY;
  private ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaZ;

  public ILinIfcModulusOfSubgradeReactionSelect getTranslationalStiffnessByAreaX() {
    return translationalStiffnessByAreaX;
  }

  public void setTranslationalStiffnessByAreaX(ILinIfcModulusOfSubgradeReactionSelect aTranslationalStiffnessByAreaX) {
    translationalStiffnessByAreaX = aTranslationalStiffnessByAreaX;
  }

  public ILinIfcModulusOfSubgradeReactionSelect getTranslationalStiffnessByAreaY() {
    return translationalStiffnessByAreaY;
  }

  public void setTranslationalStiffnessByAreaY(ILinIfcModulusOfSubgradeReactionSelect aTranslationalStiffnessByAreaY) {
    translationalStiffnessByAreaY = aTranslationalStiffnessByAreaY;
  }

  public ILinIfcModulusOfSubgradeReactionSelect getTranslationalStiffnessByAreaZ() {
    return translationalStiffnessByAreaZ;
  }

  public void setTranslationalStiffnessByAreaZ(ILinIfcModulusOfSubgradeReactionSelect aTranslationalStiffnessByAreaZ) {
    translationalStiffnessByAreaZ = aTranslationalStiffnessByAreaZ;
  }

  /**
   * Overrides the visitor entry point so that the face-specific handler is chosen.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBoundaryFaceCondition(this);
  }
}
