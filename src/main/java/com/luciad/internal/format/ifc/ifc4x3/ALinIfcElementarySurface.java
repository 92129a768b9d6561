/*
 * Gives surface subclasses a single 3D axis placement, position, which is stored and returned by
 * reference. It is null until set, and concrete subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcElementarySurface
    extends ALinIfcSurface {

  private TLinIfcAxis2Placement3D position;

  public ALinIfcElementarySurface() {
  }

  public TLinIfcAxis2Placement3D getPosition() {
    return position;
  }

  public void setPosition( TLinIfcAxis2Placement3D aPosition ) {
    position = aPosition;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
