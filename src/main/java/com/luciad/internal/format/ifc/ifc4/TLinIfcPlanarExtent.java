/*
 * Holds two length measures, the size along X and the size along Y, as a geometric representation
 * item; both are null until set.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPlanarExtent declares an ifc-entity of the ifc-model.
 */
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

  /**
   * TLinIfcPlanarBox overrides this method, so a planar box is routed to its own visit method
   * instead of this one.
   */
  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPlanarExtent(this);
  }

}
