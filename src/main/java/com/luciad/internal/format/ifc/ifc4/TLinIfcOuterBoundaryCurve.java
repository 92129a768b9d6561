/*
 * Boundary curve subclass with no added state. Its only role is to send visitors to the
 * outer-boundary-curve method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcOuterBoundaryCurve extends TLinIfcBoundaryCurve {

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOuterBoundaryCurve( this );
  }
}
