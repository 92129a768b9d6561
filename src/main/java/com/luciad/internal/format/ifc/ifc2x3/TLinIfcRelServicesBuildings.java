/*
 * Relates one system to a set of spatial structure elements through two fields with plain
 * accessors, and dispatches itself to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRelServicesBuildings extends ALinIfcRelConnects {

  private TLinIfcSystem fRelatingSystem;
  private Set<ALinIfcSpatialStructureElement> fRelatedBuildings;

  public TLinIfcSystem getRelatingSystem() {
    return fRelatingSystem;
  }

  public void setRelatingSystem(TLinIfcSystem aRelatingSystem) {
    fRelatingSystem = aRelatingSystem;
  }

  public Set<ALinIfcSpatialStructureElement> getRelatedBuildings() {
    return fRelatedBuildings;
  }

  public void setRelatedBuildings(Set<ALinIfcSpatialStructureElement> aRelatedBuildings) {
    // The set is stored by reference, so the caller's later changes show through the getter.
    fRelatedBuildings = aRelatedBuildings;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelServicesBuildings(this);
  }
}
