/*
 * A parameterized profile described by depth, width, wall thickness, girth and an internal fillet
 * radius. Each value is kept as its own measure object with a getter and setter. No geometry is
 * built here; the values are only stored and exposed, and accept passes the object to the
 * visitor's C-shape method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCShapeProfileDef extends ALinIfcParameterizedProfileDef {

  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure width;
  private TLinIfcPositiveLengthMeasure wallThickness;
  private TLinIfcPositiveLengthMeasure girth;
  /**
   * This is the only field typed as a non-negative measure; the other four use the positive-length
   * type.
   */
  private TLinIfcNonNegativeLengthMeasure internalFilletRadius;

  public TLinIfcPositiveLengthMeasure getDepth() {
    return depth;
  }

  public void setDepth(TLinIfcPositiveLengthMeasure aDepth) {
    depth = aDepth;
  }

  public TLinIfcPositiveLengthMeasure getWidth() {
    return width;
  }

  public void setWidth(TLinIfcPositiveLengthMeasure aWidth) {
    width = aWidth;
  }

  public TLinIfcPositiveLengthMeasure getWallThickness() {
    return wallThickness;
  }

  public void setWallThickness(TLinIfcPositiveLengthMeasure aWallThickness) {
    wallThickness = aWallThickness;
  }

  public TLinIfcPositiveLengthMeasure getGirth() {
    return girth;
  }

  public void setGirth(TLinIfcPositiveLengthMeasure aGirth) {
    girth = aGirth;
  }

  public TLinIfcNonNegativeLengthMeasure getInternalFilletRadius() {
    return internalFilletRadius;
  }

  public void setInternalFilletRadius(TLinIfcNonNegativeLengthMeasure aInternalFilletRadius) {
    internalFilletRadius = aInternalFilletRadius;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCShapeProfileDef(this);
  }
}
