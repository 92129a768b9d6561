/*
 * Adds no state of its own; accept only dispatches to visitIfcVirtualElement.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcVirtualElement extends ALinIfcElement {

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcVirtualElement( this );
  }
}
