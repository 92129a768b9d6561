/*
 * Draws a closed polygon and puts one icon on each vertex, turned along that vertex's angle
 * bisector, then registers the polygon for editing. The stroke, label and icon styles are built
 * once in the constructor from the "stroke", "label" and "icon" sub-trees and reused on every
 * paint. The polygon outline and the editing handles are always produced, but icons only appear
 * once the ring has at least three points. The ring's orientation is computed once and shared by
 * every bisector computation.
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

public class TLcdPolygonWithIconsPainter implements ILcdSymbologyPainter {

  private final Object labelStyle;
  private final Object strokeStyle;
  private final Object iconStyle;

  public TLcdPolygonWithIconsPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.strokeStyle = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    this.labelStyle = aCanvas.createLabel(aArgs.getTree("label", TLinPropertyTree.EMPTY_TREE));
    this.iconStyle = aCanvas.createIcon(aArgs.getTree("icon", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.POLYGON);
    aCanvas.drawPolygon(strokeStyle, (Object) null, labelStyle, pointList, false);
    // With two points or fewer there is no corner to bisect, so icons are skipped while the
    // outline and the editable polygon are still produced.
    if (pointList.getPointCount() > 2) {
      // Computed once for the whole ring, so every vertex uses the same rule for which side its
      // icon faces.
      boolean cw = aGeometrySupport.isClockwise(pointList);
      for (int i = 0; i < pointList.getPointCount(); i++) {
        // Compute the angle
        ILcdPoint p0 = i > 0 ? pointList.getPoint(i - 1) : pointList.getPoint(pointList.getPointCount() - 1);
        ILcdPoint p1 = pointList.getPoint(i);
        // Neighbours wrap around the ring: the first vertex takes the last point as its previous
        // neighbour, and the last vertex takes point 0 as its next neighbour.
        ILcdPoint p2 = i < pointList.getPointCount() - 1 ? pointList.getPoint(i + 1) : pointList.getPoint(0);
        double angle = computeBisectorAngle(aGeometrySupport, cw, p0, p1, p2);

        // Draw the icon
        aCanvas.drawIcon(iconStyle, (Object) null, pointList.getPoint(i), angle);
      }
    }
    aCanvas.editablePolygon(pointList, Constraints.THREE_POINTS_UNBOUNDED, false);
  }

  /**
   * Example: p0 west of p1 and p2 south of p1 give a0 = 90 and a1 = 180; 270 - 180 = 90, halved to
   * 45, shifted by 180 - 180 = 0, so a clockwise ring yields 45, pointing away from both
   * neighbours.
   */
  private static double computeBisectorAngle(GeometrySupport aGeometrySupport, boolean aCw, ILcdPoint aP0, ILcdPoint aP1, ILcdPoint aP2) {
    double a0 = aGeometrySupport.azimuth(aP0, aP1);
    double a1 = aGeometrySupport.azimuth(aP1, aP2);

    double bisectorAngle;

    bisectorAngle = a0;
    // Adding 180 reverses the incoming leg, so the value becomes the azimuth from p1 back to p0.
    bisectorAngle += 180;

    // Compute bisector from a1 to a0
    bisectorAngle = (bisectorAngle - a1) / 2;
    // Normalize the bisector to the range [0, 180]
    while(bisectorAngle>180){
      bisectorAngle-=180;
    }
    // Together with the loop above, this folds the half-angle into [0, 180] before it is shifted
    // relative to a1.
    while(bisectorAngle<0){
      bisectorAngle+=180;
    }
    bisectorAngle = bisectorAngle - (180 - a1);

    // A counter-clockwise ring gets the opposite direction, turned by 180 and wrapped with % 360,
    // so the example above gives 225.
    if (!aCw) {
      bisectorAngle = (bisectorAngle + 180) % 360;
    }

    return bisectorAngle;
  }
}
