/*
 * Parameterized profile holding six Z-shape dimensions: depth, flange width, web thickness and
 * flange thickness as positive measures, and fillet and edge radius as non-negative measures.
 * accept dispatches to visitIfcZShapeProfileDef.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcZShapeProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * The setters store values as passed, so no relation between dimensions is checked here, such as
   * the thicknesses fitting within the depth and flange width.
   */
  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure flangeWidth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure flangeThickness;
  /**
   * The two radii use the non-negative measure type, unlike the four positive dimensions above,
   * and null means not set.
   */
  private TLinIfcNonNegativeLengthMeasure filletRadius;
  private TLinIfcNonNegativeLengthMeasure edgeRadius;

  public TLinIfcPositiveLengthMeasure getDepth() {
    return depth;
  }

  public void setDepth( TLinIfcPositiveLengthMeasure depth ) {
    this.depth = depth;
  }

  public TLinIfcPositiveLengthMeasure getFlangeWidth() {
    return flangeWidth;
  }

  public void setFlangeWidth( TLinIfcPositiveLengthMeasure flangeWidth ) {
    this.flangeWidth = flangeWidth;
  }

  public TLinIfcPositiveLengthMeasure getWebThickness() {
    return webThickness;
  }

  public void setWebThickness( TLinIfcPositiveLengthMeasure webThickness ) {
    this.webThickness = webThickness;
  }

  public TLinIfcPositiveLengthMeasure getFlangeThickness() {
    return flangeThickness;
  }

  public void setFlangeThickness( TLinIfcPositiveLengthMeasure flangeThickness ) {
    this.flangeThickness = flangeThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  public void setFilletRadius( TLinIfcNonNegativeLengthMeasure filletRadius ) {
    this.filletRadius = filletRadius;
  }

  public TLinIfcNonNegativeLengthMeasure getEdgeRadius() {
    return edgeRadius;
  }

  public void setEdgeRadius( TLinIfcNonNegativeLengthMeasure edgeRadius ) {
    this.edgeRadius = edgeRadius;
  }

  /**
   * Replaces the inherited accept so that visitIfcZShapeProfileDef, the visitor's Z-shape method,
   * handles this object.
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcZShapeProfileDef( this );
  }
}
