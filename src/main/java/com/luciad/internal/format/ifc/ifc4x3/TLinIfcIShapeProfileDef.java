/*
 * Holds the dimensions of an I-shape profile as seven measure-typed fields on top of the inherited
 * parameterized profile data. Every setter stores the given object directly, with no range check
 * and no check across fields. A flange thickness larger than the overall depth, for instance, is
 * accepted here. accept routes visitors to the I-shape profile method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcIShapeProfileDef class.
 */
public class TLinIfcIShapeProfileDef extends ALinIfcParameterizedProfileDef {

  // Implementation of IfcIShapeProfileDef

  private TLinIfcPositiveLengthMeasure overallWidth;
  private TLinIfcPositiveLengthMeasure overallDepth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure flangeThickness;
  /**
   * The fillet and flange edge radii use a non-negative measure type, unlike the positive lengths
   * above, so these two allow zero. This class checks neither kind.
   */
  private TLinIfcNonNegativeLengthMeasure filletRadius;
  private TLinIfcNonNegativeLengthMeasure flangeEdgeRadius;
  /**
   * The slope is an angle measure, not a length. This class does not fix its unit.
   */
  private TLinIfcPlaneAngleMeasure flangeSlope;

  public TLinIfcPositiveLengthMeasure getOverallWidth() {
    return overallWidth;
  }

  public void setOverallWidth(TLinIfcPositiveLengthMeasure overallWidth) {
    this.overallWidth = overallWidth;
  }

  public TLinIfcPositiveLengthMeasure getOverallDepth() {
    return overallDepth;
  }

  public void setOverallDepth(TLinIfcPositiveLengthMeasure overallDepth) {
    this.overallDepth = overallDepth;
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

  public TLinIfcPlaneAngleMeasure getFlangeSlope() {
    return flangeSlope;
  }

  public void setFlangeSlope(TLinIfcPlaneAngleMeasure flangeSlope) {
    this.flangeSlope = flangeSlope;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIShapeProfileDef(this);
  }
}
