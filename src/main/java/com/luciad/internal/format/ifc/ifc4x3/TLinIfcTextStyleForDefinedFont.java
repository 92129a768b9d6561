/*
 * Pairs a foreground colour and a background colour, both held through the ILinIfcColour interface
 * and null until set, and sends visitors to visitIfcTextStyleForDefinedFont.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTextStyleForDefinedFont extends ALinIfcPresentationItem {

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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTextStyleForDefinedFont(this);
  }
}
