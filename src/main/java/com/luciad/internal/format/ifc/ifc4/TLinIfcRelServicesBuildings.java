package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * The IfcRelServicesBuildings relationship is used to define the relating system that services a set of spatial structure elements.
 */
public class TLinIfcRelServicesBuildings extends ALinIfcRelConnects {

  /**
   * Definition from IfcRelServicesBuildings:
   * System that serves the related spatial structure elements.
   */
  private TLinIfcSystem relatingSystem;

  /**
   * Definition from IfcRelServicesBuildings:
   * Set of spatial structure elements that are served by the system.
   */
  private Set<ALinIfcSpatialElement> relatedBuildings;

  public TLinIfcSystem getRelatingSystem() {
    return relatingSystem;
  }

  /**
   * Only one system is kept per instance.
   */
  public void setRelatingSystem(TLinIfcSystem aRelatingSystem) {
    relatingSystem = aRelatingSystem;
  }

  public Set<ALinIfcSpatialElement> getRelatedBuildings() {
    return relatedBuildings;
  }

  /**
   * Stores the caller's set itself, not a copy, so later changes to it affect this relation. Null
   * is accepted.
   */
  public void setRelatedBuildings(Set<ALinIfcSpatialElement> aRelatedBuildings) {
    relatedBuildings = aRelatedBuildings;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRelServicesBuildings(TLinIfcRelServicesBuildings)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this relation type only.
    aVisitor.visitIfcRelServicesBuildings(this);
  }
}
