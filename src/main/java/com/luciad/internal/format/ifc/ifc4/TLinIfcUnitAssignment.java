/*
 * Holds the model's units in a set, kept as given by the setter, and passes itself to
 * visitIfcUnitAssignment.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcUnitAssignment extends ALinIfc {
  private Set<ILinIfcUnit> units;

  /**
   * The units which are used by the model.
   */
  public Set<ILinIfcUnit> getUnits() {
    return units;
  }

  public void setUnits( Set<ILinIfcUnit> aUnits ) {
    units = aUnits;
  }

  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcUnitAssignment( this );
  }
}
