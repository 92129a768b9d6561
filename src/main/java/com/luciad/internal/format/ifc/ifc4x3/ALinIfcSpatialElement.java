/*
 * Abstract product node for spatial elements that adds a long name and five sets of relation
 * objects: containment, building services, spatial references, and interference in both
 * directions. It also acts as an interference select value. Every field is stored and returned by
 * plain accessors without copies or checks, and concrete subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcSpatialElement</code>
 */
public abstract class ALinIfcSpatialElement
    extends ALinIfcProduct
    implements ILinIfcInterferenceSelect {

  private TLinIfcLabel longName;
  /**
   * Each relation set stays null until its setter is called, so callers must check for null before
   * iterating.
   */
  private Set<TLinIfcRelContainedInSpatialStructure> containsElements;
  private Set<TLinIfcRelServicesBuildings> servicedBySystems;
  private Set<TLinIfcRelReferencedInSpatialStructure> referencesElements;
  /**
   * Same element type as interferesElements, so the compiler cannot catch a set passed to the
   * wrong one of the two setters.
   */
  private Set<TLinIfcRelInterferesElements> isInterferedByElements;
  private Set<TLinIfcRelInterferesElements> interferesElements;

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

  public Set<TLinIfcRelInterferesElements> getIsInterferedByElements() {
    return isInterferedByElements;
  }

  public void setIsInterferedByElements(Set<TLinIfcRelInterferesElements> aIsInterferedByElements) {
    isInterferedByElements = aIsInterferedByElements;
  }

  public Set<TLinIfcRelInterferesElements> getInterferesElements() {
    return interferesElements;
  }

  public void setInterferesElements(Set<TLinIfcRelInterferesElements> aInterferesElements) {
    interferesElements = aInterferesElements;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
