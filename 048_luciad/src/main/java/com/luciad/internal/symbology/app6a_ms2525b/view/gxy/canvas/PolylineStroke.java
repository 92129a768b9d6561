/*
 * Turns a named PolylineDecoration into a stroke pattern by scaling its points and end-connection
 * x by the half line width. It draws either an outline polyline or a filled three-line shape. When
 * the end connection lies short of the shape's right-most x, it composes the shape with gaps so
 * the regular line carries on from that connection point.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.PolylineDecoration;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.view.style.complexstroke.TLinGXYPatternFactory;
import com.luciad.internal.view.style.complexstroke.patterns.ALinLength;
import com.luciad.internal.view.style.complexstroke.patterns.ALinPaintablePattern;

import java.awt.Color;

/**
 * Creates a stroke pattern from a {@link TLinPropertyTree}.
 */
class PolylineStroke {

  private static final TLinGXYPatternFactory patternFactory = TLinGXYPatternFactory.instance();

  /**
   * For example, x points {0, 4, 8} at scale 2 become {0, 8, 16}, and an end connection of 3
   * becomes 6.
   */
  static ALinPaintablePattern createDecorationPattern(TLinPropertyTree aProperties, ILinMilitarySymbolStyle aStyleProperties, Color aColor, boolean aFilled) {
    double scale = MilitarySymbolUtil.getHalfLineWidth(aStyleProperties);
    double lineWidth = aStyleProperties.getLineWidth();
    PolylineDecoration strokeDecoration = PolylineDecoration.getDecoration(aProperties.getString("name"));
    // The loop runs over xs.length, so the decoration must have at least as many y points as x
    // points.
    double[] xs = new double[strokeDecoration.getXPoints().length];
    double[] ys = new double[strokeDecoration.getYPoints().length];
    for (int i = 0; i < xs.length; i++) {
      xs[i] = strokeDecoration.getXPoints()[i] * scale;
      ys[i] = strokeDecoration.getYPoints()[i] * scale;
    }
    double endConnectionX = strokeDecoration.getEndConnectionX() * scale;
    double haloThickness = TLinGraphicStyleSupport.getHaloThickness(aStyleProperties);
    Color haloColor = aStyleProperties.getHaloColor();
    ALinPaintablePattern decoration = aFilled ?
                                      createFilledPolylinePattern(xs, ys, aColor, lineWidth, haloThickness, haloColor) :
                                      patternFactory.polyline(xs, ys, false, lineWidth, aColor, haloThickness, haloColor);
    // A non-positive end connection returns the decoration alone, without any gap.
    if (endConnectionX > 0) {
      double maxX = Double.NEGATIVE_INFINITY;
      for (double x : xs) {
        maxX = Math.max(maxX, x);
      }

      // With maxX 16 and endConnectionX 6, the decoration is composed with a gap of 6 followed by
      // a gap of 10 passed to combineWithRegular. When maxX equals the end connection, no extra
      // part is needed.
      boolean twoPartsNeeded = maxX != endConnectionX;
      if (twoPartsNeeded) {
        ALinPaintablePattern gapBefore = patternFactory.gap(endConnectionX);
        ALinPaintablePattern combineWithRegular = patternFactory.combineWithRegular(patternFactory.gap(maxX - endConnectionX));
        return (ALinPaintablePattern) patternFactory.compose(decoration, (ALinPaintablePattern) patternFactory.append(gapBefore, combineWithRegular));
      } else {
        return decoration;
      }
    } else {
      return decoration;
    }
  }

  /**
   * Throws IllegalArgumentException unless there are exactly four points with the first and last
   * at (0,0).
   */
  private static ALinPaintablePattern createFilledPolylinePattern(double[] aX, double[] aY, Color aColor, double aLineWidth, double aHaloThickness, Color aHaloColor) {
    // Only shapes of 4 points that start and stop at (0,0) are supported; they are composed of three fixed-length lines.
    if (aX.length != 4 || aX[0] != 0 || aY[0] != 0 || aX[3] != 0 || aY[3] != 0) {
      throw new IllegalArgumentException("PolylineStroke: only filled polylines starting and stopping at (0,0), with 4 points are supported.");
    }
    // Because aX[0] is 0, the lengths are aX[1], aX[2] and aX[2], with y offsets aY[1], aY[2] and
    // 0. For (0,0), (4,3), (8,0), (0,0) this gives lengths 4, 8 and 8 at offsets 3, 0 and 0. The
    // third line differs from the others only in its second flag, which is false.
    return (ALinPaintablePattern) patternFactory.compose(
            patternFactory.line(aX[1] - aX[0], ALinLength.Interpretation.FIXED,
                                true, aColor, aLineWidth,
                                false, true, aColor,
                                0, aY[1], aHaloThickness, aHaloColor),
            patternFactory.line(aX[2] - aX[0], ALinLength.Interpretation.FIXED,
                                true, aColor, aLineWidth,
                                false, true, aColor,
                                0, aY[2], aHaloThickness, aHaloColor),
            patternFactory.line(aX[2] - aX[0], ALinLength.Interpretation.FIXED,
                                true, aColor, aLineWidth,
                                false, false, aColor,
                                0, 0, aHaloThickness, aHaloColor)
    );
  }
}
