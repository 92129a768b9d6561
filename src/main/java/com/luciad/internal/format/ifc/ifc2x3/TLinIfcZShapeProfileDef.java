/*
 * Holds six positive-length measures for a Z-shaped profile and lets a model visitor handle it
 * through double dispatch: accept passes this object to the visitor's Z-shape method, so callers
 * can handle each profile type without instanceof checks. Every field starts as null, and each
 * setter stores the given reference unchanged, with no check that the dimensions fit together.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcZShapeProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * The measures are wrapper objects rather than doubles, so an unset dimension stays null and can
   * be told apart from zero.
   */
  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure flangeWidth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure flangeThickness;
  private TLinIfcPositiveLengthMeasure filletRadius;
  private TLinIfcPositiveLengthMeasure edgeRadius;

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

  public TLinIfcPositiveLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  public void setFilletRadius( TLinIfcPositiveLengthMeasure filletRadius ) {
    this.filletRadius = filletRadius;
  }

  public TLinIfcPositiveLengthMeasure getEdgeRadius() {
    return edgeRadius;
  }

  public void setEdgeRadius( TLinIfcPositiveLengthMeasure edgeRadius ) {
    this.edgeRadius = edgeRadius;
  }

  /**
   * Routes to the Z-shape visit method, so a subclass that does not override this is still visited
   * as a Z-shape.
   */
  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcZShapeProfileDef( this );
  }
}
