/*
 * Holds two length measures for the X and Y sizes and routes visitors to visitIfcPlanarExtent.
 */
package com.luciad.internal.format.ifc.ifc2x3;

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
   * TLinIfcPlanarBox overrides this method, so its instances reach visitIfcPlanarBox instead.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPlanarExtent(this);
  }
}
