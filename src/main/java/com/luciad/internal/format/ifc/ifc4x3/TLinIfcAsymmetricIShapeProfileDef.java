/*
 * Stores the dimensions of an asymmetric I-shaped cross-section, with separate width, thickness,
 * fillet radius, edge radius and slope for the top and bottom flanges plus one overall depth and
 * one web thickness. Each value is a measure object assigned by its setter without any check, so
 * nothing here ties the values together. Consistency between them, such as both flange thicknesses
 * together staying below the overall depth (20 + 15 against 300), is left to whatever consumes the
 * profile, typically a visitor reached through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcAsymmetricIShapeProfileDef
 *  SUBTYPE OF (IfcParameterizedProfileDef);
 *      BottomFlangeWidth               : IfcPositiveLengthMeasure;
 *      OverallDepth                    : IfcPositiveLengthMeasure;
 *      WebThickness                    : IfcPositiveLengthMeasure;
 *      BottomFlangeThickness           : IfcPositiveLengthMeasure;
 *      BottomFlangeFilletRadius        : IfcNonNegativeLengthMeasure;
 *      TopFlangeWidth                  : IfcPositiveLengthMeasure;
 *      TopFlangeThickness              : IfcPositiveLengthMeasure;
 *      TopFlangeFilletRadius           : IfcNonNegativeLengthMeasure;
 *      BottomFlangeEdgeRadius          : IfcNonNegativeLengthMeasure;
 *      BottomFlangeSlope               : IfcPlaneAngleMeasure;
 *      TopFlangeEdgeRadius             : IfcNonNegativeLengthMeasure;
 *      TopFlangeSlope                  : IfcPlaneAngleMeasure;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcAsymmetricIShapeProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * The two flange widths are independent, which is what makes the shape asymmetric: with a web
   * thickness of 10, a bottom width of 200 and a top width of 150, the bottom flange overhangs the
   * web by (200 - 10) / 2 = 95 on each side and the top flange by (150 - 10) / 2 = 70.
   */
  private TLinIfcPositiveLengthMeasure bottomFlangeWidth;
  private TLinIfcPositiveLengthMeasure overallDepth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure bottomFlangeThickness;
  /**
   * Fillet radii use the non-negative length type rather than the positive one, so in the schema a
   * value of zero, meaning a sharp corner between flange and web, is allowed, while widths, depth
   * and thicknesses must be strictly greater than zero.
   */
  private TLinIfcNonNegativeLengthMeasure bottomFlangeFilletRadius;
  private TLinIfcPositiveLengthMeasure topFlangeWidth;
  private TLinIfcPositiveLengthMeasure topFlangeThickness;
  private TLinIfcNonNegativeLengthMeasure topFlangeFilletRadius;
  /**
   * Edge radii likewise admit zero; they round the outer tips of the flanges rather than the
   * corners where flange meets web.
   */
  private TLinIfcNonNegativeLengthMeasure bottomFlangeEdgeRadius;
  /**
   * Slopes are plane angle measures, so they follow the model's angle unit rather than its length
   * unit; a slope of zero gives a flange of constant thickness.
   */
  private TLinIfcPlaneAngleMeasure bottomFlangeSlope;
  private TLinIfcNonNegativeLengthMeasure topFlangeEdgeRadius;
  private TLinIfcPlaneAngleMeasure topFlangeSlope;

  public TLinIfcPositiveLengthMeasure getBottomFlangeWidth() {
    return bottomFlangeWidth;
  }

  public void setBottomFlangeWidth(TLinIfcPositiveLengthMeasure bottomFlangeWidth) {
    this.bottomFlangeWidth = bottomFlangeWidth;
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

  public TLinIfcPositiveLengthMeasure getBottomFlangeThickness() {
    return bottomFlangeThickness;
  }

  public void setBottomFlangeThickness(TLinIfcPositiveLengthMeasure bottomFlangeThickness) {
    this.bottomFlangeThickness = bottomFlangeThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getBottomFlangeFilletRadius() {
    return bottomFlangeFilletRadius;
  }

  public void setBottomFlangeFilletRadius(TLinIfcNonNegativeLengthMeasure bottomFlangeFilletRadius) {
    this.bottomFlangeFilletRadius = bottomFlangeFilletRadius;
  }

  public TLinIfcPositiveLengthMeasure getTopFlangeWidth() {
    return topFlangeWidth;
  }

  public void setTopFlangeWidth(TLinIfcPositiveLengthMeasure topFlangeWidth) {
    this.topFlangeWidth = topFlangeWidth;
  }

  public TLinIfcPositiveLengthMeasure getTopFlangeThickness() {
    return topFlangeThickness;
  }

  public void setTopFlangeThickness(TLinIfcPositiveLengthMeasure topFlangeThickness) {
    this.topFlangeThickness = topFlangeThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getTopFlangeFilletRadius() {
    return topFlangeFilletRadius;
  }

  public void setTopFlangeFilletRadius(TLinIfcNonNegativeLengthMeasure topFlangeFilletRadius) {
    this.topFlangeFilletRadius = topFlangeFilletRadius;
  }

  public TLinIfcNonNegativeLengthMeasure getBottomFlangeEdgeRadius() {
    return bottomFlangeEdgeRadius;
  }

  public void setBottomFlangeEdgeRadius(TLinIfcNonNegativeLengthMeasure bottomFlangeEdgeRadius) {
    this.bottomFlangeEdgeRadius = bottomFlangeEdgeRadius;
  }

  public TLinIfcPlaneAngleMeasure getBottomFlangeSlope() {
    return bottomFlangeSlope;
  }

  public void setBottomFlangeSlope(TLinIfcPlaneAngleMeasure bottomFlangeSlope) {
    this.bottomFlangeSlope = bottomFlangeSlope;
  }

  public TLinIfcNonNegativeLengthMeasure getTopFlangeEdgeRadius() {
    return topFlangeEdgeRadius;
  }

  public void setTopFlangeEdgeRadius(TLinIfcNonNegativeLengthMeasure topFlangeEdgeRadius) {
    this.topFlangeEdgeRadius = topFlangeEdgeRadius;
  }

  public TLinIfcPlaneAngleMeasure getTopFlangeSlope() {
    return topFlangeSlope;
  }

  public void setTopFlangeSlope(TLinIfcPlaneAngleMeasure topFlangeSlope) {
    this.topFlangeSlope = topFlangeSlope;
  }

  /**
   * Hands this profile to the visitor's asymmetric I-shape overload, where the twelve dimensions
   * are read back through the getters above.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAsymmetricIShapeProfileDef(this);
  }
}
