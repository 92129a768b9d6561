/*
 * Represents a direction as a list of real ratios and can fill both grid-placement-direction and
 * vector-or-direction slots. The list is kept by reference in the given order, and its length, and
 * so its dimension, is not checked.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcDirection extends ALinIfcGeometricRepresentationItem implements ILinIfcGridPlacementDirectionSelect,
                                                                                    ILinIfcVectorOrDirection {

  private List<TLinIfcReal> directionRatios;

  public List<TLinIfcReal> getDirectionRatios() {
    return directionRatios;
  }

  public void setDirectionRatios(List<TLinIfcReal> aDirectionRatios) {
    directionRatios = aDirectionRatios;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDirection(this);
  }
}
