package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * The representation map holds a representation (or shape) definition to be used for different product representations.
 * NOTE: Often the mapping origin will be at the same location as the origin of the representation to be mapped.
 */
public class TLinIfcRepresentationMap extends ALinIfc implements
                                                      ILinIfcProductRepresentationSelect {

  /**
   * Definition from IfcRepresentationMap:
   * Transformation to be applied to Items that use this map.
   */
  private ILinIfcAxis2Placement mappingOrigin;

  /**
   * Definition from IfcRepresentationMap:
   * The representation that is to be mapped.
   */
  private ALinIfcRepresentation mappedRepresentation;

  /**
   * Definition from IfcRepresentationMap:
   * Shape aspect that relates to corresponding shape elements in other representation maps (e.g. different levels of detail). The shape aspects allow the determination of the correspondence between shape elements in the representation maps.
   */
  private Set<TLinIfcShapeAspect> hasShapeAspects;

  /**
   * Definition from IfcRepresentationMap:
   * Reference to the items to which the representing map applies.
   */
  private Set<TLinIfcMappedItem> mapUsage;

  public ILinIfcAxis2Placement getMappingOrigin() {
    return mappingOrigin;
  }

  /**
   * The placement is typed by an interface, so any implementing placement is accepted. It may be
   * null.
   */
  public void setMappingOrigin(ILinIfcAxis2Placement aMappingOrigin) {
    mappingOrigin = aMappingOrigin;
  }

  public ALinIfcRepresentation getMappedRepresentation() {
    return mappedRepresentation;
  }

  /**
   * Stored as given. This map does not keep the representation in step with it.
   */
  public void setMappedRepresentation(ALinIfcRepresentation aMappedRepresentation) {
    mappedRepresentation = aMappedRepresentation;
  }

  public Set<TLinIfcShapeAspect> getHasShapeAspects() {
    return hasShapeAspects;
  }

  /**
   * Stores the caller's set itself, not a copy. Shape aspects added here are not linked back to
   * this map.
   */
  public void setHasShapeAspects(Set<TLinIfcShapeAspect> aHasShapeAspects) {
    hasShapeAspects = aHasShapeAspects;
  }

  public Set<TLinIfcMappedItem> getMapUsage() {
    return mapUsage;
  }

  /**
   * Stands for the reverse side of the mapped items that use this map. It is set on its own and
   * can disagree with those items.
   */
  public void setMapUsage(Set<TLinIfcMappedItem> aMapUsage) {
    mapUsage = aMapUsage;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRepresentationMap(TLinIfcRepresentationMap)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this type only.
    aVisitor.visitIfcRepresentationMap(this);
  }
}
