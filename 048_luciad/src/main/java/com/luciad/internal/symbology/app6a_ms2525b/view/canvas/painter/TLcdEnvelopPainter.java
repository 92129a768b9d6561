/*
 * Draws a line between the first two points and, once a third point exists, a semicircle with p2
 * and p3 as its diameter. An optional fourth point sets the side of the semicircle.
 * SpoonConstraint shapes the points for both drawing and editing.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.SpoonConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdEnvelopPainter implements ILinSymbologyPainter {
  private Object lineStroke;
  private Object arcStroke;

  public TLcdEnvelopPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.lineStroke = aCanvas.createStroke(aArgs.getTree("linestroke", TLinPropertyTree.EMPTY_TREE));
    this.arcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {
    // from shapelist SPOON
    ILcd2DEditablePointList input = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.SPOON);
    if (input.getPointCount() >= 2) {
      ILcdPointList pointList = SpoonConstraint.getInstance().constrain(input, aGeometrySupport);

      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      aCanvas.polyline(lineStroke, null, false, p1, p2);
      // Tests the raw input count, not the constrained list, before reading the third point.
      if (input.getPointCount() >= 3) {
        ILcdPoint p3 = pointList.getPoint(2);
        // Without a fourth point, p4 equals p3, so both azimuths match and the sweep depends on
        // what clockwise returns for equal angles.
        ILcdPoint p4 = pointList.getPointCount() >= 4 ? pointList.getPoint(3) : p3;

        ILcdPoint mid = aGeometrySupport.center(p2, p3);

        double azimuth23 = aGeometrySupport.azimuth(p2, p3);
        double azimuth24 = aGeometrySupport.azimuth(p2, p4);

        boolean clockwise = aGeometrySupport.clockwise(azimuth23, azimuth24);
        // A clockwise result gives a 180 sweep, otherwise -180, starting at p2 around the midpoint
        // of p2 and p3.
        aCanvas.arc(arcStroke, mid, p2, clockwise ? 180.0 : -180.0);
      }
    }

    // Also reached with fewer than two points, so the raw input can still be edited.
    aCanvas.editableAsPoints(input, SpoonConstraint.getInstance(), false);
  }
}
