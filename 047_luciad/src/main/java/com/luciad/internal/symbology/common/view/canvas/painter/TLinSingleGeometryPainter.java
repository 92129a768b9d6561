/*
 * Draws one configured kind of geometry, taken from a property tree, onto a canvas, together with
 * its edit handles. The constructor reads the "geometry" subtree once and fixes the type, the
 * styling objects the canvas creates, and the per-type options. paint then takes either the
 * context's point sequence or, for BUFFER, its buffer, and draws the shape only when enough points
 * exist. When the context is a point geometry or lacks the needed data, paint hands over to
 * paintMapped, which draws the raw geometry object as a shape instead. Edit handles appear only
 * when both the prototype's "editable" flag and the context allow them.
 */
package com.luciad.internal.symbology.common.view.canvas.painter;

import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.Canvas;
import com.luciad.internal.symbology.common.view.canvas.GeodesicContext;
import com.luciad.internal.symbology.common.view.canvas.GeometryContext;
import com.luciad.internal.symbology.common.view.canvas.Painter;
import com.luciad.internal.symbology.common.view.canvas.partition.Partition;
import com.luciad.internal.symbology.common.view.canvas.partition.Partitions;
import com.luciad.internal.symbology.common.view.canvas.partition.MaxPointsPartition;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.MutablePointSequence2D;

public class TLinSingleGeometryPainter implements Painter {

  private final GeometryType fType;
  private final Object fIcon;
  private final Object fStroke;
  private final Object fFill;
  private final Object fLabel;
  /**
   * Only the BUFFER type creates a decoration, built from the stroke and fill; for other types it
   * stays null when passed to drawShape.
   */
  private Object fDecoration;

  // Various styling properties
  private double fWidthFactor = 1.0;
  /**
   * fAngle is read only for ARC, with default 360, and fBulge only for ARC_BY_BULGE, with default
   * 1.0; other types leave them at zero.
   */
  private int fAngle;
  private double fBulge;
  /**
   * For POINTS this flag holds the "skeletonForEditing" option instead of rounding, and is handed
   * to drawEditShape.
   */
  private boolean fRounded = true;
  private boolean fPartitioned = false;
  /**
   * Edit partition rule; it is null for ARC, CIRCLE and BOUNDS, which use their own edit calls or
   * a fixed range(2, 2).
   */
  private Partition fEditStyles;
  private boolean fEditable;

  public TLinSingleGeometryPainter(Canvas aGfxTool, PropertyTree aPrototype) {
    PropertyTree geometry = aPrototype.getTreeOrDefault("geometry", PropertyTree.EMPTY);
    fType = geometry.getEnum(GeometryType.class, "type");
    fIcon = aGfxTool.createIcon(aPrototype.getTreeOrDefault("icon", PropertyTree.EMPTY));
    fStroke = aGfxTool.createStroke(aPrototype.getTreeOrDefault("stroke", PropertyTree.EMPTY));
    fFill = aGfxTool.createFill(aPrototype.getTreeOrDefault("fill", null));
    fLabel = aGfxTool.createLabels(aPrototype.getTreeList("label"));
    if (fType == GeometryType.ARC) {
      fAngle = geometry.getIntOrDefault("angle", 360);
      fEditStyles = null;
    } else if (fType == GeometryType.CIRCLE) {
      fEditStyles = null;
    } else if (fType == GeometryType.ELLIPSE) {
      fEditStyles = Partitions.ELLIPSE;
    } else if (fType == GeometryType.ARC_BY_BULGE) {
      fBulge = geometry.getDoubleOrDefault("bulge", 1.0);
      fEditStyles = Partitions.ELLIPSE;
    } else if (fType == GeometryType.POLYGON) {
      fRounded = geometry.getBooleanOrDefault("rounded", true);
      fPartitioned = geometry.getBooleanOrDefault("partitioned", false);
      // A polygon needs at least 3 points and a polyline at least 2; the maxPoints default of -1
      // is passed on to Partitions.range as is.
      fEditStyles = Partitions.range(3, geometry.getIntOrDefault("maxPoints", -1));
    } else if (fType == GeometryType.BUFFER) {
      fWidthFactor = geometry.getDoubleOrDefault("widthFactor", 1.0);
      fDecoration = aGfxTool.createDecoration(
          aPrototype.getTreeOrDefault("decoration", PropertyTree.EMPTY),
          fStroke,
          fFill
      );
      fRounded = geometry.getBooleanOrDefault("rounded", true);
      fPartitioned = geometry.getBooleanOrDefault("partitioned", false);
      int maxPoints = geometry.getIntOrDefault("maxPoints", -1);
      fEditStyles = new MaxPointsPartition(maxPoints);
    } else if (fType == GeometryType.LINE) {
      fRounded = false;
      fPartitioned = false;
      fEditStyles = Partitions.SEGMENTS;
    } else if (fType == GeometryType.POLYLINE) {
      fRounded = geometry.getBooleanOrDefault("rounded", true);
      fPartitioned = geometry.getBooleanOrDefault("partitioned", false);
      fEditStyles = Partitions.range(2, geometry.getIntOrDefault("maxPoints", -1));
    } else if (fType == GeometryType.POINTS) {
      fEditStyles = Partitions.range(geometry.getIntOrDefault("minPoints", 1),
                                     geometry.getIntOrDefault("maxPoints", 1));
      fRounded = geometry.getBooleanOrDefault("skeletonForEditing", false);
    } else if (fType == GeometryType.BOUNDS) {
      fPartitioned = geometry.getBooleanOrDefault("partitioned", false);
      fRounded = false;
      fEditStyles = null;
    } else {
      // Any type without a branch here is rejected at construction rather than at paint time.
      throw new IllegalStateException("Unknown geometry type: " + fType);
    }
    fEditable = geometry.getBooleanOrDefault("editable", true);
  }

