/*
 * Holds an unordered collection of geometric set members and dispatches visitors to
 * visitIfcGeometricSet. The getter returns the stored set itself rather than a copy.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcGeometricSet extends ALinIfcGeometricRepresentationItem {

  /**
   * As a Set it drops members that are equal under equals, and iteration order depends on the
   * implementation the caller passes in.
   */
  private Set<ILinIfcGeometricSetSelect> elements;

  public Set<ILinIfcGeometricSetSelect> getElements() {
    return elements;
  }

  public void setElements(Set<ILinIfcGeometricSetSelect> elements) {
    this.elements = elements;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGeometricSet(this);
  }

}
