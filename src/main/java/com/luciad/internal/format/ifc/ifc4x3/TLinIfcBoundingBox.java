/*
 * Describes a box by one corner point and three extent values, xDim, yDim and zDim, each stored as
 * a plain field with a getter and setter. accept passes the object to the visitor's bounding-box
 * method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBoundingBox extends ALinIfcGeometricRepresentationItem {

  /**
   * The corner and the three dims together fix the box, and TLinIfcBoxedHalfSpace uses this class
   * as its enclosure. Nothing here computes the opposite corner, and the setters do not check the
   * range of the dims.
   */
  private TLinIfcCartesianPoint corner;
  private TLinIfcPositiveLengthMeasure xDim;
  private TLinIfcPositiveLengthMeasure yDim;
  private TLinIfcPositiveLengthMeasure zDim;

  public TLinIfcCartesianPoint getCorner() {
    return corner;
  }

  public void setCorner(TLinIfcCartesianPoint aCorner) {
    corner = aCorner;
  }

  public TLinIfcPositiveLengthMeasure getXDim() {
    return xDim;
  }

  public void setXDim(TLinIfcPositiveLengthMeasure aXDim) {
    xDim = aXDim;
  }

  public TLinIfcPositiveLengthMeasure getYDim() {
    return yDim;
  }

  public void setYDim(TLinIfcPositiveLengthMeasure aYDim) {
    yDim = aYDim;
  }

  public TLinIfcPositiveLengthMeasure getZDim() {
    return zDim;
  }

  public void setZDim(TLinIfcPositiveLengthMeasure aZDim) {
    zDim = aZDim;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBoundingBox(this);
  }
}
