/*
 * Draws a sector symbol, either from a custom arc-band geometry or from the shape's point list.
 * For custom geometry it draws the shape through ShapeDrawer. When it finds an arc band, either
 * directly or as the only ring of a surface, it adds an auxiliary line from one corner through the
 * center to another. Otherwise the first three points give the start angle, sweep and radii
 * through GeometrySupport. The painter then draws an arc band, guide lines and an optional
 * movement arrow, and registers the points as editable with a three-point constraint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p>
 * Symbol painter that paints a sector icon.
 * </p>
 *
 * <p>
 * Shape geometry (side points) is used as follows:
 * <ul>
 * <li>First point: arc center</li>
 * <li>Second point: radius and tilt angle</li>
 * <li>Third point (optional): size angle and outer radius</li>
 * </ul>
 * </p>
 *
 * Supported properties:
 * <ul>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <li>label: {@link SymbologyCanvas#createLabel(TLinPropertyTree)}</li>
 * <li>auxiliaryStroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * </ul>
 */
public class TLcdSectorPainter implements ILcdSymbologyPainter {

  /**
   * Styles are created once from the property tree in the constructor and reused on every paint.
   */
  private final Object fStroke;
  private final Object fLabel;
  private final Object fAuxiliaryStroke;

  public TLcdSectorPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    fStroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    fLabel = aCanvas.createLabel(aArgs.getTree("label", TLinPropertyTree.EMPTY_TREE));
    fAuxiliaryStroke = aCanvas.createStroke(aArgs.getTree("auxiliaryStroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    if (aShape.isCustomGeometry()) {

      ILcdArcBand arcBand = null;
      if (aShape.getGeometry() instanceof ILcdArcBand) {
        arcBand = (ILcdArcBand) aShape.getGeometry();
      }
      if (aShape.getGeometry() instanceof ILcdSurface) {
        ILcdSurface surface = (ILcdSurface) aShape.getGeometry();
        // A surface only counts as an arc band when it has no interior rings, null or empty.
        if (surface.getExteriorRing() instanceof ILcdArcBand && (surface.getInteriorRings() == null || surface.getInteriorRings().isEmpty())) {
          arcBand = (ILcdArcBand) surface.getExteriorRing();
        }
      }
      if (arcBand != null) {
        // The band and label go through ShapeDrawer; the auxiliary line below is drawn on top.
        ShapeDrawer.draw(aCanvas, aShape, null, fStroke, null, fLabel, true, false, false, null, false, null);
        ILcd2DEditablePoint p1 = new TLcdLonLatPoint();
        arcBand.corner2DEditablePointSFCT(0, p1);
        ILcd2DEditablePoint p2 = new TLcdLonLatPoint();
        arcBand.corner2DEditablePointSFCT(2, p2);
        aCanvas.drawLine(fAuxiliaryStroke, null, false, p1, arcBand.getCenter(), p2);
      } else {
        ShapeDrawer.draw(aCanvas, aShape, null, fStroke, null, fLabel, true, false, false, null, false, null);
      }
      // Custom geometry ends here, so the point-list editing at the end is not registered for it.
      return;
    }

    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.ARC);

    // With fewer than two points nothing is drawn, but the points are still made editable below.
    if (pointList.getPointCount() >= 2) {
      ILcdPoint center = pointList.getPoint(0);
      ILcdPoint p1 = pointList.getPoint(1);

      double startAngle = aGeometrySupport.azimuth(center, p1);
      startAngle = toMathAngle(startAngle);
      double minRadius = aGeometrySupport.distance(center, p1);
      // With only two points the band has outer radius 0 and a full 360 degree sweep.
      double maxRadius = 0;
      double arcAngle = 360;
      double endAngle = startAngle;
      if (pointList.getPointCount() >= 3) {
        // endAngle stays a compass azimuth here, because pointAt below takes an azimuth, not a
        // math angle.
        endAngle = aGeometrySupport.azimuth(center, pointList.getPoint(2));
        // Example: start math angle 90 and end azimuth 60 (math 30) give (360 + 30 - 90) % 360 =
        // 300 degrees.
        arcAngle = sweepAngle(startAngle, toMathAngle(endAngle));
        maxRadius = aGeometrySupport.distance(center, pointList.getPoint(2));
      }
      aCanvas.drawArcBand(fStroke, fLabel, center, minRadius, maxRadius, startAngle, arcAngle);

      if (pointList.getPointCount() >= 3) {
        // p2 lies on the end direction at the inner radius, so the guide line runs p1, center, p2
        // along both radial edges.
        ILcdPoint p2 = aGeometrySupport.pointAt(center, minRadius, endAngle);
        aCanvas.drawLine(fAuxiliaryStroke, null, false, p1, center, p2);

        double movementDirection = aShape.getMovementDirection();
        // NaN means the shape has no movement direction, and then no arrow is drawn.
        if (!Double.isNaN(movementDirection)) {
          // The arrow shaft is 1.2 times the outer radius; its two head strokes are a tenth of
          // that length, at plus and minus 150 degrees.
          double distance = aGeometrySupport.distance(center, pointList.getPoint(2)) * 1.2;
          ILcdPoint point = aGeometrySupport.pointAt(center, distance, movementDirection);
          ILcdPoint point1 = aGeometrySupport.pointAt(point, distance / 10, movementDirection + 150);
          ILcdPoint point2 = aGeometrySupport.pointAt(point, distance / 10, movementDirection - 150);

          aCanvas.drawLine(null, null, false, new ILcdPoint[]{center, point});
          aCanvas.drawLine(null, null, false, point1, point, point2);
        }
      }
    }

    // The editable points are registered even when nothing was drawn, so a shape with too few
    // points can still be completed.
    aCanvas.editablePoints(pointList, Constraints.THREE_POINTS, false);
  }

  /**
   * Turns a clockwise-from-north azimuth into a counterclockwise-from-east angle: azimuth 0 gives
   * (360 + 90) % 360 = 90, and azimuth 135 gives 315.
   */
  private double toMathAngle(double aForwardAzimuth) {
    return (360 + (90 - aForwardAzimuth)) % 360;
  }

  /**
   * Counterclockwise sweep from start to end; equal angles give 0.
   */
  private double sweepAngle(double aStartAngle, double aEndAngle) {
    return (360 + (aEndAngle - aStartAngle)) % 360;
  }
}
