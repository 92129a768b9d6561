/*
 * Adds a tag and twelve sets of relationship objects to the state of ALinIfcProduct, each held in
 * a plain field with one getter and one setter. Every field starts null and stays null until its
 * setter runs, so callers must treat null as "not set" rather than as an empty set. Each setter
 * stores the given reference directly, so a set handed in stays shared with the caller, and later
 * changes to it show through the getter. accept stays abstract, so each concrete element decides
 * how a visitor reaches it.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * Implementing ILinIfcStructuralActivityAssignmentSelect means every concrete element can be
 * passed wherever that interface type is declared.
 */
public abstract class ALinIfcElement extends ALinIfcProduct implements ILinIfcStructuralActivityAssignmentSelect {

  private TLinIfcIdentifier tag;
  private Set<TLinIfcRelFillsElement> fillsVoids;
  /**
   * connectedTo has the same element type as connectedFrom, so the two sets differ only in which
   * setter filled them; swapping the calls would silently reverse the direction.
   */
  private Set<TLinIfcRelConnectsElements> connectedTo;
  /**
   * isInterferedByElements and interferesElements also share one element type and are kept apart
   * only by their accessors.
   */
  private Set<TLinIfcRelInterferesElements> isInterferedByElements;
  private Set<TLinIfcRelInterferesElements> interferesElements;
  private Set<TLinIfcRelProjectsElement> hasProjections;
  private Set<TLinIfcRelReferencedInSpatialStructure> referencedInStructures;
  private Set<TLinIfcRelVoidsElement> hasOpenings;
  private Set<TLinIfcRelConnectsWithRealizingElements> isConnectionRealization;
  private Set<TLinIfcRelSpaceBoundary> providesBoundaries;
  private Set<TLinIfcRelConnectsElements> connectedFrom;
  private Set<TLinIfcRelContainedInSpatialStructure> containedInStructure;
  private Set<TLinIfcRelCoversBldgElements> hasCoverings;

  public ALinIfcElement() {
    super();
  }

  public TLinIfcIdentifier getTag() {
    return tag;
  }

  public void setTag(TLinIfcIdentifier aTag) {
    tag = aTag;
  }

  public Set<TLinIfcRelFillsElement> getFillsVoids() {
    return fillsVoids;
  }

  /**
   * There is no null check and no copy: passing null clears the relation, and the caller's set
   * object becomes this element's state.
   */
  public void setFillsVoids(Set<TLinIfcRelFillsElement> aFillsVoids) {
    fillsVoids = aFillsVoids;
  }

  public Set<TLinIfcRelConnectsElements> getConnectedTo() {
    return connectedTo;
  }

  public void setConnectedTo(Set<TLinIfcRelConnectsElements> aConnectedTo) {
    connectedTo = aConnectedTo;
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

  public Set<TLinIfcRelProjectsElement> getHasProjections() {
    return hasProjections;
  }

  public void setHasProjections(Set<TLinIfcRelProjectsElement> aHasProjections) {
    hasProjections = aHasProjections;
  }

  public Set<TLinIfcRelReferencedInSpatialStructure> getReferencedInStructures() {
    return referencedInStructures;
  }

  public void setReferencedInStructures(Set<TLinIfcRelReferencedInSpatialStructure> aReferencedInStructures) {
    referencedInStructures = aReferencedInStructures;
  }

  public Set<TLinIfcRelVoidsElement> getHasOpenings() {
    return hasOpenings;
  }

  public void setHasOpenings(Set<TLinIfcRelVoidsElement> aHasOpenings) {
    hasOpenings = aHasOpenings;
  }

  public Set<TLinIfcRelConnectsWithRealizingElements> getIsConnectionRealization() {
    return isConnectionRealization;
  }

  public void setIsConnectionRealization(Set<TLinIfcRelConnectsWithRealizingElements> aIsConnectionRealization) {
    isConnectionRealization = aIsConnectionRealization;
  }

  public Set<TLinIfcRelSpaceBoundary> getProvidesBoundaries() {
    return providesBoundaries;
  }

  public void setProvidesBoundaries(Set<TLinIfcRelSpaceBoundary> aProvidesBoundaries) {
    providesBoundaries = aProvidesBoundaries;
  }

  public Set<TLinIfcRelConnectsElements> getConnectedFrom() {
    return connectedFrom;
  }

  public void setConnectedFrom(Set<TLinIfcRelConnectsElements> aConnectedFrom) {
    connectedFrom = aConnectedFrom;
  }

  public Set<TLinIfcRelContainedInSpatialStructure> getContainedInStructure() {
    return containedInStructure;
  }

  public void setContainedInStructure(Set<TLinIfcRelContainedInSpatialStructure> aContainedInStructure) {
    containedInStructure = aContainedInStructure;
  }

  public Set<TLinIfcRelCoversBldgElements> getHasCoverings() {
    return hasCoverings;
  }

  public void setHasCoverings(Set<TLinIfcRelCoversBldgElements> aHasCoverings) {
    hasCoverings = aHasCoverings;
  }

  /**
   * Redeclared abstract so that no inherited accept is used; every concrete element must dispatch
   * to the visitor itself.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
