/*
 * Has no fields; accept alone sends visitors to visitIfcCurtainWall.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCurtainWall extends ALinIfcBuildingElement {

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCurtainWall( this );
  }

}
