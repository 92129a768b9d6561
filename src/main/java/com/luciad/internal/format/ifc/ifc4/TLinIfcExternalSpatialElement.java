package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * An IfcExternalSpatialElement is a representation of the space for specific external areas outside a building that would be related to a building, but that is not necessarily or not yet part of the building.
 */
public class TLinIfcExternalSpatialElement extends ALinIfcExternalSpatialStructureElement implements ILinIfcSpaceBoundarySelect {

  private ELinIfcExternalSpatialElementTypeEnum fPredefinedType;
  /**
   * Null until set; an empty set and a null set are kept distinct.
   */
  private Set<TLinIfcRelSpaceBoundary> fBoundedBy;

  public ELinIfcExternalSpatialElementTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcExternalSpatialElementTypeEnum aPredefinedType) {
    fPredefinedType = aPredefinedType;
  }

  public Set<TLinIfcRelSpaceBoundary> getBoundedBy() {
    return fBoundedBy;
  }

  /**
   * Keeps the caller's set as is.
   */
  public void setBoundedBy(Set<TLinIfcRelSpaceBoundary> aBoundedBy) {
    fBoundedBy = aBoundedBy;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcExternalSpatialElement(this);
  }
}
