/*
 * Pairs a foreground and a background colour as a character style select value and calls the
 * visitor's defined-font method. Either colour is null until set, and nothing here checks or
 * defaults it.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTextStyleForDefinedFont
    extends ALinIfc
    implements ILinIfcCharacterStyleSelect {

  private ILinIfcColour colour;
  private ILinIfcColour backgroundColour;

  public ILinIfcColour getColour() {
    return colour;
  }

  public void setColour(ILinIfcColour colour) {
    this.colour = colour;
  }

  public ILinIfcColour getBackgroundColour() {
    return backgroundColour;
  }

  public void setBackgroundColour(ILinIfcColour backgroundColour) {
    this.backgroundColour = backgroundColour;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTextStyleForDefinedFont(this);
  }
}
