/*
 * Stores the ratio list by reference with no length or zero-vector check; getter and setter share
 * the same list, and accept dispatches to visitIfcDirection.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * Direction given as a list of plain real ratios; it also serves as an orientation and as a
 * vector-or-direction value.
 */
public class TLinIfcDirection extends ALinIfcGeometricRepresentationItem implements ILinIfcOrientationSelect, ILinIfcVectorOrDirection {

  /**
   * Ratios are kept in order; the list size gives the dimension.
   */
  private List<Double> directionRatios;

  /**
   * Returns null until setDirectionRatios is called, since no constructor here fills the list.
   */
  public List<Double> getDirectionRatios() {
    return directionRatios;
  }

  public void setDirectionRatios(List<Double> aDirectionRatios) {
    directionRatios = aDirectionRatios;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDirection(this);
  }

}
