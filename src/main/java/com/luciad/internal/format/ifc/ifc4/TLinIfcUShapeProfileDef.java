/*
 * Parameter holder for a U-shaped profile: seven measures, each null until its setter runs, with
 * no validation or derived values computed here. Accept forwards to visitIfcUShapeProfileDef so a
 * visitor can read the dimensions.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcUShapeProfileDef extends ALinIfcParameterizedProfileDef {
  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure flangeWidth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure flangeThickness;
  /**
   * Fillet and edge radius are typed as non-negative lengths, unlike the four dimensions above,
   * which use the positive length type.
   */
  private TLinIfcNonNegativeLengthMeasure filletRadius;
  private TLinIfcNonNegativeLengthMeasure edgeRadius;
  /**
   * The only member not typed as a length.
   */
  private TLinIfcPlaneAngleMeasure flangeSlope;

  /**
   * Dimension along the Y axis.
   */
  public TLinIfcPositiveLengthMeasure getDepth() {
    return depth;
  }

  public void setDepth( TLinIfcPositiveLengthMeasure aDepth ) {
    depth = aDepth;
  }

  /**
   * Dimension along the X axis.
   */
  public TLinIfcPositiveLengthMeasure getFlangeWidth() {
    return flangeWidth;
  }

  public void setFlangeWidth( TLinIfcPositiveLengthMeasure aFlangeWidth ) {
    flangeWidth = aFlangeWidth;
  }

  /**
   * Dimension along the X axis.
   */
  public TLinIfcPositiveLengthMeasure getWebThickness() {
    return webThickness;
  }

  public void setWebThickness( TLinIfcPositiveLengthMeasure aWebThickness ) {
    webThickness = aWebThickness;
  }

  /**
   * Dimension along the Y axis.
   */
  public TLinIfcPositiveLengthMeasure getFlangeThickness() {
    return flangeThickness;
  }

  public void setFlangeThickness( TLinIfcPositiveLengthMeasure aFlangeThickness ) {
    flangeThickness = aFlangeThickness;
  }

  /**
   * Returns null until setFilletRadius has been called.
   */
  public TLinIfcNonNegativeLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  public void setFilletRadius( TLinIfcNonNegativeLengthMeasure aFilletRadius ) {
    filletRadius = aFilletRadius;
  }

  /**
   * Returns null until setEdgeRadius has been called.
   */
  public TLinIfcNonNegativeLengthMeasure getEdgeRadius() {
    return edgeRadius;
  }

  public void setEdgeRadius( TLinIfcNonNegativeLengthMeasure aEdgeRadius ) {
    edgeRadius = aEdgeRadius;
  }

  /**
   * Angle of the flange against the X axis, measured counter-clockwise.
   */
  public TLinIfcPlaneAngleMeasure getFlangeSlope() {
    return flangeSlope;
  }

  public void setFlangeSlope( TLinIfcPlaneAngleMeasure aFlangeSlope ) {
    flangeSlope = aFlangeSlope;
  }

  /**
   * The visitor's visitIfcUShapeProfileDef receives this instance typed as the U-shape profile,
   * not as the parameterized base.
   */
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcUShapeProfileDef( this );
  }
}
