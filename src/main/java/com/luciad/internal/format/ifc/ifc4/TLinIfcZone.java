/*
 * IFC zone entity that adds a long-name label to its parent and routes visitors to visitIfcZone.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcZone extends TLinIfcSystem
{
  private TLinIfcLabel longName;

  public TLinIfcLabel getLongName()
  {
    return longName;
  }

  public void setLongName(TLinIfcLabel longName)
  {
    this.longName = longName;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcZone(this);
  }
}
