/*
 * Describes a parameterized T-shaped cross section through nine independent values: depth, flange
 * width, web and flange thicknesses, three radii and two slope angles. Each value is a separate
 * field with a plain getter and setter, so the profile can be filled in any order and any field
 * may remain null. accept sends the profile to the visitor's T-shape callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTShapeProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * The four size fields use a positive length type and the three radii a non-negative one, so
   * only the radii are typed to allow zero.
   */
  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure flangeWidth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure flangeThickness;
  private TLinIfcNonNegativeLengthMeasure filletRadius;
  private TLinIfcNonNegativeLengthMeasure flangeEdgeRadius;
  private TLinIfcNonNegativeLengthMeasure webEdgeRadius;
  /**
   * Slopes are stored as plane angle measures without conversion, and this class fixes no angle
   * unit.
   */
  private TLinIfcPlaneAngleMeasure webSlope;
  private TLinIfcPlaneAngleMeasure flangeSlope;

  public TLinIfcPositiveLengthMeasure getDepth() {
    return depth;
  }

  public void setDepth(TLinIfcPositiveLengthMeasure depth) {
    this.depth = depth;
  }

  public TLinIfcPositiveLengthMeasure getFlangeWidth() {
    return flangeWidth;
  }

  public void setFlangeWidth(TLinIfcPositiveLengthMeasure flangeWidth) {
    this.flangeWidth = flangeWidth;
  }

  public TLinIfcPositiveLengthMeasure getWebThickness() {
    return webThickness;
  }

  public void setWebThickness(TLinIfcPositiveLengthMeasure webThickness) {
    this.webThickness = webThickness;
  }

  public TLinIfcPositiveLengthMeasure getFlangeThickness() {
    return flangeThickness;
  }

  public void setFlangeThickness(TLinIfcPositiveLengthMeasure flangeThickness) {
    this.flangeThickness = flangeThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  public void setFilletRadius(TLinIfcNonNegativeLengthMeasure filletRadius) {
    this.filletRadius = filletRadius;
  }

  public TLinIfcNonNegativeLengthMeasure getFlangeEdgeRadius() {
    return flangeEdgeRadius;
  }

  public void setFlangeEdgeRadius(TLinIfcNonNegativeLengthMeasure flangeEdgeRadius) {
    this.flangeEdgeRadius = flangeEdgeRadius;
  }

  public TLinIfcNonNegativeLengthMeasure getWebEdgeRadius() {
    return webEdgeRadius;
  }

  public void setWebEdgeRadius(TLinIfcNonNegativeLengthMeasure webEdgeRadius) {
    this.webEdgeRadius = webEdgeRadius;
  }

  public TLinIfcPlaneAngleMeasure getWebSlope() {
    return webSlope;
  }

  public void setWebSlope(TLinIfcPlaneAngleMeasure webSlope) {
    this.webSlope = webSlope;
  }

  public TLinIfcPlaneAngleMeasure getFlangeSlope() {
    return flangeSlope;
  }

  public void setFlangeSlope(TLinIfcPlaneAngleMeasure flangeSlope) {
    this.flangeSlope = flangeSlope;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcTShapeProfileDef(this);
  }
}
