/*
 * Marks an external reference as a surface style element, so it can be stored where that select
 * type is expected, and keeps it from being visited as a plain reference.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * An externally defined surface style is a definition of the surface style of an element or feature that is made with reference to an external definition document. The applicable definitions are defined by that external document.
 */
public class TLinIfcExternallyDefinedSurfaceStyle extends ALinIfcExternalReference implements ILinIfcSurfaceStyleElementSelect {

  /**
   * Adds no state; only the visitor dispatch differs from the parent class.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcExternallyDefinedSurfaceStyle(this);
  }
}
