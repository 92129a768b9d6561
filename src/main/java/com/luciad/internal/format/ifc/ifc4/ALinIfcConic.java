/*
 * Abstract conic curve whose position is typed as the axis2-placement select interface, so any
 * implementation of that interface can be set.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcConic extends ALinIfcCurve {

  private ILinIfcAxis2Placement position;

  public ILinIfcAxis2Placement getPosition() {
    return position;
  }

  public void setPosition( ILinIfcAxis2Placement position ) {
    this.position = position;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
