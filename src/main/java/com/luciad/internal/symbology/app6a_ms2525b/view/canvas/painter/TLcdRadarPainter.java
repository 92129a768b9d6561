/*
 * Draws full circles centred on the first point, one through each other point, labels each circle
 * with its zero-based index, and adds an arrow along the shape's movement direction. It then runs
 * the superclass painting and registers the points for editing under a point-count constraint read
 * from the property tree. Shapes with custom geometry bypass all of this and are drawn by
 * ShapeDrawer.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * <p>
 *   Draws, according to the given {@link TLinPropertyTree}, a circle around the first point through
 *   each of the other points, a label for each circle and an arrow in the movement direction.
 * </p>
 */
public class TLcdRadarPainter extends TLcdMultiGeometryPainter {

  private Object strokeStyle;
  private PointConstraint pointCountConstraint;

  public TLcdRadarPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    super(aCanvas, aArgs);
    strokeStyle = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    // Both bounds default to 2, so without these keys exactly one centre and one circle point are
    // allowed.
    int minPts = aArgs.getInt("minPoints", 2);
    int maxPts = aArgs.getInt("maxPoints", 2);
    this.pointCountConstraint = Constraints.create(minPts, maxPts);
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    if (aShape.isCustomGeometry()) {
      // The early return skips both superclass painting and editable points for custom geometries.
      ShapeDrawer.draw(aCanvas, aShape, null, strokeStyle, null, null, true, false, false, null, false, null);
      return;
    }

    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.CIRCLE);

    int pointCount = pointList.getPointCount();
    // An empty list also returns before superclass painting and editing.
    if (pointCount == 0) {
      return;
    }

    ILcdPoint centerPoint = pointList.getPoint(0);
    // A lone centre point draws no circles and no arrow, but still reaches superclass painting and
    // editing.
    if (pointCount >= 2) {
      double maxRadius = 0.0;
      for (int i = 1; i < pointCount; i++) {
        ILcdPoint p1 = pointList.getPoint(i);
        aCanvas.drawArc(strokeStyle, centerPoint, p1, 360);
        // draw a label with the searchcaterer ID (starts from 0)
        TLinPropertyTree label = PropertyTrees.textTree("@uniqueDesignation:" + (i - 1) + "@");
        // The label index is i - 1, so the circle through point 1 is labelled 0, the one through
        // point 2 is labelled 1, and so on. A new label style is created for every circle on each
        // paint.
        aCanvas.drawIcon(null, aCanvas.createLabel(label), p1, 0.0);
        // The largest radius sets the arrow length below.
        maxRadius = Math.max(maxRadius, aGeometrySupport.distance(centerPoint, p1));
      }
      double movementDirection = aShape.getMovementDirection();
      // A NaN direction means no arrow is drawn.
      if (!Double.isNaN(movementDirection)) {
        // Example: radii 10 and 20 give a tail of 24 and head strokes of 2.4, set at plus and
        // minus 150 degrees from the direction, so they fold back from the tip.
        double tailLength = maxRadius * 1.2;
        ILcdPoint radarEndPoint = aGeometrySupport.pointAt(centerPoint, tailLength, movementDirection);
        ILcdPoint p2 = aGeometrySupport.pointAt(radarEndPoint, tailLength / 10, movementDirection + 150.0);
        ILcdPoint p3 = aGeometrySupport.pointAt(radarEndPoint, tailLength / 10, movementDirection - 150.0);
        aCanvas.drawLine(null, null, false, centerPoint, radarEndPoint);
        aCanvas.drawLine(null, null, false, p2, radarEndPoint, p3);
      }
    }

    // Runs after the circles and arrow, so its output is drawn after them.
    super.paint(aCanvas, aShape, aGeometrySupport);
    aCanvas.editablePoints(pointList, pointCountConstraint, false);
  }
}
