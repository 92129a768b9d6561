/*
 * Adds no state of its own. Its accept override routes visitors to visitIfcWallStandardCase
 * instead of the inherited visitIfcWall.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWallStandardCase extends TLinIfcWall {

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {aModelVisitor.visitIfcWallStandardCase(this);}

}
