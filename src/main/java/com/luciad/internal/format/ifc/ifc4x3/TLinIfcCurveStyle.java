/*
 * Holds the settings for drawing a curve: a font or scaled font, a width, a colour and a
 * model-or-draughting flag. Each one is set and read through a plain accessor that does no
 * checking. Values are kept by reference, and null is stored as given. accept hands this object to
 * the visitor's curve-style callback, so the visitor's behaviour is chosen by the concrete type.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCurveStyle extends ALinIfcPresentationStyle {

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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCurveStyle(this);
  }

}
