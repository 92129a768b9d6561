/*
 * Abstract product that adds a long name and three sets of relationship objects for contained
 * elements, servicing systems and referenced elements. Each set is held by reference, so adding to
 * the set a getter returns changes this element's state directly; nothing is copied, checked or
 * created here. Fields stay null until set, so readers must allow for null rather than an empty
 * set.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcSpatialElement extends ALinIfcProduct {

  private TLinIfcLabel longName;
  private Set<TLinIfcRelContainedInSpatialStructure> containsElements;
  private Set<TLinIfcRelServicesBuildings> servicedBySystems;
  private Set<TLinIfcRelReferencedInSpatialStructure> referencesElements;

  public TLinIfcLabel getLongName() {
    return longName;
  }

  public void setLongName(TLinIfcLabel aLongName) {
    longName = aLongName;
  }

  public Set<TLinIfcRelContainedInSpatialStructure> getContainsElements() {
    return containsElements;
  }

  public void setContainsElements(Set<TLinIfcRelContainedInSpatialStructure> aContainsElements) {
    containsElements = aContainsElements;
  }

  public Set<TLinIfcRelServicesBuildings> getServicedBySystems() {
    return servicedBySystems;
  }

  public void setServicedBySystems(Set<TLinIfcRelServicesBuildings> aServicedBySystems) {
    servicedBySystems = aServicedBySystems;
  }

  public Set<TLinIfcRelReferencedInSpatialStructure> getReferencesElements() {
    return referencesElements;
  }

  public void setReferencesElements(Set<TLinIfcRelReferencedInSpatialStructure> aReferencesElements) {
    referencesElements = aReferencesElements;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
