/*
 * Texture vertex that holds its coordinates as a list of parameter values, stored by reference
 * without copying or a length check, and is visited through its own callback.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcTextureVertex extends ALinIfcPresentationItem {

  private List<TLinIfcParameterValue> coordinates;

  public List<TLinIfcParameterValue> getCoordinates() {
    return coordinates;
  }

  public void setCoordinates( List<TLinIfcParameterValue> coordinates ) {
    this.coordinates = coordinates;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTextureVertex( this );
  }
}
