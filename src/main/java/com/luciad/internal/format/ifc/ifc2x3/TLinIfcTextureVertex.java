/*
 * Stores one texture vertex as a list of parameter values, kept in the order set, and hands itself
 * to the visitor's texture-vertex method in accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcTextureVertex
    extends ALinIfc {

  private List<TLinIfcParameterValue> coordinates;

  public List<TLinIfcParameterValue> getCoordinates() {
    return coordinates;
  }

  public void setCoordinates(List<TLinIfcParameterValue> coordinates) {
    this.coordinates = coordinates;
  }

  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTextureVertex(this);
  }
}