  @Override
  public void paint(Canvas aGfxTool, GeometryContext aGeometryContext, ShapeOperations aOperations) {
    // A BUFFER painter reads only the buffer and every other type reads only the point sequence;
    // on a SubGeometryContext whose range is shorter than its parent, getBuffer throws
    // UnsupportedOperationException.
    MutablePointSequence2D points = fType == GeometryType.BUFFER ? null : aGeometryContext.getPointSequence();
    EllipsoidalSizedShape buffer = fType == GeometryType.BUFFER ? aGeometryContext.getBuffer() : null;
    // Falls back to paintMapped for point geometries, such as a PointGeometryContext, and whenever
    // the data this type needs is null.
    boolean useFallback = aGeometryContext.isPointGeometry() || (fType == GeometryType.BUFFER ? buffer == null : points == null);
    if (useFallback) {
      paintMapped(aGfxTool, aGeometryContext, aOperations);
    } else {
      switch (fType) {
        case LINE:
        case POLYLINE:
          // The shape itself is drawn only when enough points exist, but edit handles are still
          // drawn for a geometry with too few points.
          if (points.getPointCount() >= 2) {
            aGfxTool.drawPolyline(fStroke, fLabel, fPartitioned, fRounded, points);
          }
          if (fEditable && aGeometryContext.isEditable()) {
            aGfxTool.drawEditPolyline(points, fEditStyles, fRounded);
          }
          break;
        case POLYGON:
          if (points.getPointCount() >= 3) {
            aGfxTool.drawPolygon(fStroke, fFill, fLabel, fPartitioned, fRounded, points);
          }
          if (fIcon != null) {
            aGfxTool.drawIcon(fIcon, null, points);
          }
          if (fEditable && aGeometryContext.isEditable()) {
            aGfxTool.drawEditPolygon(points, fEditStyles, fRounded);
          }
          break;
        case BUFFER:
          // Both the drawn width and the edit shape use fWidthFactor, so the handles line up with
          // the painted outline; for example, width 100 and factor 1.5 paint a buffer 150 wide.
          if (buffer.getPointCount() >= 2) {
            aGfxTool
                .drawBuffer(fStroke, fFill, buffer, buffer.getWidth() * fWidthFactor, fDecoration, fRounded, fPartitioned,
                            aGeometryContext.isReversed());
          }
          if (fEditable && aGeometryContext.isEditable()) {
            aGfxTool.drawEditShape(aOperations.scaleShape(buffer, fWidthFactor), fEditStyles, fRounded);
          }
          break;
        case ARC:
          if (points.getPointCount() >= 2) {
            aGfxTool.drawArc(fStroke, points.getPoint(0), points.getPoint(1), fAngle);
          }
          if (fEditable && aGeometryContext.isEditable()) {
            aGfxTool.drawEditArc(points, 0, 1, fAngle);
          }
          break;
        case CIRCLE:
          if (points.getPointCount() >= 2) {
            aGfxTool.drawCircle(fStroke, fFill, fLabel, points.getPoint(0), points.getPoint(1));
          }
          if (fEditable && aGeometryContext.isEditable()) {
            aGfxTool.drawEditCircle(points, 0, 1);
          }
          break;
        case ELLIPSE:
          if (points.getPointCount() >= 3) {
            aGfxTool.drawEllipse(fStroke, fFill, fLabel, points.getPoint(0), points.getPoint(1), points.getPoint(2));
          }
          if (fEditable && aGeometryContext.isEditable()) {
            // resample(points, 0, 2) keeps the first three points, the inclusive index range 0 to
            // 2, so extra points get no handles.
            aGfxTool.drawEditShape(aOperations.resample(points, 0, 2), fEditStyles, false);
          }
          break;
        case ARC_BY_BULGE:
          if (points.getPointCount() >= 2) {
            ILcdPoint p0 = points.getPoint(0);
            ILcdPoint p1 = points.getPoint(1);
            // An optional third point decides the direction of the bulge
            double flip = -1.0;
            if (2 < points.getPointCount()) {
              ILcdPoint p2 = points.getPoint(2);
              // When isValidCoordinate accepts the p0-p1 and p0-p2 distances, the bulge keeps sign
              // -1; otherwise it flips to +1, so a bulge of 1.0 is drawn as -1.0 or 1.0.
              flip = aOperations
                  .isValidCoordinate(aOperations.distance(p0, p1), aOperations.distance(p0, p2)) ? -1.0 : 1.0;
            }
            aGfxTool.drawArcByBulge(fStroke, p0, p1, fBulge * flip);
          }
          if (fEditable && aGeometryContext.isEditable()) {
            aGfxTool.drawEditShape(aOperations.resample(points, 0, 2), fEditStyles, false);
          }
          break;
        case POINTS:
          if (points.getPointCount() >= 1) {
            aGfxTool.drawIcon(fIcon, fLabel, points);
          }
          if (fEditable && aGeometryContext.isEditable()) {
            aGfxTool.drawEditShape(points, fEditStyles, fRounded);
          }
          break;
        case BOUNDS:
          if (points.getPointCount() >= 1) {
            aGfxTool.drawBounds(fStroke, fFill, fLabel, points, fPartitioned);
          }
          if (fEditable && aGeometryContext.isEditable()) {
            // Bounds are edited as exactly two points, independent of fEditStyles.
            aGfxTool.drawEditShape(points, Partitions.range(2, 2), false);
          }
          break;
        default:
          throw new IllegalArgumentException("Unsupported geometry: " + fType);
      }

    }
  }

