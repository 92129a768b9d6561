package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The IfcRelSpaceBoundary objects defines the relationship between a building element or other bounding element
 * and a space (or space boundary). The relationship can apply in two ways:
 * As first level space boundary (IfcRelSpaceBoundary1stlevel) only the physical bounding elements are referenced.
 * As second level space boundary (IfcRelSpaceBoundary2ndLevel), a bounding element may be additionally decomposed into virtual space bounding-areas.
 * <ul>
 *     <li><span>Related Building Element </span> Building element that separates (bound) the space to a related space.</li>
 *     <li><span>Relating Space </span> Space that is bounded with the related building element.</li>
 *     <li><span>Physical Or Virtual Boundary </span> Differentiation between a physical bounding object and a virtual bounding area within the bounding object.</li>
 *     <li><span>Internal Or External Boundary </span> Space boundary contained within an enclosed region or a boundary located on the outside of enclosed region.</li>
 * </ul>
 */
public class TLinIfcRelSpaceBoundary extends ALinIfcRelConnects {

  /**
   * A select, so the bounded side may be a space or another boundary-capable type; check the
   * concrete type.
   */
  private ILinIfcSpaceBoundarySelect relatingSpace;
  /**
   * The element forming the boundary, physical or virtual per the enum below.
   */
  private ALinIfcElement relatedBuildingElement;
  /**
   * Optional geometry of the contact surface; null when not provided.
   */
  private ALinIfcConnectionGeometry connectionGeometry;
  /**
   * Physical boundaries come from real elements; virtual ones from bounding areas within them.
   */
  private ELinIfcPhysicalOrVirtualEnum physicalOrVirtualBoundary;
  /**
   * Internal versus external boundary; may be null if unset.
   */
  private ELinIfcInternalOrExternalEnum internalOrExternalBoundary;

  public ILinIfcSpaceBoundarySelect getRelatingSpace() {
    return relatingSpace;
  }

  public void setRelatingSpace(ILinIfcSpaceBoundarySelect aRelatingSpace) {
    relatingSpace = aRelatingSpace;
  }

  public ALinIfcElement getRelatedBuildingElement() {
    return relatedBuildingElement;
  }

  public void setRelatedBuildingElement(ALinIfcElement aRelatedBuildingElement) {
    relatedBuildingElement = aRelatedBuildingElement;
  }

  public ALinIfcConnectionGeometry getConnectionGeometry() {
    return connectionGeometry;
  }

  public void setConnectionGeometry(ALinIfcConnectionGeometry aConnectionGeometry) {
    connectionGeometry = aConnectionGeometry;
  }

  public ELinIfcPhysicalOrVirtualEnum getPhysicalOrVirtualBoundary() {
    return physicalOrVirtualBoundary;
  }

  public void setPhysicalOrVirtualBoundary(ELinIfcPhysicalOrVirtualEnum aPhysicalOrVirtualBoundary) {
    physicalOrVirtualBoundary = aPhysicalOrVirtualBoundary;
  }

  public ELinIfcInternalOrExternalEnum getInternalOrExternalBoundary() {
    return internalOrExternalBoundary;
  }

  public void setInternalOrExternalBoundary(ELinIfcInternalOrExternalEnum aInternalOrExternalBoundary) {
    internalOrExternalBoundary = aInternalOrExternalBoundary;
  }

  /**
   * Subclasses override this, so a first or second level boundary is never visited through this
   * callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelSpaceBoundary(this);
  }
}
