/*
 * Holds the parameters of an L-shaped parameterized profile: three positive length measures for
 * depth, width and thickness, two non-negative radii, and a leg slope angle. Each field is a plain
 * reference that is set and read on its own, with no cross-checks between fields, and accept
 * forwards the profile to visitIfcLShapeProfileDef.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLShapeProfileDef extends ALinIfcParameterizedProfileDef {

  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure width;
  private TLinIfcPositiveLengthMeasure thickness;
  /**
   * Both radii use the non-negative measure type, whereas depth, width and thickness use the
   * positive one.
   */
  private TLinIfcNonNegativeLengthMeasure filletRadius;
  private TLinIfcNonNegativeLengthMeasure edgeRadius;
  /**
   * An angle measure whose type carries no positivity constraint, unlike the length fields above.
   */
  private TLinIfcPlaneAngleMeasure legSlope;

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

  public TLinIfcNonNegativeLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  public void setFilletRadius(TLinIfcNonNegativeLengthMeasure aFilletRadius) {
    filletRadius = aFilletRadius;
  }

  public TLinIfcNonNegativeLengthMeasure getEdgeRadius() {
    return edgeRadius;
  }

  public void setEdgeRadius(TLinIfcNonNegativeLengthMeasure aEdgeRadius) {
    edgeRadius = aEdgeRadius;
  }

  public TLinIfcPlaneAngleMeasure getLegSlope() {
    return legSlope;
  }

  public void setLegSlope(TLinIfcPlaneAngleMeasure aLegSlope) {
    legSlope = aLegSlope;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLShapeProfileDef(this);
  }
}
