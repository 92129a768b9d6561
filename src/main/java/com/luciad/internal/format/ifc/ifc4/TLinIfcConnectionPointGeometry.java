/*
 * Describes a connection with one point on the relating element and one on the related element,
 * each typed as ILinIfcPointOrVertexPoint and null until set. TLinIfcConnectionPointEccentricity
 * extends this class and overrides accept, so instances of that subclass go to a different visitor
 * method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConnectionPointGeometry  extends ALinIfcConnectionGeometry {

  private ILinIfcPointOrVertexPoint pointOnRelatingElement;
  private ILinIfcPointOrVertexPoint pointOnRelatedElement;

  public ILinIfcPointOrVertexPoint getPointOnRelatingElement() {
    return pointOnRelatingElement;
  }

  public void setPointOnRelatingElement(ILinIfcPointOrVertexPoint aPointOnRelatingElement) {
    pointOnRelatingElement = aPointOnRelatingElement;
  }

  public ILinIfcPointOrVertexPoint getPointOnRelatedElement() {
    return pointOnRelatedElement;
  }

  public void setPointOnRelatedElement(ILinIfcPointOrVertexPoint aPointOnRelatedElement) {
    pointOnRelatedElement = aPointOnRelatedElement;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcConnectionPointGeometry(this);
  }
}
