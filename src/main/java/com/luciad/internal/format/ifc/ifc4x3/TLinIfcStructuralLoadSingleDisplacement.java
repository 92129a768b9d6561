/*
 * Holds six optional displacement components for a single structural load: three length measures
 * along X, Y and Z, and three plane-angle measures for rotation about those axes. Each field
 * starts null and changes only through its setter, which stores the given reference without
 * checking or copying it. accept hands this object to the visitor's displacement-specific method,
 * so a traversal can tell it apart from other static loads.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcStructuralLoadSingleDisplacement extends ALinIfcStructuralLoadStatic {

  private TLinIfcLengthMeasure displacementX;
  private TLinIfcLengthMeasure displacementY;
  private TLinIfcLengthMeasure displacementZ;
  /**
   * The rotational components use a plane-angle type rather than a length type, so the compiler
   * stops them from being mixed up with the translational ones.
   */
  private TLinIfcPlaneAngleMeasure rotationalDisplacementRX;
  private TLinIfcPlaneAngleMeasure rotationalDisplacementRY;
  private TLinIfcPlaneAngleMeasure rotationalDisplacementRZ;

  public TLinIfcLengthMeasure getDisplacementX() {
    return displacementX;
  }

  public void setDisplacementX(TLinIfcLengthMeasure displacementX) {
    this.displacementX = displacementX;
  }

  public TLinIfcLengthMeasure getDisplacementY() {
    return displacementY;
  }

  public void setDisplacementY(TLinIfcLengthMeasure displacementY) {
    this.displacementY = displacementY;
  }

  public TLinIfcLengthMeasure getDisplacementZ() {
    return displacementZ;
  }

  public void setDisplacementZ(TLinIfcLengthMeasure displacementZ) {
    this.displacementZ = displacementZ;
  }

  public TLinIfcPlaneAngleMeasure getRotationalDisplacementRX() {
    return rotationalDisplacementRX;
  }

  public void setRotationalDisplacementRX(TLinIfcPlaneAngleMeasure rotationalDisplacementRX) {
    this.rotationalDisplacementRX = rotationalDisplacementRX;
  }

  public TLinIfcPlaneAngleMeasure getRotationalDisplacementRY() {
    return rotationalDisplacementRY;
  }

  public void setRotationalDisplacementRY(TLinIfcPlaneAngleMeasure rotationalDisplacementRY) {
    this.rotationalDisplacementRY = rotationalDisplacementRY;
  }

  public TLinIfcPlaneAngleMeasure getRotationalDisplacementRZ() {
    return rotationalDisplacementRZ;
  }

  public void setRotationalDisplacementRZ(TLinIfcPlaneAngleMeasure rotationalDisplacementRZ) {
    this.rotationalDisplacementRZ = rotationalDisplacementRZ;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralLoadSingleDisplacement(this);
  }
}
