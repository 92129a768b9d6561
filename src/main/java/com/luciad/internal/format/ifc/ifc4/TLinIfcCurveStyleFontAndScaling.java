/*
 * Pairs a curve font with a scale factor and a label. Because it implements the
 * font-or-scaled-font select interface, it can fill the curve font slot of TLinIfcCurveStyle.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCurveStyleFontAndScaling extends ALinIfcPresentationItem implements ILinIfcCurveFontOrScaledCurveFontSelect {

  private TLinIfcLabel name;
  /**
   * Typed by the font select interface that TLinIfcCurveStyleFont implements, so a plain font fits
   * here. The factor in curveFontScaling is only stored next to it; nothing in this class applies
   * it.
   */
  private ILinIfcCurveStyleFontSelect curveFont;
  private TLinIfcPositiveRatioMeasure curveFontScaling;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public ILinIfcCurveStyleFontSelect getCurveFont() {
    return curveFont;
  }

  public void setCurveFont(ILinIfcCurveStyleFontSelect aCurveFont) {
    curveFont = aCurveFont;
  }

  public TLinIfcPositiveRatioMeasure getCurveFontScaling() {
    return curveFontScaling;
  }

  public void setCurveFontScaling(TLinIfcPositiveRatioMeasure aCurveFontScaling) {
    curveFontScaling = aCurveFontScaling;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCurveStyleFontAndScaling(this);
  }
}
