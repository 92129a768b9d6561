/*
 * Groups six optional measures, three linear and three rotational, each tied to one of the x, y
 * and z axes, on top of inherited boundary-condition data. Every value is set and read on its own,
 * starts null, and is never validated here. Visitors are sent to the edge-condition callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBoundaryEdgeCondition extends ALinIfcBoundaryCondition {

  /**
   * The linear fields use a different measure type from the rotational ones below, so the compiler
   * rejects passing a value from one group where the other is expected.
   */
  private TLinIfcModulusOfLinearSubgradeReactionMeasure linearStiffnessByLengthX;
  private TLinIfcModulusOfLinearSubgradeReactionMeasure linearStiffnessByLengthY;
  private TLinIfcModulusOfLinearSubgradeReactionMeasure linearStiffnessByLengthZ;
  /**
   * These field names start with i while their accessor names leave it out; any code that matches
   * fields to accessors by name must allow for this.
   */
  private TLinIfcModulusOfRotationalSubgradeReactionMeasure iRotationalStiffnessByLengthX;
  private TLinIfcModulusOfRotationalSubgradeReactionMeasure iRotationalStiffnessByLengthY;
  private TLinIfcModulusOfRotationalSubgradeReactionMeasure iRotationalStiffnessByLengthZ;


  public TLinIfcModulusOfLinearSubgradeReactionMeasure getLinearStiffnessByLengthX() {
    return linearStiffnessByLengthX;
  }

  public void setLinearStiffnessByLengthX(TLinIfcModulusOfLinearSubgradeReactionMeasure linearStiffnessByLengthX) {
    this.linearStiffnessByLengthX = linearStiffnessByLengthX;
  }

  public TLinIfcModulusOfLinearSubgradeReactionMeasure getLinearStiffnessByLengthY() {
    return linearStiffnessByLengthY;
  }

  public void setLinearStiffnessByLengthY(TLinIfcModulusOfLinearSubgradeReactionMeasure linearStiffnessByLengthY) {
    this.linearStiffnessByLengthY = linearStiffnessByLengthY;
  }

  public TLinIfcModulusOfLinearSubgradeReactionMeasure getLinearStiffnessByLengthZ() {
    return linearStiffnessByLengthZ;
  }

  public void setLinearStiffnessByLengthZ(TLinIfcModulusOfLinearSubgradeReactionMeasure linearStiffnessByLengthZ) {
    this.linearStiffnessByLengthZ = linearStiffnessByLengthZ;
  }

  /**
   * Returns null if no rotational X value was ever set.
   */
  public TLinIfcModulusOfRotationalSubgradeReactionMeasure getRotationalStiffnessByLengthX() {
    return iRotationalStiffnessByLengthX;
  }

  /**
   * Writes the i-prefixed field for X; the Y and Z setters follow the same pattern.
   */
  public void setRotationalStiffnessByLengthX(TLinIfcModulusOfRotationalSubgradeReactionMeasure iRotationalStiffnessByLengthX) {
    this.iRotationalStiffnessByLengthX = iRotationalStiffnessByLengthX;
  }

  public TLinIfcModulusOfRotationalSubgradeReactionMeasure getRotationalStiffnessByLengthY() {
    return iRotationalStiffnessByLengthY;
  }

  public void setRotationalStiffnessByLengthY(TLinIfcModulusOfRotationalSubgradeReactionMeasure iRotationalStiffnessByLengthY) {
    this.iRotationalStiffnessByLengthY = iRotationalStiffnessByLengthY;
  }

  public TLinIfcModulusOfRotationalSubgradeReactionMeasure getRotationalStiffnessByLengthZ() {
    return iRotationalStiffnessByLengthZ;
  }

  public void setRotationalStiffnessByLengthZ(TLinIfcModulusOfRotationalSubgradeReactionMeasure iRotationalStiffnessByLengthZ) {
    this.iRotationalStiffnessByLengthZ = iRotationalStiffnessByLengthZ;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoundaryEdgeCondition(this);
  }
}
