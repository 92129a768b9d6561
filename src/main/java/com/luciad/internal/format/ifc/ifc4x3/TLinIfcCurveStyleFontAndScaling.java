/*
 * Pairs a curve style font with a positive scaling ratio and an optional label. Through its
 * interface it fits anywhere a plain or scaled curve font is accepted, such as the curve font of
 * TLinIfcCurveStyle. accept routes to the matching visitor callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCurveStyleFontAndScaling extends ALinIfcPresentationItem implements ILinIfcCurveFontOrScaledCurveFontSelect {

  private TLinIfcLabel name;
  /**
   * Any font reachable through ILinIfcCurveStyleFontSelect, for example a TLinIfcCurveStyleFont,
   * which implements that interface.
   */
  private ILinIfcCurveStyleFontSelect curveStyleFont;
  private TLinIfcPositiveRatioMeasure curveFontScaling;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public ILinIfcCurveStyleFontSelect getCurveStyleFont() {
    return curveStyleFont;
  }

  public void setCurveStyleFont(ILinIfcCurveStyleFontSelect aCurveStyleFont) {
    curveStyleFont = aCurveStyleFont;
  }

  public TLinIfcPositiveRatioMeasure getCurveFontScaling() {
    return curveFontScaling;
  }

  public void setCurveFontScaling(TLinIfcPositiveRatioMeasure aCurveFontScaling) {
    curveFontScaling = aCurveFontScaling;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCurveStyleFontAndScaling(this);
  }
}
