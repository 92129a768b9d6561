/*
 * A building element with no extra state; only its visitor dispatch differs.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcColumn extends ALinIfcBuildingElement {

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcColumn( this );
  }
}
