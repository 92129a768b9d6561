package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * <p>
 * The IfcRelReferencedInSpatialStructure objects allow to assign elements that are spatially located to the spatial
 * elements (IfcSpatialElement).
 * <ul>
 * <li><span>Related Elements </span> Set of elements that are assigned to spatial elements.</li>
 * <li><span>Relating Structure </span> Spatial element: site, building, or building level,
 * where the product elements are located in.</li>
 * </ul>
 */
public class TLinIfcRelReferencedInSpatialStructure extends ALinIfcRelConnects {

  /**
   * Elements referenced by, not contained in, the structure; an element may be referenced by
   * several structures.
   */
  private Set<ILinIfcSpatialReferenceSelect> relatedElements;
  /**
   * The one spatial element that all members of the set above reference.
   */
  private ALinIfcSpatialElement relatingStructure;

  public Set<ILinIfcSpatialReferenceSelect> getRelatedElements() {
    return relatedElements;
  }

  public void setRelatedElements(Set<ILinIfcSpatialReferenceSelect> aRelatedElements) {
    relatedElements = aRelatedElements;
  }

  public ALinIfcSpatialElement getRelatingStructure() {
    return relatingStructure;
  }

  public void setRelatingStructure(ALinIfcSpatialElement aRelatingStructure) {
    relatingStructure = aRelatingStructure;
  }

  /**
   * Dispatches to the reference callback, kept separate from containment.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelReferencedInSpatialStructure(this);
  }
}
