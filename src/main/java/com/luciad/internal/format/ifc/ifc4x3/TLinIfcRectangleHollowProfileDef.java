/*
 * Extends TLinIfcRectangleProfileDef, inheriting its two dimension fields, and adds a wall
 * thickness plus inner and outer fillet radii. Each of the three new fields is null until set and
 * is stored as given, with no check against the others or against the inherited dimensions. accept
 * overrides the parent's version and calls visitIfcRectangleHollowProfileDef, so visitors reach
 * this subclass rather than visitIfcRectangleProfileDef.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRectangleHollowProfileDef.
 */
public class TLinIfcRectangleHollowProfileDef extends TLinIfcRectangleProfileDef {

  private TLinIfcPositiveLengthMeasure wallThickness;
  private TLinIfcNonNegativeLengthMeasure innerFilletRadius;
  private TLinIfcNonNegativeLengthMeasure outerFilletRadius;

  public TLinIfcPositiveLengthMeasure getWallThickness() {
    return wallThickness;
  }

  public void setWallThickness(TLinIfcPositiveLengthMeasure wallThickness) {
    this.wallThickness = wallThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getInnerFilletRadius() {
    return innerFilletRadius;
  }

  public void setInnerFilletRadius(TLinIfcNonNegativeLengthMeasure innerFilletRadius) {
    this.innerFilletRadius = innerFilletRadius;
  }

  public TLinIfcNonNegativeLengthMeasure getOuterFilletRadius() {
    return outerFilletRadius;
  }

  public void setOuterFilletRadius(TLinIfcNonNegativeLengthMeasure outerFilletRadius) {
    this.outerFilletRadius = outerFilletRadius;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRectangleHollowProfileDef(this);
  }
}
