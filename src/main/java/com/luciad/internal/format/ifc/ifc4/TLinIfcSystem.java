package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * A system is a collection of elements participating in some overall purpose. The association of other objects is logical and does not imply a group of
 * elements that share a common physical structure or are intended for a common physical placement.
 */
public class TLinIfcSystem extends TLinIfcGroup {

  /**
   * This is an inverse relation, filled from the relationships that point at this system, not read
   * from the system itself.
   */
  private Set<TLinIfcRelServicesBuildings> servicesBuildings;

  /**
   * Reference to the IfcRelServicesBuildings relationships by which the system serves the buildings. Inverse.
   */
  public Set<TLinIfcRelServicesBuildings> getServicesBuildings() {
    return this.servicesBuildings;
  }

  public void setServicesBuildings(Set<TLinIfcRelServicesBuildings> aServicesBuildings) {
    servicesBuildings = aServicesBuildings;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSystem(this);
  }
}
