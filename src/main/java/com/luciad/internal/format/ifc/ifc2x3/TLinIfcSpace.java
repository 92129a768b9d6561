/*
 * Extends a spatial structure element with an interior-or-exterior kind, an elevation with
 * flooring, and two sets of relation objects, one of covering relations and one of space-boundary
 * relations; accept routes visitors to their space callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * Representation of the entity IfcSpace
 */
public class TLinIfcSpace extends ALinIfcSpatialStructureElement {

  private ELinIfcInternalOrExternalEnum interiorOrExteriorSpace;
  private TLinIfcLengthMeasure elevationWithFlooring;
  /**
   * Both relation sets are stored as given, not copied, so adding to a returned set changes this
   * space directly; they stay null, not empty, until set.
   */
  private Set<TLinIfcRelCoversSpaces> hasCoverings;
  private Set<TLinIfcRelSpaceBoundary> boundedBy;

  public ELinIfcInternalOrExternalEnum getInteriorOrExteriorSpace() {
    return interiorOrExteriorSpace;
  }

  public void setInteriorOrExteriorSpace(ELinIfcInternalOrExternalEnum aInteriorOrExteriorSpace) {
    interiorOrExteriorSpace = aInteriorOrExteriorSpace;
  }

  public TLinIfcLengthMeasure getElevationWithFlooring() {
    return elevationWithFlooring;
  }

  public void setElevationWithFlooring(TLinIfcLengthMeasure aElevationWithFlooring) {
    elevationWithFlooring = aElevationWithFlooring;
  }

  public Set<TLinIfcRelCoversSpaces> getHasCoverings() {
    return hasCoverings;
  }

  public void setHasCoverings(Set<TLinIfcRelCoversSpaces> aHasCoverings) {
    hasCoverings = aHasCoverings;
  }

  public Set<TLinIfcRelSpaceBoundary> getBoundedBy() {
    return boundedBy;
  }

  public void setBoundedBy(Set<TLinIfcRelSpaceBoundary> aBoundedBy) {
    boundedBy = aBoundedBy;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSpace(this);
  }
}
