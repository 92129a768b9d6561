/*
 * Group subtype with no fields of its own; accept routes visitors to their zone-specific method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcZone extends TLinIfcGroup {

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcZone( this );
  }
}
