/*
 * Groups a curve font, a width and a colour as three select-typed references, each null until set.
 * The class both extends the presentation style base and implements
 * ILinIfcPresentationStyleSelect, so it can fill slots typed by either.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCurveStyle extends ALinIfcPresentationStyle implements ILinIfcPresentationStyleSelect {

  /**
   * This field holds any implementation of the select interface, such as
   * TLinIfcCurveStyleFontAndScaling, so readers must check its concrete type before use.
   */
  private ILinIfcCurveFontOrScaledCurveFontSelect curveFont;
  private ILinIfcSizeSelect curveWidth;
  private ILinIfcColour curveColour;

  public ILinIfcCurveFontOrScaledCurveFontSelect getCurveFont() {
    return curveFont;
  }

  public void setCurveFont( ILinIfcCurveFontOrScaledCurveFontSelect curveFont ) {
    this.curveFont = curveFont;
  }

  public ILinIfcSizeSelect getCurveWidth() {
    return curveWidth;
  }

  public void setCurveWidth( ILinIfcSizeSelect curveWidth ) {
    this.curveWidth = curveWidth;
  }

  public ILinIfcColour getCurveColour() {
    return curveColour;
  }

  public void setCurveColour( ILinIfcColour curveColour ) {
    this.curveColour = curveColour;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCurveStyle( this );
  }

}
