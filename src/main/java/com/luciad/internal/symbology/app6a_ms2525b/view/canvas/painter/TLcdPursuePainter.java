/*
 * Draws a line from the first to the second point, a half circle pivoting on the midpoint of the
 * second and third points, and a straight block line from that midpoint through the third point
 * and beyond it. The raw points are normalised by the PursueConstraint singleton before drawing.
 * The same constraint is attached to the raw input when it is registered for editing. With fewer
 * than three points nothing is drawn, but the points are still editable.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PursueConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdPursuePainter implements ILcdSymbologyPainter {

  private Object lineStroke;
  private Object arcStroke;
  private Object blockStroke;

  public TLcdPursuePainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    lineStroke = aCanvas.createStroke(aArgs.getTree("linestroke", TLinPropertyTree.EMPTY_TREE));
    arcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
    blockStroke = aCanvas.createStroke(aArgs.getTree("blockstroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList input = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.L);
    if (input.getPointCount() >= 3) {
      // Drawing uses the list returned by the constraint, while the editable points are registered
      // from the unconstrained input.
      ILcdPointList pointList = PursueConstraint.getInstance().constrainPointList(input, aGeometrySupport);

      ILcdPoint p0 = pointList.getPoint(0);
      ILcdPoint p1 = pointList.getPoint(1);
      ILcdPoint p2 = pointList.getPoint(2);

      ILcdPoint pBase = aGeometrySupport.midPoint(p1, p2);
      // l is half the distance between p1 and p2. Example: with p1 and p2 10 apart, pBase lies 5
      // from each, and p3 is placed 10 from pBase, which is 5 beyond p2.
      double l = aGeometrySupport.distance(pBase, p2);
      double az = aGeometrySupport.azimuth(pBase, p2);
      ILcdPoint p3 = aGeometrySupport.pointAt(pBase, 2 * l, az);

      double d1 = aGeometrySupport.azimuth(pBase, p0);
      double d2 = aGeometrySupport.azimuth(pBase, p1);
      // The side on which p0 lies, seen from pBase relative to p1, picks the sweep sign: -180 when
      // clockwise, 180 otherwise. Because pBase is the midpoint of p1 and p2, a half turn from p1
      // ends at p2.
      boolean cw = aGeometrySupport.isAzimuthClockwise(d1, d2);

      aCanvas.drawLine(lineStroke, (Object) null, false, p0, p1);
      aCanvas.drawArc(arcStroke, pBase, p1, cw ? -180 : 180);
      // pBase, p2 and p3 share one azimuth, so this draws a single straight line of length 2 * l.
      aCanvas.drawLine(blockStroke, (Object) null, false, pBase, p2, p3);
    }
    aCanvas.editablePoints(input, PursueConstraint.getInstance(), false);
  }

}
