/*
 * Holds three optional per-axis measures of one shared measure type on top of inherited
 * boundary-condition data, and sends visitors to the face-condition callback. Each axis value is
 * set on its own and reads null until assigned.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBoundaryFaceCondition extends ALinIfcBoundaryCondition {

  /**
   * All three share one type, so the compiler cannot catch an X value passed to the Y or Z setter;
   * the axis is fixed only by which setter is called.
   */
  private TLinIfcModulusOfSubgradeReactionMeasure linearStiffnessByAreaX;
  private TLinIfcModulusOfSubgradeReactionMeasure linearStiffnessByAreaY;
  private TLinIfcModulusOfSubgradeReactionMeasure linearStiffnessByAreaZ;


  public TLinIfcModulusOfSubgradeReactionMeasure getLinearStiffnessByAreaX() {
    return linearStiffnessByAreaX;
  }

  public void setLinearStiffnessByAreaX(TLinIfcModulusOfSubgradeReactionMeasure linearStiffnessByAreaX) {
    this.linearStiffnessByAreaX = linearStiffnessByAreaX;
  }

  public TLinIfcModulusOfSubgradeReactionMeasure getLinearStiffnessByAreaY() {
    return linearStiffnessByAreaY;
  }

  public void setLinearStiffnessByAreaY(TLinIfcModulusOfSubgradeReactionMeasure linearStiffnessByAreaY) {
    this.linearStiffnessByAreaY = linearStiffnessByAreaY;
  }

  public TLinIfcModulusOfSubgradeReactionMeasure getLinearStiffnessByAreaZ() {
    return linearStiffnessByAreaZ;
  }

  public void setLinearStiffnessByAreaZ(TLinIfcModulusOfSubgradeReactionMeasure linearStiffnessByAreaZ) {
    this.linearStiffnessByAreaZ = linearStiffnessByAreaZ;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoundaryFaceCondition(this);
  }
}
