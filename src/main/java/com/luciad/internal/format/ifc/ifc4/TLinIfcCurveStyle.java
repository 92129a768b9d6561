/*
 * Holds the style of a curve as four separate references: a font or scaled font, a width, a colour
 * and a model-or-draughting flag. Each setter stores its argument as given with no checks, so any
 * field may be null, and accept passes this object to visitIfcCurveStyle for double dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCurveStyle extends ALinIfcPresentationStyle implements ILinIfcPresentationStyleSelect {

  /**
   * Typed by the font-or-scaled-font select interface, so a TLinIfcCurveStyleFontAndScaling, which
   * implements it, can be stored here.
   */
  private ILinIfcCurveFontOrScaledCurveFontSelect curveFont;
  private ILinIfcSizeSelect curveWidth;
  private ILinIfcColour curveColour;
  private TLinIfcBoolean modelOrDraughting;

  public ILinIfcCurveFontOrScaledCurveFontSelect getCurveFont() {
    return curveFont;
  }

  public void setCurveFont(ILinIfcCurveFontOrScaledCurveFontSelect aCurveFont) {
    curveFont = aCurveFont;
  }

  public ILinIfcSizeSelect getCurveWidth() {
    return curveWidth;
  }

  public void setCurveWidth(ILinIfcSizeSelect aCurveWidth) {
    curveWidth = aCurveWidth;
  }

  public ILinIfcColour getCurveColour() {
    return curveColour;
  }

  public void setCurveColour(ILinIfcColour aCurveColour) {
    curveColour = aCurveColour;
  }

  public TLinIfcBoolean getModelOrDraughting() {
    return modelOrDraughting;
  }

  public void setModelOrDraughting(TLinIfcBoolean aModelOrDraughting) {
    modelOrDraughting = aModelOrDraughting;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCurveStyle(this);
  }
}
