/*
 * Adds no state of its own; accept only sends visitors to visitIfcCrewResource.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCrewResource extends ALinIfcConstructionResource {

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCrewResource( this );
  }

}
