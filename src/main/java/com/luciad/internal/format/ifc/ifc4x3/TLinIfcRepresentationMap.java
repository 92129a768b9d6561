package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * <p>
 * The class IfcRepresentationMap defines a mapped representation. It holds the list of entities that are common to all instances of the
 * mapped representation.
 * <p>
 * The origin of the map is defined by the placement attribute of the MappingOrigin.
 * <ul>
 * <li><span>Has Shape Aspects </span> The optional set of shape aspects that references sub-parts of the shape geometry model, assigned
 * to the Representation Map.</li>
 * <li><span>Map Usage </span> Set of mapped items that use this representation map.</li>
 * <li><span>Mapped Representation </span> The <code>common</code> Representation that defines the design parameters common for all
 * mapped instances.</li>
 * </ul>
 */
public class TLinIfcRepresentationMap extends ALinIfc implements ILinIfcProductRepresentationSelect {

  /**
   * Origin that mapped items transform from; each mapped item places the shared representation
   * relative to it.
   */
  private ILinIfcAxis2Placement mappingOrigin;
  /**
   * Shared geometry reused by every mapped item in mapUsage, so changing it affects all of them.
   */
  private ALinIfcRepresentation mappedRepresentation;
  /**
   * Optional; may be null rather than empty.
   */
  private Set<TLinIfcShapeAspect> hasShapeAspects;
  /**
   * Inverse link to the mapped items that use this map; not updated when a mapped item changes its
   * source.
   */
  private Set<TLinIfcMappedItem> mapUsage;

  public ILinIfcAxis2Placement getMappingOrigin() {
    return mappingOrigin;
  }

  public void setMappingOrigin(ILinIfcAxis2Placement aMappingOrigin) {
    mappingOrigin = aMappingOrigin;
  }

  public ALinIfcRepresentation getMappedRepresentation() {
    return mappedRepresentation;
  }

  public void setMappedRepresentation(ALinIfcRepresentation aMappedRepresentation) {
    mappedRepresentation = aMappedRepresentation;
  }

  public Set<TLinIfcShapeAspect> getHasShapeAspects() {
    return hasShapeAspects;
  }

  public void setHasShapeAspects(Set<TLinIfcShapeAspect> aHasShapeAspects) {
    hasShapeAspects = aHasShapeAspects;
  }

  public Set<TLinIfcMappedItem> getMapUsage() {
    return mapUsage;
  }

  public void setMapUsage(Set<TLinIfcMappedItem> aMapUsage) {
    mapUsage = aMapUsage;
  }

  /**
   * Dispatches to the representation map callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRepresentationMap(this);
  }
}
