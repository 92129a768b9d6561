/*
 * Abstract product subtype holding an element's tag and twelve relationship sets, each with a
 * getter and setter that store and return the reference unchanged. Nothing links the sets: adding
 * a relationship to one set does not update the matching set on the related object, so both sides
 * must be filled separately if both are to be read. Fields start null, and subclasses implement
 * accept for visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * Also implements the structural-activity assignment select interface, so an element can be stored
 * in fields typed by it.
 */
public abstract class ALinIfcElement extends ALinIfcProduct implements ILinIfcStructuralActivityAssignmentSelect {
  /**
   * Identifier tag; it is null until setTag runs and is not checked for uniqueness.
   */
  private TLinIfcIdentifier tag;
  private Set<TLinIfcRelConnectsStructuralElement> hasStructuralMember;
  private Set<TLinIfcRelFillsElement> fillsVoids;
  /**
   * connectedTo and connectedFrom hold the same relationship type but are separate sets, so one
   * relationship object may appear in both or in either, as the filler decides.
   */
  private Set<TLinIfcRelConnectsElements> connectedTo;
  private Set<TLinIfcRelCoversBldgElements> hasCoverings;
  private Set<TLinIfcRelProjectsElement> hasProjections;
  /**
   * Referenced-in structures are kept apart from containedInStructure; the two sets are filled and
   * read independently.
   */
  private Set<TLinIfcRelReferencedInSpatialStructure> referencedInStructures;
  private Set<TLinIfcRelConnectsPortToElement> hasPorts;
  private Set<TLinIfcRelVoidsElement> hasOpenings;
  private Set<TLinIfcRelConnectsWithRealizingElements> isConnectionRealization;
  private Set<TLinIfcRelSpaceBoundary> providesBoundaries;
  private Set<TLinIfcRelConnectsElements> connectedFrom;
  /**
   * Container relationships are held as a set, so nothing here restricts an element to a single
   * containing structure.
   */
  private Set<TLinIfcRelContainedInSpatialStructure> containedInStructure;

  public TLinIfcIdentifier getTag() {
    return tag;
  }

  public void setTag(TLinIfcIdentifier tag) {
    this.tag = tag;
  }

  public Set<TLinIfcRelConnectsStructuralElement> getHasStructuralMember() {
    return hasStructuralMember;
  }

  public void setHasStructuralMember(Set<TLinIfcRelConnectsStructuralElement> hasStructuralMember) {
    this.hasStructuralMember = hasStructuralMember;
  }

  public Set<TLinIfcRelFillsElement> getFillsVoids() {
    return fillsVoids;
  }

  public void setFillsVoids(Set<TLinIfcRelFillsElement> fillsVoids) {
    this.fillsVoids = fillsVoids;
  }

  public Set<TLinIfcRelConnectsElements> getConnectedTo() {
    return connectedTo;
  }

  /**
   * Replaces the whole set reference; the previous set is dropped, not merged.
   */
  public void setConnectedTo(Set<TLinIfcRelConnectsElements> connectedTo) {
    this.connectedTo = connectedTo;
  }

  public Set<TLinIfcRelCoversBldgElements> getHasCoverings() {
    return hasCoverings;
  }

  public void setHasCoverings(Set<TLinIfcRelCoversBldgElements> hasCoverings) {
    this.hasCoverings = hasCoverings;
  }

  public Set<TLinIfcRelProjectsElement> getHasProjections() {
    return hasProjections;
  }

  public void setHasProjections(Set<TLinIfcRelProjectsElement> hasProjections) {
    this.hasProjections = hasProjections;
  }

  public Set<TLinIfcRelReferencedInSpatialStructure> getReferencedInStructures() {
    return referencedInStructures;
  }

  public void setReferencedInStructures(Set<TLinIfcRelReferencedInSpatialStructure> referencedInStructures) {
    this.referencedInStructures = referencedInStructures;
  }

  public Set<TLinIfcRelConnectsPortToElement> getHasPorts() {
    return hasPorts;
  }

  public void setHasPorts(Set<TLinIfcRelConnectsPortToElement> hasPorts) {
    this.hasPorts = hasPorts;
  }

  public Set<TLinIfcRelVoidsElement> getHasOpenings() {
    return hasOpenings;
  }

  public void setHasOpenings(Set<TLinIfcRelVoidsElement> hasOpenings) {
    this.hasOpenings = hasOpenings;
  }

  public Set<TLinIfcRelConnectsWithRealizingElements> getIsConnectionRealization() {
    return isConnectionRealization;
  }

  public void setIsConnectionRealization(Set<TLinIfcRelConnectsWithRealizingElements> isConnectionRealization) {
    this.isConnectionRealization = isConnectionRealization;
  }

  public Set<TLinIfcRelSpaceBoundary> getProvidesBoundaries() {
    return providesBoundaries;
  }

  public void setProvidesBoundaries(Set<TLinIfcRelSpaceBoundary> providesBoundaries) {
    this.providesBoundaries = providesBoundaries;
  }

  public Set<TLinIfcRelConnectsElements> getConnectedFrom() {
    return connectedFrom;
  }

  public void setConnectedFrom(Set<TLinIfcRelConnectsElements> connectedFrom) {
    this.connectedFrom = connectedFrom;
  }

  /**
   * Returns the stored set itself, so callers that add to it change this element; returns null if
   * it was never set.
   */
  public Set<TLinIfcRelContainedInSpatialStructure> getContainedInStructure() {
    return containedInStructure;
  }

  public void setContainedInStructure(Set<TLinIfcRelContainedInSpatialStructure> containedInStructure) {
    this.containedInStructure = containedInStructure;
  }

  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
