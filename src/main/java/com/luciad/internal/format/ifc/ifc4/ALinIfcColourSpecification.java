/*
 * Abstract colour specification with a name label; it implements the colour interface, so it can
 * be used wherever that type is accepted.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcColourSpecification extends ALinIfcPresentationItem implements ILinIfcColour {

  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName( TLinIfcLabel name ) {
    this.name = name;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