  private void paintMapped(Canvas aGfxTool, GeometryContext aGeometryContext, ShapeOperations aOperations) {
    // The geometry could not be used in the required form, so it is painted as a plain shape.
    // Point lists are wrapped as geodesic polylines or polygons for line and polygon types.
    Object geometry = aGeometryContext.getGeometry();
    Partition styling = null;
    // Arcs and arcs by bulge that are point sequences use this painter's edit partition; line,
    // polyline and polygon types also swap in a GeodesicContext, whose geometry is what gets drawn
    // below.
    if (geometry instanceof MutablePointSequence2D && (geometry instanceof ILcdCircularArcByBulge || geometry instanceof ILcdArc)) {
      styling = fEditStyles;
      MutablePointSequence2D pointSequence = (MutablePointSequence2D) geometry;
      if (fType == GeometryType.LINE || fType == GeometryType.POLYLINE) {
        aGeometryContext = new GeodesicContext(aGeometryContext, new GeodesicPolyline3(pointSequence), aOperations);
      } else if (fType == GeometryType.POLYGON) {
        aGeometryContext = new GeodesicContext(aGeometryContext, new GeodesicPolyline2(pointSequence), aOperations);
      }
    } else if (geometry instanceof MutablePointSequence2D && geometry instanceof ILcdBounds) {
      // Bounds given as a point sequence are edited as exactly two points.
      styling = Partitions.range(2, 2);
    }
    // Reads the geometry again from the possibly replaced context; it must be an ILcdShape or the
    // cast throws ClassCastException.
    aGfxTool
        .drawShape(fIcon, fStroke, fFill, fLabel, (ILcdShape) aGeometryContext.getGeometry(), fRounded, fPartitioned,
                   fDecoration);
    if (fEditable && aGeometryContext.isEditable()) {
      aGfxTool.drawEditShape((ILcdShape) aGeometryContext.getGeometry(), styling, fRounded);
    }
  }
}
