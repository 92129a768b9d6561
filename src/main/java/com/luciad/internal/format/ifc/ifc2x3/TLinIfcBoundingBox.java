/*
 * Describes a box as one corner point plus three extents, one per axis, all held as independent
 * nullable references with plain accessors, and routes visitors to the bounding-box callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBoundingBox extends ALinIfcGeometricRepresentationItem {

  /**
   * Only one corner is stored, and no opposite corner or volume is derived here; anything that
   * needs them must combine the corner and the extents itself.
   */
  private TLinIfcCartesianPoint corner;
  private TLinIfcPositiveLengthMeasure xDim;
  private TLinIfcPositiveLengthMeasure yDim;
  private TLinIfcPositiveLengthMeasure zDim;


  public TLinIfcCartesianPoint getCorner() {
    return corner;
  }

  public void setCorner(TLinIfcCartesianPoint corner) {
    this.corner = corner;
  }

  public TLinIfcPositiveLengthMeasure getXDim() {
    return xDim;
  }

  public void setXDim(TLinIfcPositiveLengthMeasure xDim) {
    this.xDim = xDim;
  }

  public TLinIfcPositiveLengthMeasure getYDim() {
    return yDim;
  }

  public void setYDim(TLinIfcPositiveLengthMeasure yDim) {
    this.yDim = yDim;
  }

  public TLinIfcPositiveLengthMeasure getZDim() {
    return zDim;
  }

  public void setZDim(TLinIfcPositiveLengthMeasure zDim) {
    this.zDim = zDim;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoundingBox(this);
  }
}
