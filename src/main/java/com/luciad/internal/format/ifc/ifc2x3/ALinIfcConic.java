/*
 * Abstract curve with one position placement, typed by an interface so any placement
 * implementation can be stored; accept stays abstract.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcConic extends ALinIfcCurve {
  private ILinIfcAxis2Placement position;

  public ILinIfcAxis2Placement getPosition() {
    return position;
  }

  public void setPosition(ILinIfcAxis2Placement position) {
    this.position = position;
  }

  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
