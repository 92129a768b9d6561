/*
 * Describes an L-shaped profile by lengths, a leg slope angle and centre of gravity offsets, all
 * held as optional plain fields, and dispatches itself to the model visitor. Setters assign
 * without validation, so null clears a value and no relation between fields is enforced.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLShapeProfileDef extends ALinIfcParameterizedProfileDef {

  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure width;
  private TLinIfcPositiveLengthMeasure thickness;
  private TLinIfcPositiveLengthMeasure filletRadius;
  private TLinIfcPositiveLengthMeasure edgeRadius;
  /**
   * This is the only angle here; every other field is a positive length measure.
   */
  private TLinIfcPlaneAngleMeasure legSlope;
  /**
   * Centre of gravity coordinates are stored, not computed from depth, width or thickness, so
   * changing those fields does not update them.
   */
  private TLinIfcPositiveLengthMeasure centreOfGravityInX;
  /**
   * Typed as a positive length like the X coordinate, so both offsets use the same measure type.
   */
  private TLinIfcPositiveLengthMeasure centreOfGravityInY;

  public TLinIfcPositiveLengthMeasure getDepth() {
    return depth;
  }

  public void setDepth(TLinIfcPositiveLengthMeasure aDepth) {
    depth = aDepth;
  }

  public TLinIfcPositiveLengthMeasure getWidth() {
    return width;
  }

  public void setWidth(TLinIfcPositiveLengthMeasure aWidth) {
    width = aWidth;
  }

  public TLinIfcPositiveLengthMeasure getThickness() {
    return thickness;
  }

  public void setThickness(TLinIfcPositiveLengthMeasure aThickness) {
    thickness = aThickness;
  }

  public TLinIfcPositiveLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  public void setFilletRadius(TLinIfcPositiveLengthMeasure aFilletRadius) {
    filletRadius = aFilletRadius;
  }

  public TLinIfcPositiveLengthMeasure getEdgeRadius() {
    return edgeRadius;
  }

  public void setEdgeRadius(TLinIfcPositiveLengthMeasure aEdgeRadius) {
    edgeRadius = aEdgeRadius;
  }

  public TLinIfcPlaneAngleMeasure getLegSlope() {
    return legSlope;
  }

  public void setLegSlope(TLinIfcPlaneAngleMeasure aLegSlope) {
    legSlope = aLegSlope;
  }

  public TLinIfcPositiveLengthMeasure getCentreOfGravityInX() {
    return centreOfGravityInX;
  }

  public void setCentreOfGravityInX(TLinIfcPositiveLengthMeasure aCentreOfGravityInX) {
    centreOfGravityInX = aCentreOfGravityInX;
  }

  public TLinIfcPositiveLengthMeasure getCentreOfGravityInY() {
    return centreOfGravityInY;
  }

  public void setCentreOfGravityInY(TLinIfcPositiveLengthMeasure aCentreOfGravityInY) {
    centreOfGravityInY = aCentreOfGravityInY;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLShapeProfileDef(this);
  }
}
