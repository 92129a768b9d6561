/*
 * Holds a mapping origin placement, the representation being mapped and the set of mapped items
 * that use this map, and passes itself to a model visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRepresentationMap
  extends ALinIfc {

  private ILinIfcAxis2Placement mappingOrigin;
  /**
   * Pairs with TLinIfcRepresentation.representationMap. Setting this field leaves that set
   * unchanged, so only whoever builds the model keeps the two sides consistent.
   */
  private TLinIfcRepresentation mappedRepresentation;
  private Set<TLinIfcMappedItem> mapUsage;

//
// Properties.
//

  public ILinIfcAxis2Placement getMappingOrigin() {
    return mappingOrigin;
  }

  public void setMappingOrigin(ILinIfcAxis2Placement aMappingOrigin) {
    mappingOrigin = aMappingOrigin;
  }

  public TLinIfcRepresentation getMappedRepresentation() {
    return mappedRepresentation;
  }

  public void setMappedRepresentation(TLinIfcRepresentation aMappedRepresentation) {
    mappedRepresentation = aMappedRepresentation;
  }

  public Set<TLinIfcMappedItem> getMapUsage() {
    return mapUsage;
  }

  public void setMapUsage(Set<TLinIfcMappedItem> aMapUsage) {
    mapUsage = aMapUsage;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRepresentationMap(this);
  }
}
