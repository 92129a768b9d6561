package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * A single texture vertex whose parameter values form its coordinates.
 */
public class TLinIfcTextureVertex
    extends ALinIfcPresentationItem {

  /**
   * The number of coordinates is not checked here; the list is kept as passed in.
   */
  private List<TLinIfcParameterValue> coordinates;

  /**
   * Returns the value of the {@code coordinates} property.
   *
   * @return the value of the {@code coordinates} property.
   */
  public List<TLinIfcParameterValue> getCoordinates() {
    return coordinates;
  }

  /**
   * Sets the {@code coordinates} property to the given {@code coordinates} value.
   *
   * @param aCoordinates the new {@code coordinates} value.
   */
  public void setCoordinates(List<TLinIfcParameterValue> aCoordinates) {
    coordinates = aCoordinates;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTextureVertex(this);
  }
}
