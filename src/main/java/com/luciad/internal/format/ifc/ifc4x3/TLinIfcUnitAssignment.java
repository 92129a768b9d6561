/*
 * Holds one set of unit objects and routes visitors to visitIfcUnitAssignment. The set is stored
 * by reference, so the caller and this object share the same set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * {@code IfcUnitAssignment}.
 */
public class TLinIfcUnitAssignment extends ALinIfc {

  private Set<ILinIfcUnit> units;

  public Set<ILinIfcUnit> getUnits() {
    return units;
  }

  public void setUnits(Set<ILinIfcUnit> aUnits) {
    units = aUnits;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcUnitAssignment(this);
  }
}
