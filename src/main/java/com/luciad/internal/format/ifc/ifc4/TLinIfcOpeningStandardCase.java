/*
 * Opening element subclass with no extra fields. Only the visitor callback differs, so visitors
 * can tell standard-case openings apart.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcOpeningStandardCase extends TLinIfcOpeningElement {

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOpeningStandardCase( this );
  }
}
