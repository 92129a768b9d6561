/*
 * Wall that adds no fields; overriding accept sends visitors to visitIfcWallElementedCase instead
 * of visitIfcWall.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWallElementedCase extends TLinIfcWall {

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWallElementedCase( this );
  }
}
