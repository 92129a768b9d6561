/*
 * Draws a semicircular head with nine radial tick marks, optionally with a leg. In the default
 * mode the head is a half arc centred on the midpoint of the first two points, swept toward the
 * side where the third point lies, and a leg runs from the third point to that midpoint. In
 * drop-leg mode only two points are used: the half arc is centred on the first point and passes
 * through the second. The constructor reads the strokes and the drop-leg flag. Each paint call
 * then derives the point type, minimum point count and edit constraint from that flag.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.TConstraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Contain painter.
 *
 */
public class TLcdContainPainter implements ILcdSymbologyPainter {
  private final Object legStroke;
  private final Object headStroke;
  private final Object headDecorationStroke;
  private final Object headMiddleDecorationStroke;
  /**
   * Like constraint, this field is overwritten at the start of every paint call from dropLeg
   * rather than fixed in the constructor.
   */
  private int minPointCount;

  // May not exist in the property tree:
  private boolean dropLeg = false;
  private final String dropLegKey = "droplegstroke";
  private PointConstraint constraint;

  public TLcdContainPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    legStroke = aCanvas.createStroke(aArgs.getTree("legstroke", TLinPropertyTree.EMPTY_TREE));
    headStroke = aCanvas.createStroke(aArgs.getTree("headstroke", TLinPropertyTree.EMPTY_TREE));
    headDecorationStroke = aCanvas.createStroke(aArgs.getTree("headdecorationstroke", TLinPropertyTree.EMPTY_TREE));

    // This key is optional; when it is absent, the middle tick reuses the ordinary decoration
    // stroke.
    TLinPropertyTree headMiddleDecorationStroke = aArgs.getTree("headmiddledecorationstroke", null);
    if (headMiddleDecorationStroke != null) {
      this.headMiddleDecorationStroke = aCanvas.createStroke(headMiddleDecorationStroke);
    } else {
      this.headMiddleDecorationStroke = headDecorationStroke;
    }

    // The flag is read only when the key is present, so it otherwise stays false.
    if (aArgs.hasKey(dropLegKey)) {
      dropLeg = aArgs.getBoolean(dropLegKey);
    }
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList input;
    if (dropLeg) {
      input = ShapeAccessor.getPointList(aShape, null);
      minPointCount = 2;
      constraint = Constraints.TWO_POINTS;
    } else {
      input = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.T);
      minPointCount = 3;
      constraint = TConstraints.getInstance();
    }

    if (input.getPointCount() >= minPointCount) {
      ILcdPointList pointList = TConstraints.getInstance().constrainPointList((ILcdPointList) input, aGeometrySupport);

      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint mid = aGeometrySupport.midPoint(p1, p2);
      double dist12 = aGeometrySupport.distance(p1, p2);

      double azimuth2;
      double arcAngle;
      double orientation;
      ILcdPoint headP1;
      ILcdPoint headP2;
      ILcdPoint centerOfArck;

      // In drop-leg mode the arc is centred on p1 with radius |p1p2|. Doubling dist12 makes the
      // dist12/2 and dist12/4 tick radii below equal the full radius and half of it. For example,
      // with p1 and p2 10 apart, each tick runs from 10 to 5 units out from p1.
      if (dropLeg) {
        azimuth2 = aGeometrySupport.azimuth(p1, p2);
        arcAngle = -180;
        orientation = -180;
        headP1 = p1;
        headP2 = p2;
        dist12 *= 2;
        centerOfArck = p1;
      } else {
        azimuth2 = aGeometrySupport.azimuth(mid, p2);

        orientation = 0;
        ILcdPoint p3 = pointList.getPoint(2);

        boolean clockwise;
        headP1 = mid;
        headP2 = p1;
        centerOfArck = mid;

        // A third point within 0.001 of the midpoint gives no usable direction, so the arc
        // defaults to clockwise and no leg is drawn.
        if (aGeometrySupport.distance(p3, mid) < 0.001) {
          clockwise = true;
        } else {
          double azimuth3 = aGeometrySupport.azimuth(mid, p3);
          clockwise = aGeometrySupport.isAzimuthClockwise(azimuth2, azimuth3);
          aCanvas.drawLine(legStroke, null, false, p3, mid);
        }
        arcAngle = clockwise ? -180 : 180;
      }

      aCanvas.drawArc(headStroke, headP1, headP2, arcAngle);
      aCanvas.finish();

      // Nine ticks (i = 0 to 8) are spaced arcAngle/8, that is 22.5 degrees, apart across the half
      // circle. Each tick runs from the arc radius inward to half of it, and index 4 is the middle
      // tick with its own stroke. Subtracting orientation, which is -180 in drop-leg mode, turns
      // the tick fan by half a turn.
      for (int i = 0; i <= 8; i++) {
        double angle = azimuth2 + i * arcAngle / 8;
        ILcdPoint pa = aGeometrySupport.pointAt(centerOfArck, dist12 / 2, (angle - orientation));
        ILcdPoint pb = aGeometrySupport.pointAt(centerOfArck, dist12 / 4, (angle - orientation));
        Object stroke = (i == 4) ? headMiddleDecorationStroke : headDecorationStroke;
        aCanvas.drawLine(stroke, null, false, pa, pb);
      }
    }
    // This uses the constraint chosen for this call and runs even when too few points exist to
    // draw anything.
    aCanvas.editablePoints(input, constraint, false);
  }
}
