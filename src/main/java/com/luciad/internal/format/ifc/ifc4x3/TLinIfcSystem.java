/*
 * Extends a group with two sets of relationship objects, one of building service relations and one
 * of spatial structure references, and is visited as a system.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcSystem extends TLinIfcGroup {

  private Set<TLinIfcRelServicesBuildings> servicesBuildings;
  /**
   * The facilities set holds spatial structure reference relations, a different type from the
   * buildings set, so the two getters return differently typed sets.
   */
  private Set<TLinIfcRelReferencedInSpatialStructure> servicesFacilities;

  public Set<TLinIfcRelServicesBuildings> getServicesBuildings() {
    return servicesBuildings;
  }

  public void setServicesBuildings(Set<TLinIfcRelServicesBuildings> servicesBuildings) {
    this.servicesBuildings = servicesBuildings;
  }

  public Set<TLinIfcRelReferencedInSpatialStructure> getServicesFacilities() {
    return servicesFacilities;
  }

  public void setServicesFacilities(Set<TLinIfcRelReferencedInSpatialStructure> servicesFacilities) {
    this.servicesFacilities = servicesFacilities;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSystem(this);
  }
}
