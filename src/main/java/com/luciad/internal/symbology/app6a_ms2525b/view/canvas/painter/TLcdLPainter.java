/*
 * Draws an L-shaped corner: two legs meet at the first point, one leg runs to the second point and
 * the other to the third. The constructor builds one base stroke and can override each leg with
 * its own stroke. paint compares the two strokes by identity to choose between one joined polyline
 * and two separate segments. It then draws the label along an invisible stroke and registers the
 * points for editing.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter for the L shape
 */
public class TLcdLPainter implements ILcdSymbologyPainter {
  private Object primaryStroke;
  private Object secondaryStroke;
  private Object label;
  private Object labelStroke;

  /**
   * Initializes the painter using the given properties.
   *
   * @param aProperties property tree containing specialized painter settings
   */
  public TLcdLPainter(SymbologyCanvas aCanvas, TLinPropertyTree aProperties) {
    // Both legs start as the same stroke object. The identity check in paint relies on this to
    // tell that no override was given.
    primaryStroke = secondaryStroke = aCanvas.createStroke(aProperties.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    TLinPropertyTree stroke1 = aProperties.getTree("stroke21", TLinPropertyTree.EMPTY_TREE);
    if (!stroke1.isEmpty()) {
      primaryStroke = aCanvas.createStroke(stroke1);
    }
    TLinPropertyTree stroke2 = aProperties.getTree("stroke13", TLinPropertyTree.EMPTY_TREE);
    if (!stroke2.isEmpty()) {
      secondaryStroke = aCanvas.createStroke(stroke2);
    }
    label = aCanvas.createLabel(aProperties.getTree("label", TLinPropertyTree.EMPTY_TREE));
    labelStroke = aCanvas.createStroke(PropertyTrees.getNoneTree());
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.L);

    if (pointList.getPointCount() >= 3) {
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = pointList.getPoint(2);

      // When both are the same object, neither override was set, so the corner is drawn as one
      // polyline p2–p1–p3 and the legs join at p1.
      if (primaryStroke == secondaryStroke) {
        aCanvas.drawLine(primaryStroke, null, false, p2, p1, p3);
      } else {
        aCanvas.drawLine(primaryStroke, null, false, new ILcdPoint[]{p2, p1});
        aCanvas.drawLine(secondaryStroke, null, false, new ILcdPoint[]{p1, p3});
      }
    }

    // The label is placed as soon as two points exist, before the L itself can be drawn. Its
    // stroke is built from the none tree, so only the label shows.
    if (pointList.getPointCount() > 1) {
      aCanvas.drawPolyline(labelStroke, label, false, false, pointList);
    }

    // Editing is registered on every call, whatever the point count, with the three-point
    // constraint.
    aCanvas.editablePoints(pointList, Constraints.THREE_POINTS, false);

  }
}
