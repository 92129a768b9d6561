/*
 * Abstract conic curve positioned by an axis placement held through its select interface type;
 * subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcConic extends ALinIfcCurve
{
  private ILinIfcAxis2Placement position;

  public ILinIfcAxis2Placement getPosition()
  {
    return position;
  }

  public void setPosition(ILinIfcAxis2Placement position)
  {
    this.position = position;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
