/*
 * Draws a U-shaped symbol from an editable point list, then offers those points as edit handles.
 * Two points give a single bar. Three or more points first pass through a perpendicular-midpoint
 * constraint; the legs then join the first two points to a bar through the third point, and that
 * bar is parallel to the first two points and just as long. The three strokes are built once in
 * the constructor and reused by every paint call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PerpendicularMidpointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdLonLatCoord;

public class TLcdUPainter implements ILinSymbologyPainter {
  private Object topStroke;
  private Object leftLegStroke;
  private Object rightLegStroke;

  
  /**
   * A missing sub-tree falls back to the empty tree, so each stroke is still created from whatever
   * defaults the canvas applies.
   */
  public TLcdUPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aProperties) {

    this.topStroke = aCanvas.createStroke(aProperties.getTree("topstroke", TLinPropertyTree.EMPTY_TREE));
    this.leftLegStroke = aCanvas.createStroke(aProperties.getTree("leftlegstroke", TLinPropertyTree.EMPTY_TREE));
    this.rightLegStroke = aCanvas.createStroke(aProperties.getTree("rightlegstroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {

    ILcd2DEditablePointList input = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.U);


    // Two points are drawn as they stand, without the constraint, as the bar alone.
    if (input.getPointCount() == 2) {

      ILcdPoint p1 = input.getPoint(0);
      ILcdPoint p2 = input.getPoint(1);
      aCanvas.polyline(this.topStroke, null, false, new ILcdPoint[] { p1, p2 });
    }

    if (input.getPointCount() >= 3) {

      ILcdPointList pointList = PerpendicularMidpointConstraint.getInstance().constrain(input, aGeometrySupport);

      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = (pointList.getPointCount() >= 3 ? pointList.getPoint(2) : aGeometrySupport.center(p1, p2));

      double azimuth12 = aGeometrySupport.azimuth(p1, p2);
      double dist12 = (aGeometrySupport.distance(p1, p2));
      // The bar ends lie half the base length on either side of p3, along the base direction; for
      // a base 10 long, each end lies 5 from p3.
      ILcdPoint top1 = aGeometrySupport.point(p3, dist12 / 2, azimuth12 + 180);
      ILcdPoint top2 = aGeometrySupport.point(p3, dist12 / 2, azimuth12);

      double azimuth13 = aGeometrySupport.azimuth(p1, p3);
      // The sign of the wrapped angle from the base to p3 tells which side of the base p3 lies on;
      // with azimuth12 at 90 and azimuth13 at 120 the difference is 30, so the left and right leg
      // strokes trade places.
      double azimuthDiff = TLcdLonLatCoord.normalizeLon(azimuth13 - azimuth12);
      boolean flip = azimuthDiff > 0;

      aCanvas.polyline(flip ? this.rightLegStroke : this.leftLegStroke, null, false, new ILcdPoint[] { p1, top1 });
      aCanvas.polyline(flip ? this.leftLegStroke : this.rightLegStroke, null, false, new ILcdPoint[] { p2, top2 });
      if (pointList.getPointCount() >= 3) {
        aCanvas.polyline(this.topStroke, null, false, new ILcdPoint[] { top1, p3, top2 });
      }
    }

    // Handles use the raw input, not the constrained points, and are given the same constraint.
    aCanvas.editableAsPoints(input, PerpendicularMidpointConstraint.getInstance(), false);
  }
}
