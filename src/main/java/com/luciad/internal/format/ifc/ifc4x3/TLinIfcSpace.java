/*
 * Space element that adds a predefined type, an elevation with flooring, a set of covering
 * relationships and a set of boundary relationships to the spatial structure state. It also
 * implements the space boundary select interface, so it can be stored wherever that interface is
 * expected. Visitors reach it through the space visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcSpace extends ALinIfcSpatialStructureElement implements ILinIfcSpaceBoundarySelect {

  private ELinIfcSpaceTypeEnum predefinedType;
  private TLinIfcLengthMeasure elevationWithFlooring;
  /**
   * Both relationship collections are Sets stored by reference; a relationship appears at most
   * once, and null is accepted.
   */
  private Set<TLinIfcRelCoversSpaces> hasCoverings;
  private Set<TLinIfcRelSpaceBoundary> boundedBy;

  public ELinIfcSpaceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSpaceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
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
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSpace(this);
  }
}
