package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * A class that is a set of geometric elements of type points, curves and surfaces.
 */
public class TLinIfcGeometricSet
    extends ALinIfcGeometricRepresentationItem {

  /**
   * The set of the individual items making up the geometric set.
   */
  private Set<ILinIfcGeometricSetSelect> elements;

  /**
   * Returns the stored set itself rather than a copy; null if never set.
   */
  public Set<ILinIfcGeometricSetSelect> getElements() {
    return elements;
  }

  /**
   * Stores the caller's set by reference, so later edits to it change this geometric set.
   */
  public void setElements(Set<ILinIfcGeometricSetSelect> elements) {
    this.elements = elements;
  }

  /**
   * Curve sets override this, so only plain geometric sets reach this visit method.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeometricSet(this);
  }
}
