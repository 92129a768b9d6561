/*
 * Gives a direction as a list of real ratios, one per axis, so [0, 0, 1] points along the third
 * axis. The ratios are stored as given, without normalizing. The class serves both as a grid
 * placement direction and as a vector-or-direction choice.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcDirection extends ALinIfcGeometricRepresentationItem implements ILinIfcGridPlacementDirectionSelect, ILinIfcVectorOrDirection {

  private List<TLinIfcReal> directionRatios;

  public List<TLinIfcReal> getDirectionRatios() {
    return directionRatios;
  }

  public void setDirectionRatios(List<TLinIfcReal> aDirectionRatios) {
    directionRatios = aDirectionRatios;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDirection(this);
  }

}
