/*
 * Stores the X and Y sizes of a flat extent as two length measures on a geometric representation
 * item. The class is concrete and is itself extended by the planar box class, which overrides
 * accept, so each of the two types reaches its own visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPlanarExtent extends ALinIfcGeometricRepresentationItem {
  private TLinIfcLengthMeasure sizeInX;
  private TLinIfcLengthMeasure sizeInY;

  public TLinIfcLengthMeasure getSizeInX() {
    return sizeInX;
  }

  public void setSizeInX(TLinIfcLengthMeasure sizeInX) {
    this.sizeInX = sizeInX;
  }

  public TLinIfcLengthMeasure getSizeInY() {
    return sizeInY;
  }

  public void setSizeInY(TLinIfcLengthMeasure sizeInY) {
    this.sizeInY = sizeInY;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPlanarExtent(this);
  }
}
