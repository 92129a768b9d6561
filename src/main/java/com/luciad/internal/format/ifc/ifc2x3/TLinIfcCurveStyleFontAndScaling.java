/*
 * Pairs a curve font with a positive ratio scaling factor and a label. It implements the
 * font-or-scaled-font select, so a TLinIfcCurveStyle can point to it in place of a bare font.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCurveStyleFontAndScaling extends ALinIfc implements ILinIfcCurveFontOrScaledCurveFontSelect {

  private TLinIfcLabel name;
  /**
   * This field is typed by the font select that TLinIfcCurveStyleFont implements. This class does
   * not implement that interface itself.
   */
  private ILinIfcCurveStyleFontSelect curveFont;
  private TLinIfcPositiveRatioMeasure curveFontScaling;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName( TLinIfcLabel name ) {
    this.name = name;
  }

  public ILinIfcCurveStyleFontSelect getCurveFont() {
    return curveFont;
  }

  public void setCurveFont( ILinIfcCurveStyleFontSelect curveFont ) {
    this.curveFont = curveFont;
  }

  public TLinIfcPositiveRatioMeasure getCurveFontScaling() {
    return curveFontScaling;
  }

  public void setCurveFontScaling( TLinIfcPositiveRatioMeasure curveFontScaling ) {
    this.curveFontScaling = curveFontScaling;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCurveStyleFontAndScaling( this );
  }

}
