/*
 * Draws a T shape. The top line runs from point 1 through the midpoint of 1–2 to point 2, and a
 * leg runs from point 3 to that midpoint. Each part uses its own stroke, built from the topstroke
 * or legstroke key, with an empty tree when the key is absent. Drawing uses the point list after
 * TConstraints adjusts it, while the handles are attached to the unadjusted input list under the
 * same constraints.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.TConstraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter implementation for Line - T.
 */
public class TLcdTPainter implements ILcdSymbologyPainter {

  private Object topStroke;
  private Object legStroke;

  public TLcdTPainter(SymbologyCanvas aCanvas,
                      TLinPropertyTree aArgs) {
    topStroke = aCanvas.createStroke(aArgs.getTree("topstroke", TLinPropertyTree.EMPTY_TREE));
    legStroke = aCanvas.createStroke(aArgs.getTree("legstroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    // Throws IllegalArgumentException naming a T shape when the shape has no point list.
    ILcd2DEditablePointList input = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.T);
    if (input.getPointCount() >= 3) {
      // p1, p2 and p3 are read from this constrained result, not from input, so the drawn T
      // follows the constraint.
      ILcdPointList pointList = TConstraints.getInstance().constrainPointList(input, aGeometrySupport);
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = pointList.getPoint(2);
      ILcdPoint mid = aGeometrySupport.midPoint(p1, p2);
      // Top line.
      aCanvas.drawLine(topStroke, null, false, p1, mid, p2);
      aCanvas.finish();
      // Leg line.
      aCanvas.drawLine(legStroke, null, false, new ILcdPoint[]{p3, mid});
    }
    // Add handles.
    aCanvas.editablePoints(input, TConstraints.getInstance(), false);
  }
}
