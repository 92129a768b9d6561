/*
 * Abstract colour definition carrying a name label; it can fill colour select slots, and
 * subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcColourSpecification extends ALinIfcPresentationItem implements ILinIfcColour
{
  private TLinIfcLabel name;

  public TLinIfcLabel getName()
  {
    return name;
  }

  public void setName(TLinIfcLabel name)
  {
    this.name = name;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
