/*
 * Holds the attributes shared by element entities: an optional tag identifier and twelve sets of
 * relationship objects linking the element to voids, connections, interferences, projections,
 * openings, space boundaries, spatial containment, coverings and surface features. Each field is
 * filled through its setter and read back through its getter. Nothing is computed, copied or
 * validated, so a reader gets exactly what a builder stored. Subclasses add their own data and
 * must implement accept for the model visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public abstract class ALinIfcElement
    extends ALinIfcProduct
    implements ILinIfcInterferenceSelect,
               ILinIfcStructuralActivityAssignmentSelect {

  /**
   * The constructor sets no field, so the tag and every set of a fresh instance are null until
   * their setters run.
   */
  private TLinIfcIdentifier tag;
  private Set<TLinIfcRelFillsElement> fillsVoids;
  /**
   * connectedTo and connectedFrom hold the same relationship type, and only the field chosen
   * records the direction, so a builder must keep the two apart.
   */
  private Set<TLinIfcRelConnectsElements> connectedTo;
  /**
   * As with connectedTo and connectedFrom, isInterferedByElements and interferesElements share one
   * relationship type and differ only in direction.
   */
  private Set<TLinIfcRelInterferesElements> isInterferedByElements;
  private Set<TLinIfcRelInterferesElements> interferesElements;
  private Set<TLinIfcRelProjectsElement> hasProjections;
  private Set<TLinIfcRelVoidsElement> hasOpenings;
  private Set<TLinIfcRelConnectsWithRealizingElements> isConnectionRealization;
  private Set<TLinIfcRelSpaceBoundary> providesBoundaries;
  private Set<TLinIfcRelConnectsElements> connectedFrom;
  private Set<TLinIfcRelContainedInSpatialStructure> containedInStructure;
  private Set<TLinIfcRelCoversBldgElements> hasCoverings;
  private Set<TLinIfcRelAdheresToElement> hasSurfaceFeatures;

  public ALinIfcElement() {
  }

  public TLinIfcIdentifier getTag() {
    return tag;
  }

  public void setTag( TLinIfcIdentifier aTag ) {
    tag = aTag;
  }

  /**
   * Returns null rather than an empty set when nothing was stored, so callers must test for both.
   */
  public Set<TLinIfcRelFillsElement> getFillsVoids() {
    return fillsVoids;
  }

  /**
   * Setters keep the caller's set reference itself with no copy or null check, so later changes to
   * that set show through the getter, and passing null clears the attribute.
   */
  public void setFillsVoids( Set<TLinIfcRelFillsElement> aFillsVoids ) {
    fillsVoids = aFillsVoids;
  }

  public Set<TLinIfcRelConnectsElements> getConnectedTo() {
    return connectedTo;
  }

  public void setConnectedTo( Set<TLinIfcRelConnectsElements> aConnectedTo ) {
    connectedTo = aConnectedTo;
  }

  public Set<TLinIfcRelInterferesElements> getIsInterferedByElements() {
    return isInterferedByElements;
  }

  public void setIsInterferedByElements( Set<TLinIfcRelInterferesElements> aIsInterferedByElements ) {
    isInterferedByElements = aIsInterferedByElements;
  }

  public Set<TLinIfcRelInterferesElements> getInterferesElements() {
    return interferesElements;
  }

  public void setInterferesElements( Set<TLinIfcRelInterferesElements> aInterferesElements ) {
    interferesElements = aInterferesElements;
  }

  public Set<TLinIfcRelProjectsElement> getHasProjections() {
    return hasProjections;
  }

  public void setHasProjections( Set<TLinIfcRelProjectsElement> aHasProjections ) {
    hasProjections = aHasProjections;
  }

  public Set<TLinIfcRelVoidsElement> getHasOpenings() {
    return hasOpenings;
  }

  public void setHasOpenings( Set<TLinIfcRelVoidsElement> aHasOpenings ) {
    hasOpenings = aHasOpenings;
  }

  public Set<TLinIfcRelConnectsWithRealizingElements> getIsConnectionRealization() {
    return isConnectionRealization;
  }

  public void setIsConnectionRealization( Set<TLinIfcRelConnectsWithRealizingElements> aIsConnectionRealization ) {
    isConnectionRealization = aIsConnectionRealization;
  }

  public Set<TLinIfcRelSpaceBoundary> getProvidesBoundaries() {
    return providesBoundaries;
  }

  public void setProvidesBoundaries( Set<TLinIfcRelSpaceBoundary> aProvidesBoundaries ) {
    providesBoundaries = aProvidesBoundaries;
  }

  public Set<TLinIfcRelConnectsElements> getConnectedFrom() {
    return connectedFrom;
  }

  public void setConnectedFrom( Set<TLinIfcRelConnectsElements> aConnectedFrom ) {
    connectedFrom = aConnectedFrom;
  }

  public Set<TLinIfcRelContainedInSpatialStructure> getContainedInStructure() {
    return containedInStructure;
  }

  public void setContainedInStructure( Set<TLinIfcRelContainedInSpatialStructure> aContainedInStructure ) {
    containedInStructure = aContainedInStructure;
  }

  public Set<TLinIfcRelCoversBldgElements> getHasCoverings() {
    return hasCoverings;
  }

  public void setHasCoverings( Set<TLinIfcRelCoversBldgElements> aHasCoverings ) {
    hasCoverings = aHasCoverings;
  }

  public Set<TLinIfcRelAdheresToElement> getHasSurfaceFeatures() {
    return hasSurfaceFeatures;
  }

  public void setHasSurfaceFeatures( Set<TLinIfcRelAdheresToElement> aHasSurfaceFeatures ) {
    hasSurfaceFeatures = aHasSurfaceFeatures;
  }

  /**
   * Redeclared abstract so each concrete subclass must supply its own accept, whatever a
   * superclass provides.
   */
  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
