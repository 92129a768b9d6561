package com.luciad.internal.format.ifc.ifc4;

/**
 * The IfcRelSpaceBoundary is used to define a spatial connectivity relationship to the bounding element of the IfcSpace.
 */
public class TLinIfcRelSpaceBoundary extends ALinIfcRelConnects {

  /**
   * Definition from IfcRelSpaceBoundary:
   * Reference to the space, where the space boundary is provided.
   */
  private ILinIfcSpaceBoundarySelect relatingSpace;

  /**
   * Definition from IfcRelSpaceBoundary:
   * Reference to the element, which represents the boundary.
   */
  private ALinIfcElement relatedBuildingElement;

  /**
   * Definition from IfcRelSpaceBoundary:
   * Reference to the geometric representation of the connection.
   */
  private ALinIfcConnectionGeometry connectionGeometry;

  /**
   * Definition from IfcRelSpaceBoundary:
   * Whether the boundary is physical or virtual.
   */
  private ELinIfcPhysicalOrVirtualEnum physicalOrVirtualBoundary;

  /**
   * Definition from IfcRelSpaceBoundary:
   * Location of the related element (if provided) relative to the space where the space boundary is used.
   *
   * @see ELinIfcInternalOrExternalEnum
   */
  private ELinIfcInternalOrExternalEnum internalOrExternalBoundary;

  public ILinIfcSpaceBoundarySelect getRelatingSpace() {
    return relatingSpace;
  }

  /**
   * Typed by the select interface, so any type that implements it is accepted, not only one space
   * class.
   */
  public void setRelatingSpace(ILinIfcSpaceBoundarySelect aRelatingSpace) {
    relatingSpace = aRelatingSpace;
  }

  public ALinIfcElement getRelatedBuildingElement() {
    return relatedBuildingElement;
  }

  /**
   * The boundary element may stay null; nothing here requires it.
   */
  public void setRelatedBuildingElement(ALinIfcElement aRelatedBuildingElement) {
    relatedBuildingElement = aRelatedBuildingElement;
  }

  public ALinIfcConnectionGeometry getConnectionGeometry() {
    return connectionGeometry;
  }

  /**
   * Stored as given. Nothing checks that the geometry agrees with the space or the element.
   */
  public void setConnectionGeometry(ALinIfcConnectionGeometry aConnectionGeometry) {
    connectionGeometry = aConnectionGeometry;
  }

  public ELinIfcPhysicalOrVirtualEnum getPhysicalOrVirtualBoundary() {
    return physicalOrVirtualBoundary;
  }

  /**
   * This enum is not related to the internal/external one. Both are set on their own and may be
   * null.
   */
  public void setPhysicalOrVirtualBoundary(ELinIfcPhysicalOrVirtualEnum aPhysicalOrVirtualBoundary) {
    physicalOrVirtualBoundary = aPhysicalOrVirtualBoundary;
  }

  public ELinIfcInternalOrExternalEnum getInternalOrExternalBoundary() {
    return internalOrExternalBoundary;
  }

  /**
   * This value describes the related element's side. It is not checked against whether an element
   * is set.
   */
  public void setInternalOrExternalBoundary(ELinIfcInternalOrExternalEnum aInternalOrExternalBoundary) {
    internalOrExternalBoundary = aInternalOrExternalBoundary;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRelSpaceBoundary(TLinIfcRelSpaceBoundary)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Subclasses override accept, so a 1st- or 2nd-level boundary is never sent to this handler
    // through its own accept.
    aVisitor.visitIfcRelSpaceBoundary(this);
  }
}
