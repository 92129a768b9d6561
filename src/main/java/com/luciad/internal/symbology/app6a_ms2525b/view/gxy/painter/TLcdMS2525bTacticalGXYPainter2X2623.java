/*
 * Builds the stroke that draws a polygon outline as a sequence of shapes: nine triangles whose
 * variant depends on the polygon's orientation and, for hostile objects, a spacer followed by the
 * hostile shapes. getClipStroke assembles the shape list, computePatternWidths gives one width per
 * entry in the same order, and both are passed to a TLcdGXYComplexStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class TLcdMS2525bTacticalGXYPainter2X2623 : MIL-STD-2525b
 * tactics graphics polygon painting logic drawing triangles,
 * followed by the hostile shapes for hostile objects.
 * The triangle direction depends on the polygon orientation
 * (either of clockwise and counterclockwise).
 */
class TLcdMS2525bTacticalGXYPainter2X2623 extends TLcdSymbologyRoundedPolygonGXYPainter {

  private static final int triangleCount = 9;
  /**
   * Gap in pixels; it is passed twice to the superclass and added to the width of the spacer and
   * of each hostile shape.
   */
  private static final int patternGap = 5;

  public TLcdMS2525bTacticalGXYPainter2X2623() {
    super(
        patternGap,
        patternGap
    );
  }

  @Override
  protected Stroke getClipStroke(Rectangle aClip) {
    ArrayList pattern = new ArrayList();
    Shape hostile[] = null;
    Shape triangle;

    // The painted object must be a point list here, or the cast fails.
    int orientation = TLcdCartesian.orientation2D((ILcdPointList) getObject());
    if (orientation == 0) {
      triangle = TLinSymbologyShapeUtility.getTriangle(false);
    }
    else {
      triangle = TLinSymbologyShapeUtility.getTriangle(true);
    }

    for (int i = 0; i < triangleCount; i++) {
      pattern.add(triangle);
    }

    if (MilitarySymbolUtil.isHostile(getObject())) {
      // An empty path that serves only as a spacer; its width entry is patternGap.
      pattern.add(new GeneralPath());
      hostile = TLinSymbologyShapeUtility.getHostile();
      pattern.addAll(Arrays.asList(hostile));
    }

    double[] patternWidth = computePatternWidths(pattern, triangle, hostile);

    return new TLcdGXYComplexStroke((Shape[]) pattern.toArray(new Shape[pattern.size()]), patternWidth, true, lineStroke, 5.0, aClip);
  }

  /**
   * Widths line up with the pattern by index. For example, if getHostile returned two shapes,
   * entries 0 to 8 hold the triangle's bounding width, entry 9 holds 5, and entries 10 and 11 hold
   * each shape's width plus 5.
   */
  private double[] computePatternWidths(ArrayList aPattern, Shape aTriangle, Shape aHostile[]) {
    double[] patternWidth = new double[aPattern.size()];

    for (int i = 0; i < triangleCount; i++) {
      patternWidth[i] = aTriangle.getBounds().getWidth();
    }

    if (aHostile != null) {
      patternWidth[triangleCount] = patternGap;
      for (int i = 0; i < aHostile.length; i++) {
        patternWidth[triangleCount + 1 + i] = aHostile[i].getBounds().getWidth() + patternGap;
      }
    }
    return patternWidth;
  }
}
