/*
 * Holds six positive length measures describing a profile, each with its own getter and setter,
 * over inherited parameterized-profile data, and sends visitors to the C-shape callback. The
 * fields are independent: nothing here checks, for example, that wall thickness is smaller than
 * width or depth.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCShapeProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * All six share one type, so a value passed to the wrong setter still compiles, and every field
   * reads null until assigned.
   */
  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure width;
  private TLinIfcPositiveLengthMeasure wallThickness;
  private TLinIfcPositiveLengthMeasure girth;
  /**
   * The fillet radius and the centre of gravity are stored like the other fields; no accessor
   * derives either one from the other dimensions.
   */
  private TLinIfcPositiveLengthMeasure internalFilletRadius;
  private TLinIfcPositiveLengthMeasure centreOfGravityInX;


  public TLinIfcPositiveLengthMeasure getDepth() {
    return depth;
  }

  public void setDepth(TLinIfcPositiveLengthMeasure depth) {
    this.depth = depth;
  }

  public TLinIfcPositiveLengthMeasure getWidth() {
    return width;
  }

  public void setWidth(TLinIfcPositiveLengthMeasure width) {
    this.width = width;
  }

  public TLinIfcPositiveLengthMeasure getWallThickness() {
    return wallThickness;
  }

  public void setWallThickness(TLinIfcPositiveLengthMeasure wallThickness) {
    this.wallThickness = wallThickness;
  }

  public TLinIfcPositiveLengthMeasure getGirth() {
    return girth;
  }

  public void setGirth(TLinIfcPositiveLengthMeasure girth) {
    this.girth = girth;
  }

  public TLinIfcPositiveLengthMeasure getInternalFilletRadius() {
    return internalFilletRadius;
  }

  public void setInternalFilletRadius(TLinIfcPositiveLengthMeasure internalFilletRadius) {
    this.internalFilletRadius = internalFilletRadius;
  }

  public TLinIfcPositiveLengthMeasure getCentreOfGravityInX() {
    return centreOfGravityInX;
  }

  public void setCentreOfGravityInX(TLinIfcPositiveLengthMeasure centreOfGravityInX) {
    this.centreOfGravityInX = centreOfGravityInX;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCShapeProfileDef(this);
  }
}
