/*
 * Describes a T-shaped cross-section profile by ten dimension values: eight lengths and two
 * angles. The class only stores these values. It does no geometry and checks no dimension against
 * another, so a flange thickness larger than the depth is stored as given. Visitors get the whole
 * profile through visitIfcTShapeProfileDef and read each dimension from its getter.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTShapeProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * Every dimension is null until its setter runs, so a reader must treat null as an unset
   * dimension rather than zero.
   */
  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure flangeWidth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure flangeThickness;
  private TLinIfcPositiveLengthMeasure filletRadius;
  private TLinIfcPositiveLengthMeasure flangeEdgeRadius;
  private TLinIfcPositiveLengthMeasure webEdgeRadius;
  /**
   * The two slopes are plane-angle measures and are passed on exactly as set; no unit or range is
   * applied here.
   */
  private TLinIfcPlaneAngleMeasure webSlope;
  private TLinIfcPlaneAngleMeasure flangeSlope;
  /**
   * The centre of gravity is stored in its own right and is not derived from the other dimensions,
   * so changing depth or flange sizes leaves it as it was.
   */
  private TLinIfcPositiveLengthMeasure centreOfGravityInY;

  public TLinIfcTShapeProfileDef() {
  }

  public TLinIfcPositiveLengthMeasure getDepth() {
    return depth;
  }

  public void setDepth(TLinIfcPositiveLengthMeasure aDepth) {
    depth = aDepth;
  }

  public TLinIfcPositiveLengthMeasure getFlangeWidth() {
    return flangeWidth;
  }

  public void setFlangeWidth(TLinIfcPositiveLengthMeasure aFlangeWidth) {
    flangeWidth = aFlangeWidth;
  }

  public TLinIfcPositiveLengthMeasure getWebThickness() {
    return webThickness;
  }

  public void setWebThickness(TLinIfcPositiveLengthMeasure aWebThickness) {
    webThickness = aWebThickness;
  }

  public TLinIfcPositiveLengthMeasure getFlangeThickness() {
    return flangeThickness;
  }

  public void setFlangeThickness(TLinIfcPositiveLengthMeasure aFlangeThickness) {
    flangeThickness = aFlangeThickness;
  }

  public TLinIfcPositiveLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  public void setFilletRadius(TLinIfcPositiveLengthMeasure aFilletRadius) {
    filletRadius = aFilletRadius;
  }

  public TLinIfcPositiveLengthMeasure getFlangeEdgeRadius() {
    return flangeEdgeRadius;
  }

  public void setFlangeEdgeRadius(TLinIfcPositiveLengthMeasure aFlangeEdgeRadius) {
    flangeEdgeRadius = aFlangeEdgeRadius;
  }

  public TLinIfcPositiveLengthMeasure getWebEdgeRadius() {
    return webEdgeRadius;
  }

  public void setWebEdgeRadius(TLinIfcPositiveLengthMeasure aWebEdgeRadius) {
    webEdgeRadius = aWebEdgeRadius;
  }

  public TLinIfcPlaneAngleMeasure getWebSlope() {
    return webSlope;
  }

  public void setWebSlope(TLinIfcPlaneAngleMeasure aWebSlope) {
    webSlope = aWebSlope;
  }

  public TLinIfcPlaneAngleMeasure getFlangeSlope() {
    return flangeSlope;
  }

  public void setFlangeSlope(TLinIfcPlaneAngleMeasure aFlangeSlope) {
    flangeSlope = aFlangeSlope;
  }

  public TLinIfcPositiveLengthMeasure getCentreOfGravityInY() {
    return centreOfGravityInY;
  }

  public void setCentreOfGravityInY(TLinIfcPositiveLengthMeasure aCentreOfGravityInY) {
    centreOfGravityInY = aCentreOfGravityInY;
  }

  /**
   * The visitor receives this object itself, so any setter it calls changes this profile.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTShapeProfileDef(this);
  }
}
