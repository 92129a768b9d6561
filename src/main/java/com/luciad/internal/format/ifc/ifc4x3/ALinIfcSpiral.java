/*
 * Abstract curve that adds a placement and leaves accept to concrete spirals.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcSpiral</code>
 */
public abstract class ALinIfcSpiral
    extends ALinIfcCurve {

  /**
   * Typed by the placement select interface, so any implementing placement fits.
   */
  private ILinIfcAxis2Placement position;

  public ILinIfcAxis2Placement getPosition() {
    return position;
  }

  public void setPosition(ILinIfcAxis2Placement aPosition) {
    position = aPosition;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
