/*
 * Draws a friendly occupied area as an outlined, labelled region plus an icon. Custom geometry is
 * delegated entirely to ShapeDrawer. Otherwise the shape's polygon points are drawn as an area, an
 * icon is placed at the last vertex rotated perpendicular to the closing edge, and the points
 * become editable under an unbounded three-point constraint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Graphic drawing algorithm for a friendly occupied area.
 *
 */

public class TLcdFriendlyOccupiedPainter implements ILcdSymbologyPainter {
  /**
   * The stroke, label and icon are each created once from their own sub-tree, which falls back to
   * the empty tree when the key is missing.
   */
  private Object stroke;
  private Object label;
  private Object icon;

  public TLcdFriendlyOccupiedPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    label = aCanvas.createLabel(aArgs.getTree("label", TLinPropertyTree.EMPTY_TREE));
    icon = aCanvas.createIcon(aArgs.getTree("icon", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    // This branch makes no editablePoints call of its own.
    if (aShape.isCustomGeometry()) {
      ShapeDrawer.draw(aCanvas, aShape, null, stroke, null, label, true, false, false, null, false, null);
    } else {
      ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.POLYGON);

      aCanvas.drawArea(stroke, null, label, pointList, false);

      int count = pointList.getPointCount();
      // The guard avoids reading a last point from an empty list; the area itself is still drawn.
      if (count > 0) {
        // The closing edge runs from the last vertex back to the first.
        double azimuth = aGeometrySupport.azimuth(pointList.getPoint(count - 1), pointList.getPoint(0));

        // Paint an icon at the last point, perpendicular to the closing edge:
        aCanvas.drawIcon(icon, (Object)null, pointList.getPoint(count - 1), azimuth + 90);
      }

      aCanvas.editablePoints(pointList, Constraints.THREE_POINTS_UNBOUNDED, false);
    }
  }
}
