/*
 * Abstract base with a single name label, usable wherever the colour interface is expected;
 * subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcColourSpecification extends ALinIfc implements ILinIfcColour {
  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
