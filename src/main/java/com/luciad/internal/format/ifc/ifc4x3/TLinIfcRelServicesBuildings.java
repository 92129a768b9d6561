package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The IfcRelServicesBuildings object assigns one or more building systems to buildings which are served by the building system.
 * <ul>
 * <li><span>Relating System </span> System that provides service to a number of buildings.</li>
 * <li><span>Related Buildings </span> Set of buildings that are provided with service.</li>
 * </ul>
 */
public class TLinIfcRelServicesBuildings extends ALinIfcRelConnects {

  /**
   * One system serving every spatial element in the set below.
   */
  private TLinIfcSystem relatingSystem;
  /**
   * Typed as any spatial element, not only buildings, despite the attribute name.
   */
  private Set<ALinIfcSpatialElement> relatedBuildings;

  public TLinIfcSystem getRelatingSystem() {
    return relatingSystem;
  }

  public void setRelatingSystem(TLinIfcSystem aRelatingSystem) {
    relatingSystem = aRelatingSystem;
  }

  public Set<ALinIfcSpatialElement> getRelatedBuildings() {
    return relatedBuildings;
  }

  public void setRelatedBuildings(Set<ALinIfcSpatialElement> aRelatedBuildings) {
    relatedBuildings = aRelatedBuildings;
  }

  /**
   * Dispatches to the building-service callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelServicesBuildings(this);
  }
}
