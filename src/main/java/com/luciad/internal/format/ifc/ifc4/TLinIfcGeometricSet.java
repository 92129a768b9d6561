/*
 * Holds a set of ILinIfcGeometricSetSelect members, stored and returned as the same Set instance;
 * TLinIfcGeometricCurveSet extends it, and accept dispatches to visitIfcGeometricSet.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * Represents an IfcGeometricSet.
 * @hidden
 */
public class TLinIfcGeometricSet extends ALinIfcGeometricRepresentationItem {

  private Set<ILinIfcGeometricSetSelect> elements;

  public Set<ILinIfcGeometricSetSelect> getElements() {
    return elements;
  }

  public void setElements(Set<ILinIfcGeometricSetSelect> aElements) {
    elements = aElements;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeometricSet(this);
  }

}
