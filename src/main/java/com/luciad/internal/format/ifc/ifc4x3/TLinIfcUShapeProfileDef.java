package com.luciad.internal.format.ifc.ifc4x3;

/**
 * U-shaped profile built from depth, flange and web sizes, optional radii and a flange slope.
 */
public class TLinIfcUShapeProfileDef
    extends ALinIfcParameterizedProfileDef {

  /**
   * The four main dimensions are typed as positive lengths.
   */
  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure flangeWidth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure flangeThickness;
  /**
   * Both radii are non-negative, so zero is allowed, for example a square edge.
   */
  private TLinIfcNonNegativeLengthMeasure filletRadius;
  private TLinIfcNonNegativeLengthMeasure edgeRadius;
  /**
   * An angle measure; its unit is not fixed by this class.
   */
  private TLinIfcPlaneAngleMeasure flangeSlope;

  /**
   * Returns the value of the {@code depth} property.
   *
   * @return the value of the {@code depth} property.
   */
  public TLinIfcPositiveLengthMeasure getDepth() {
    return depth;
  }

  /**
   * Sets the {@code depth} property to the given {@code depth} value.
   *
   * @param aDepth the new {@code depth} value.
   */
  public void setDepth(TLinIfcPositiveLengthMeasure aDepth) {
    depth = aDepth;
  }

  /**
   * Returns the value of the {@code flangeWidth} property.
   *
   * @return the value of the {@code flangeWidth} property.
   */
  public TLinIfcPositiveLengthMeasure getFlangeWidth() {
    return flangeWidth;
  }

  /**
   * Sets the {@code flangeWidth} property to the given {@code flangeWidth} value.
   *
   * @param aFlangeWidth the new {@code flangeWidth} value.
   */
  public void setFlangeWidth(TLinIfcPositiveLengthMeasure aFlangeWidth) {
    flangeWidth = aFlangeWidth;
  }

  /**
   * Returns the value of the {@code webThickness} property.
   *
   * @return the value of the {@code webThickness} property.
   */
  public TLinIfcPositiveLengthMeasure getWebThickness() {
    return webThickness;
  }

  /**
   * Sets the {@code webThickness} property to the given {@code webThickness} value.
   *
   * @param aWebThickness the new {@code webThickness} value.
   */
  public void setWebThickness(TLinIfcPositiveLengthMeasure aWebThickness) {
    webThickness = aWebThickness;
  }

  /**
   * Returns the value of the {@code flangeThickness} property.
   *
   * @return the value of the {@code flangeThickness} property.
   */
  public TLinIfcPositiveLengthMeasure getFlangeThickness() {
    return flangeThickness;
  }

  /**
   * Sets the {@code flangeThickness} property to the given {@code flangeThickness} value.
   *
   * @param aFlangeThickness the new {@code flangeThickness} value.
   */
  public void setFlangeThickness(TLinIfcPositiveLengthMeasure aFlangeThickness) {
    flangeThickness = aFlangeThickness;
  }

  /**
   * Returns the value of the {@code filletRadius} property.
   *
   * @return the value of the {@code filletRadius} property.
   */
  public TLinIfcNonNegativeLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  /**
   * Sets the {@code filletRadius} property to the given {@code filletRadius} value.
   *
   * @param aFilletRadius the new {@code filletRadius} value.
   */
  public void setFilletRadius(TLinIfcNonNegativeLengthMeasure aFilletRadius) {
    filletRadius = aFilletRadius;
  }

  /**
   * Returns the value of the {@code edgeRadius} property.
   *
   * @return the value of the {@code edgeRadius} property.
   */
  public TLinIfcNonNegativeLengthMeasure getEdgeRadius() {
    return edgeRadius;
  }

  /**
   * Sets the {@code edgeRadius} property to the given {@code edgeRadius} value.
   *
   * @param aEdgeRadius the new {@code edgeRadius} value.
   */
  public void setEdgeRadius(TLinIfcNonNegativeLengthMeasure aEdgeRadius) {
    edgeRadius = aEdgeRadius;
  }

  /**
   * Returns the value of the {@code flangeSlope} property.
   *
   * @return the value of the {@code flangeSlope} property.
   */
  public TLinIfcPlaneAngleMeasure getFlangeSlope() {
    return flangeSlope;
  }

  /**
   * Sets the {@code flangeSlope} property to the given {@code flangeSlope} value.
   *
   * @param aFlangeSlope the new {@code flangeSlope} value.
   */
  public void setFlangeSlope(TLinIfcPlaneAngleMeasure aFlangeSlope) {
    flangeSlope = aFlangeSlope;
  }

  /**
   * Dispatches as this profile type.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcUShapeProfileDef(this);
  }
}
