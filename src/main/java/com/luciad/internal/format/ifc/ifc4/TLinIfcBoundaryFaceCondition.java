/*
 * Adds three translational stiffness values, for X, Y and Z, to a boundary condition. All three
 * share the type ILinIfcModulusOfSubgradeReactionSelect. Unlike the edge variant, this class has
 * no rotational fields.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBoundaryFaceCondition extends ALinIfcBoundaryCondition {
  /**
   * All three fields start null, and each setter replaces only its own axis.
   */
  private ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaX;
  private ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaY;
  private ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaZ;

  /**
   * Returns the stored reference directly, so a caller sees the same object that was passed to the
   * setter.
   */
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

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Routes to visitIfcBoundaryFaceCondition, keeping face conditions separate from edge and node
    // conditions in a visitor.
    aVisitor.visitIfcBoundaryFaceCondition(this);
  }
}
