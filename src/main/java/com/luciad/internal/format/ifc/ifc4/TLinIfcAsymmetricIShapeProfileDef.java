/*
 * Holds the dimensions of a profile whose top and bottom flanges are described separately: an
 * overall depth and a web thickness, then a width, thickness, fillet radius, edge radius and slope
 * for each flange. The fields are independent stored values with getters and setters. Nothing here
 * relates one dimension to another or derives a missing one. accept dispatches to the visitor's
 * matching method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAsymmetricIShapeProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * Width, depth and thickness fields use the positive length type and the radii use the
   * non-negative type; any range rule lives in those types, since the setters here store values
   * unchecked.
   */
  private TLinIfcPositiveLengthMeasure bottomFlangeWidth;
  private TLinIfcPositiveLengthMeasure overallDepth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure bottomFlangeThickness;
  private TLinIfcNonNegativeLengthMeasure bottomFlangeFilletRadius;
  /**
   * Top flange values are kept in fields separate from the bottom ones, so an unset top value
   * stays null and is not taken from the bottom flange.
   */
  private TLinIfcPositiveLengthMeasure topFlangeWidth;
  private TLinIfcPositiveLengthMeasure topFlangeThickness;
  private TLinIfcNonNegativeLengthMeasure topFlangeFilletRadius;
  private TLinIfcNonNegativeLengthMeasure bottomFlangeEdgeRadius;
  /**
   * The two slope fields are plane angle measures, so they hold an angle where every other
   * dimension here holds a length.
   */
  private TLinIfcPlaneAngleMeasure bottomFlangeSlope;
  private TLinIfcNonNegativeLengthMeasure topFlangeEdgeRadius;
  private TLinIfcPlaneAngleMeasure topFlangeSlope;

  public TLinIfcPositiveLengthMeasure getBottomFlangeWidth() {
    return bottomFlangeWidth;
  }

  /**
   * Like every setter in this class, this replaces the reference without copying or validating it;
   * passing null clears the dimension.
   */
  public void setBottomFlangeWidth( TLinIfcPositiveLengthMeasure bottomFlangeWidth ) {
    this.bottomFlangeWidth = bottomFlangeWidth;
  }

  public TLinIfcPositiveLengthMeasure getOverallDepth() {
    return overallDepth;
  }

  public void setOverallDepth( TLinIfcPositiveLengthMeasure overallDepth ) {
    this.overallDepth = overallDepth;
  }

  public TLinIfcPositiveLengthMeasure getWebThickness() {
    return webThickness;
  }

  public void setWebThickness( TLinIfcPositiveLengthMeasure webThickness ) {
    this.webThickness = webThickness;
  }

  public TLinIfcPositiveLengthMeasure getBottomFlangeThickness() {
    return bottomFlangeThickness;
  }

  public void setBottomFlangeThickness( TLinIfcPositiveLengthMeasure bottomFlangeThickness ) {
    this.bottomFlangeThickness = bottomFlangeThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getBottomFlangeFilletRadius() {
    return bottomFlangeFilletRadius;
  }

  public void setBottomFlangeFilletRadius( TLinIfcNonNegativeLengthMeasure bottomFlangeFilletRadius ) {
    this.bottomFlangeFilletRadius = bottomFlangeFilletRadius;
  }

  public TLinIfcPositiveLengthMeasure getTopFlangeWidth() {
    return topFlangeWidth;
  }

  public void setTopFlangeWidth( TLinIfcPositiveLengthMeasure topFlangeWidth ) {
    this.topFlangeWidth = topFlangeWidth;
  }

  public TLinIfcPositiveLengthMeasure getTopFlangeThickness() {
    return topFlangeThickness;
  }

  public void setTopFlangeThickness( TLinIfcPositiveLengthMeasure topFlangeThickness ) {
    this.topFlangeThickness = topFlangeThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getTopFlangeFilletRadius() {
    return topFlangeFilletRadius;
  }

  public void setTopFlangeFilletRadius( TLinIfcNonNegativeLengthMeasure topFlangeFilletRadius ) {
    this.topFlangeFilletRadius = topFlangeFilletRadius;
  }

  public TLinIfcNonNegativeLengthMeasure getBottomFlangeEdgeRadius() {
    return bottomFlangeEdgeRadius;
  }

  public void setBottomFlangeEdgeRadius( TLinIfcNonNegativeLengthMeasure bottomFlangeEdgeRadius ) {
    this.bottomFlangeEdgeRadius = bottomFlangeEdgeRadius;
  }

  public TLinIfcPlaneAngleMeasure getBottomFlangeSlope() {
    return bottomFlangeSlope;
  }

  public void setBottomFlangeSlope( TLinIfcPlaneAngleMeasure bottomFlangeSlope ) {
    this.bottomFlangeSlope = bottomFlangeSlope;
  }

  public TLinIfcNonNegativeLengthMeasure getTopFlangeEdgeRadius() {
    return topFlangeEdgeRadius;
  }

  public void setTopFlangeEdgeRadius( TLinIfcNonNegativeLengthMeasure topFlangeEdgeRadius ) {
    this.topFlangeEdgeRadius = topFlangeEdgeRadius;
  }

  public TLinIfcPlaneAngleMeasure getTopFlangeSlope() {
    return topFlangeSlope;
  }

  public void setTopFlangeSlope( TLinIfcPlaneAngleMeasure topFlangeSlope ) {
    this.topFlangeSlope = topFlangeSlope;
  }

  /**
   * Visits only this profile object; the measure objects in its fields are not passed to the
   * visitor.
   */
  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcAsymmetricIShapeProfileDef( this );
  }
}
