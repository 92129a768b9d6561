package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcLShapeProfileDef extends ALinIfcParameterizedProfileDef {
  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure width;
  private TLinIfcPositiveLengthMeasure thickness;
  private TLinIfcNonNegativeLengthMeasure filletRadius;
  private TLinIfcNonNegativeLengthMeasure edgeRadius;
  /**
   * The slope is held as an angle measure while the other five are length measures, so code that
   * treats all dimensions alike must handle it separately.
   */
  private TLinIfcPlaneAngleMeasure legSlope;

  public TLinIfcLShapeProfileDef() {
  }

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

  public TLinIfcPositiveLengthMeasure getThickness() {
    return thickness;
  }

  public void setThickness(TLinIfcPositiveLengthMeasure thickness) {
    this.thickness = thickness;
  }

  public TLinIfcNonNegativeLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  public void setFilletRadius(TLinIfcNonNegativeLengthMeasure filletRadius) {
    this.filletRadius = filletRadius;
  }

  public TLinIfcNonNegativeLengthMeasure getEdgeRadius() {
    return edgeRadius;
  }

  public void setEdgeRadius(TLinIfcNonNegativeLengthMeasure edgeRadius) {
    this.edgeRadius = edgeRadius;
  }

  public TLinIfcPlaneAngleMeasure getLegSlope() {
    return legSlope;
  }

  public void setLegSlope(TLinIfcPlaneAngleMeasure legSlope) {
    this.legSlope = legSlope;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcLShapeProfileDef(this);
  }
}
