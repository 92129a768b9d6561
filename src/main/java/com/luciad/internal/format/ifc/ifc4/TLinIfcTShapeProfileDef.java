package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcTShapeProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * No relation between the dimensions is checked here. For example, depth must exceed flange
   * thickness, so depth 200 with flange thickness 15 leaves a web 185 long.
   */
  private TLinIfcPositiveLengthMeasure depth;

  private TLinIfcPositiveLengthMeasure flangeWidth;

  private TLinIfcPositiveLengthMeasure webThickness;

  private TLinIfcPositiveLengthMeasure flangeThickness;

  /**
   * The radii are non-negative, not positive, so 0 is allowed, and a null radius means a straight
   * line or a default shape.
   */
  private TLinIfcNonNegativeLengthMeasure filletRadius;

  private TLinIfcNonNegativeLengthMeasure flangeEdgeRadius;

  private TLinIfcNonNegativeLengthMeasure webEdgeRadius;

  /**
   * The slopes are plane angles whose unit comes from the model's angle unit, not from this class.
   */
  private TLinIfcPlaneAngleMeasure webSlope;

  private TLinIfcPlaneAngleMeasure flangeSlope;

  /**
   * The depth of the T shape profile with unit length. It is measured from outside of the upper flange to outside of the opposite edge of the web.
   */
  public TLinIfcPositiveLengthMeasure getDepth() {
    return this.depth;
  }

  public void setDepth(TLinIfcPositiveLengthMeasure aDepth) {
    depth = aDepth;
  }

  /**
   * The width of the flange of the T shape with unit length. The flange width is measured parallel to the local X axis, the flange is centred
   * with respect to the local Y axis.
   */
  public TLinIfcPositiveLengthMeasure getFlangeWidth() {
    return this.flangeWidth;
  }

  public void setFlangeWidth(TLinIfcPositiveLengthMeasure aFlangeWidth) {
    flangeWidth = aFlangeWidth;
  }

  /**
   * The thickness of the web of the T shape with unit length. The web thickness is measured parallel to the local X axis, the web is centred with respect
   * to the local Y axis.
   */
  public TLinIfcPositiveLengthMeasure getWebThickness() {
    return this.webThickness;
  }

  public void setWebThickness(TLinIfcPositiveLengthMeasure aWebThickness) {
    webThickness = aWebThickness;
  }

  /**
   * The thickness of the flange of the T shape with unit length. The flange thickness is measured parallel to the local Y axis, the flange is located at
   * the top end.
   */
  public TLinIfcPositiveLengthMeasure getFlangeThickness() {
    return this.flangeThickness;
  }

  public void setFlangeThickness(TLinIfcPositiveLengthMeasure aFlangeThickness) {
    flangeThickness = aFlangeThickness;
  }

  /**
   * The fillet radius of the internal curve connecting the web with the flange with unit length. If no fillet radius has been provided, the fillet curve
   * becomes a straight line between the web and the flange.
   */
  public TLinIfcNonNegativeLengthMeasure getFilletRadius() {
    return this.filletRadius;
  }

  public void setFilletRadius(TLinIfcNonNegativeLengthMeasure aFilletRadius) {
    filletRadius = aFilletRadius;
  }

  /**
   * The edge radius at the end of the flange T shape with unit length. It is given by a default geometric shape if no radius is provided.
   */
  public TLinIfcNonNegativeLengthMeasure getFlangeEdgeRadius() {
    return this.flangeEdgeRadius;
  }

  public void setFlangeEdgeRadius(TLinIfcNonNegativeLengthMeasure aFlangeEdgeRadius) {
    flangeEdgeRadius = aFlangeEdgeRadius;
  }

  /**
   * The edge radius at the end of the web of the T shape with unit length. It is given by a default geometric shape if no radius is provided.
   */
  public TLinIfcNonNegativeLengthMeasure getWebEdgeRadius() {
    return this.webEdgeRadius;
  }

  public void setWebEdgeRadius(TLinIfcNonNegativeLengthMeasure aWebEdgeRadius) {
    webEdgeRadius = aWebEdgeRadius;
  }

  /**
   * The slope of the web of the T shape with unit angle.
   */
  public TLinIfcPlaneAngleMeasure getWebSlope() {
    return this.webSlope;
  }

  public void setWebSlope(TLinIfcPlaneAngleMeasure aWebSlope) {
    webSlope = aWebSlope;
  }

  /**
   * The slope of the flange of the T shape with unit angle.
   */
  public TLinIfcPlaneAngleMeasure getFlangeSlope() {
    return this.flangeSlope;
  }

  public void setFlangeSlope(TLinIfcPlaneAngleMeasure aFlangeSlope) {
    flangeSlope = aFlangeSlope;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTShapeProfileDef(this);
  }
}
