/*
 * Builds a single curve from six points derived with the calculator and appends it to the curves
 * of the filled path result. Both ld and a treat a negative scale as a special case.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.view.canvas.arrow.c;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.u;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Arrow shape that adds a curved bulge to the filled path.
 */
public class CurveTailDecoration implements c {

  private final double scale;
  private final double aspectRatio;

  public CurveTailDecoration(double scale, double aspectRatio) {
    this.scale = scale;
    this.aspectRatio = aspectRatio;
  }

  @Override
  public double ld(double lineWidth) {
    // A negative scale adds no length; otherwise lineWidth 2 with scale 0.7 returns 1.4.
    if (scale < 0) {
      return 0;
    }
    return lineWidth * scale;
  }

  @Override
  public void a(ILcdPoint tip, ILcdPoint base, double arrowLength, double arrowBaseWidth, double baseWidth, com.luciad.internal.symbology.common.a.b geodeticCalculator, u filledPathResult) {
    // A negative scale discards the passed baseWidth, so arrowBaseWidth 10 with scale -0.5 gives
    // 5.
    if (scale < 0) {
      baseWidth = Math.abs(arrowBaseWidth * scale);
    }
    double headDir = geodeticCalculator.ay(tip, base);
    double tailDir = headDir + 180.0;

    // Math.abs keeps the width positive for a negative scale: 5 / -0.5 * 2 gives -20, which
    // becomes 20.
    double headWidth = Math.abs(baseWidth / scale * aspectRatio);

    ILcd2DEditablePoint centerBase = geodeticCalculator.d(tip, arrowBaseWidth / 2, headDir);

    ILcd2DEditablePoint headTip = geodeticCalculator.d(centerBase, baseWidth, arrowLength);

    ILcd2DEditablePoint leftBase = geodeticCalculator.d(headTip, headWidth / 2, tailDir);
    ILcd2DEditablePoint rightBase = geodeticCalculator.d(headTip, headWidth / 2, headDir);

    // Points are passed as tip, centerBase, leftBase, rightBase, centerBase, base, so centerBase
    // appears on both sides of the bulge.
    filledPathResult.getCurves().add(geodeticCalculator.e(tip, centerBase, leftBase, rightBase, centerBase, base));
  }

}
