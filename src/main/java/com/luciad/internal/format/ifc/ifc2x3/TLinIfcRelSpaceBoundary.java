/*
 * Describes the boundary between a space and a building element: the two ends, the geometry of the
 * connection, and two enum flags for physical or virtual and internal or external. Each is a
 * separate field with a getter and setter, and accept routes the object to its visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelSpaceBoundary extends ALinIfcRelConnects {

  private TLinIfcSpace fRelatingSpace;
  private ALinIfcElement fRelatedBuildingElement;
  private ALinIfcConnectionGeometry fConnectionGeometry;
  /**
   * The two enum fields start null, not at any enum constant, until their setters run.
   */
  private ELinIfcPhysicalOrVirtualEnum fPhysicalOrVirtualBoundary;
  private ELinIfcInternalOrExternalEnum fInternalOrExternalBoundary;

  public TLinIfcSpace getRelatingSpace() {
    return fRelatingSpace;
  }

  public void setRelatingSpace(TLinIfcSpace aRelatingSpace) {
    fRelatingSpace = aRelatingSpace;
  }

  public ALinIfcElement getRelatedBuildingElement() {
    return fRelatedBuildingElement;
  }

  public void setRelatedBuildingElement(ALinIfcElement aRelatedBuildingElement) {
    fRelatedBuildingElement = aRelatedBuildingElement;
  }

  public ALinIfcConnectionGeometry getConnectionGeometry() {
    return fConnectionGeometry;
  }

  /**
   * The geometry is kept as the given reference and may be null.
   */
  public void setConnectionGeometry(ALinIfcConnectionGeometry aConnectionGeometry) {
    fConnectionGeometry = aConnectionGeometry;
  }

  public ELinIfcPhysicalOrVirtualEnum getPhysicalOrVirtualBoundary() {
    return fPhysicalOrVirtualBoundary;
  }

  public void setPhysicalOrVirtualBoundary(ELinIfcPhysicalOrVirtualEnum aPhysicalOrVirtualBoundary) {
    fPhysicalOrVirtualBoundary = aPhysicalOrVirtualBoundary;
  }

  public ELinIfcInternalOrExternalEnum getInternalOrExternalBoundary() {
    return fInternalOrExternalBoundary;
  }

  public void setInternalOrExternalBoundary(ELinIfcInternalOrExternalEnum aInternalOrExternalBoundary) {
    fInternalOrExternalBoundary = aInternalOrExternalBoundary;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelSpaceBoundary(this);
  }
}
