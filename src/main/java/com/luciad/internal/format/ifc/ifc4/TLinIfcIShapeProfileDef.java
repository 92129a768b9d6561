/*
 * Holds the seven dimension values of an I-shaped profile as plain mutable fields and hands itself
 * to a model visitor through accept, which calls the visitor method made for this type. Values
 * arrive only through the setters, which store the given references without checks or copies, so
 * any field that is never set stays null and a reader or visitor must handle that. Nothing ties
 * the fields to one another; for example, no setter compares web thickness against overall width.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcIShapeProfileDef extends ALinIfcParameterizedProfileDef {
  /**
   * These fields and the three below hold wrapper objects, not primitives, so a missing value is
   * null rather than zero.
   */
  private TLinIfcPositiveLengthMeasure overallWidth;
  private TLinIfcPositiveLengthMeasure overallDepth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure flangeThickness;
  private TLinIfcNonNegativeLengthMeasure filletRadius;
  private TLinIfcNonNegativeLengthMeasure flangeEdgeRadius;
  private TLinIfcPlaneAngleMeasure flangeSlope;

  public TLinIfcIShapeProfileDef() {
  }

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
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcIShapeProfileDef(this);
  }
}
