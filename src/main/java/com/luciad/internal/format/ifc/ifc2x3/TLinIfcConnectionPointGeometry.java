/*
 * Holds a point-or-vertex reference on each of two elements, relating and related, and dispatches
 * to visitIfcConnectionPointGeometry. The class is not final: TLinIfcConnectionPointEccentricity
 * extends it and replaces accept. Code that visits instances of this class may therefore meet that
 * subtype through a different visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcConnectionPointGeometry
  extends ALinIfcConnectionGeometry
{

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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConnectionPointGeometry(this);
  }

}
