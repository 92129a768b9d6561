/*
 * Describes an axis-aligned box as a corner point plus three positive length measures for the X, Y
 * and Z dimensions. Each part is set independently and starts null. TLinIfcBoxedHalfSpace keeps
 * one of these as its enclosure.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBoundingBox extends ALinIfcGeometricRepresentationItem {

  private TLinIfcCartesianPoint corner;
  private TLinIfcPositiveLengthMeasure xDim;
  private TLinIfcPositiveLengthMeasure yDim;
  /**
   * The box extent along each axis comes from these fields and the corner; this class computes no
   * other corner from them.
   */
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

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the box to visitIfcBoundingBox, and the visitor must combine the corner and dimensions
    // itself.
    aVisitor.visitIfcBoundingBox(this);
  }
}
