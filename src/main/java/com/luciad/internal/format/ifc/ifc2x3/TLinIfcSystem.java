/*
 * Extends TLinIfcGroup with the set of relations through which the system serves buildings; the
 * set is stored and returned by reference, is null until set, and accept dispatches to
 * visitIfcSystem.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcSystem extends TLinIfcGroup {

  private Set<TLinIfcRelServicesBuildings> servicesBuildings;

  public TLinIfcSystem() {
  }

  public Set<TLinIfcRelServicesBuildings> getServicesBuildings() {
    return servicesBuildings;
  }

  public void setServicesBuildings(Set<TLinIfcRelServicesBuildings> aServicesBuildings) {
    servicesBuildings = aServicesBuildings;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSystem(this);
  }
}
