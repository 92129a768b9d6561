/*
 * Colour settings used as a text style's character appearance: a foreground colour and a
 * background colour, each any implementation of the colour interface and each possibly null.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcTextStyleForDefinedFont extends ALinIfcPresentationItem {

  private ILinIfcColour colour;
  private ILinIfcColour backgroundColour;

  public ILinIfcColour getColour() {
    return colour;
  }

  public void setColour( ILinIfcColour colour ) {
    this.colour = colour;
  }

  public ILinIfcColour getBackgroundColour() {
    return backgroundColour;
  }

  public void setBackgroundColour( ILinIfcColour backgroundColour ) {
    this.backgroundColour = backgroundColour;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTextStyleForDefinedFont( this );
  }
}
