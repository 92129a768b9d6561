/*
 * Profile parameters made of four positive-length measures (depth, flange width, web thickness,
 * flange thickness) and two non-negative-length measures (fillet radius, edge radius). Each is
 * kept in a plain field with a getter and setter. Visitors reach the object through their own
 * method for this class.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcZShapeProfileDef extends ALinIfcParameterizedProfileDef {

  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure flangeWidth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure flangeThickness;
  /**
   * The two radii use the non-negative measure type rather than the positive one used for the four
   * dimensions above.
   */
  private TLinIfcNonNegativeLengthMeasure filletRadius;
  private TLinIfcNonNegativeLengthMeasure edgeRadius;

  public TLinIfcPositiveLengthMeasure getDepth() {
    return depth;
  }

  /**
   * No setter checks values or consistency between dimensions; any reference is stored, null
   * included.
   */
  public void setDepth(TLinIfcPositiveLengthMeasure aValue) {
    depth = aValue;
  }

  public TLinIfcPositiveLengthMeasure getFlangeWidth() {
    return flangeWidth;
  }

  public void setFlangeWidth(TLinIfcPositiveLengthMeasure aValue) {
    flangeWidth = aValue;
  }

  public TLinIfcPositiveLengthMeasure getWebThickness() {
    return webThickness;
  }

  public void setWebThickness(TLinIfcPositiveLengthMeasure aValue) {
    webThickness = aValue;
  }

  public TLinIfcPositiveLengthMeasure getFlangeThickness() {
    return flangeThickness;
  }

  public void setFlangeThickness(TLinIfcPositiveLengthMeasure aValue) {
    flangeThickness = aValue;
  }

  public TLinIfcNonNegativeLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  public void setFilletRadius(TLinIfcNonNegativeLengthMeasure aValue) {
    filletRadius = aValue;
  }

  public TLinIfcNonNegativeLengthMeasure getEdgeRadius() {
    return edgeRadius;
  }

  public void setEdgeRadius(TLinIfcNonNegativeLengthMeasure aValue) {
    edgeRadius = aValue;
  }

  /**
   * Double dispatch hands this exact type to the visitor.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcZShapeProfileDef(this);
  }
}
