package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;

/**
 * <p>
 * Symbol painter that draws a single geometric shape of a certain type. The paint property tree should have a
 * node "geometry" containing the properties that determine how to draw the actual geometry.
 * This painter can draw plain polylines, polygons, circles, ellipses, or arbitrary areas with settable width.
 * It can also mark the points of a shape with an icon.
 *
 * Supported properties:
 * <ul>
 * <li>type: see {@link GeometryType} (not optional)</li>
 * <li>editable: true or false (by default true)</li>
 *
 * <li>For line:</li>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <li>label: {@link SymbologyCanvas#createLabel(TLinPropertyTree)}</li>
 *
 * <li>For polyline:</li>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <li>label: {@link SymbologyCanvas#createLabel(TLinPropertyTree)}</li>
 * <li>rounded: true or false (default: true)</li>
 * <li>partitioned: true or false (default: false)</li>
 * <li>maxPoints: see {@link PointConstraint}</li>
 *
 * <li>For buffer:</li>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <li>fill: {@link SymbologyCanvas#createFill(TLinPropertyTree)}</li>
 * <li>decoration: {@link SymbologyCanvas#createDecoration(TLinPropertyTree, Object, Object)}</li>
 * <li>widthFactor: factor to be multiplied by the buffer's width, optional (default: 1)</li>
 * <li>rounded: true or false (default: true)</li>
 * <li>partitioned: true or false (default: false)</li>
 * <li>maxPoints: see {@link PointConstraint}</li>
 *
 * <li>For polygon:</li>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <li>fill: {@link SymbologyCanvas#createFill(TLinPropertyTree)}</li>
 * <li>label: {@link SymbologyCanvas#createLabel(TLinPropertyTree)}</li>
 * <li>rounded: true or false (default: true)</li>
 * <li>extraPointsAtStart: how many points to ignore at the start of the line (default: 0)</li>
 * <li>extraPointsAtEnd: how many points to ignore at the end of the line (default: 0)</li>
 * <li>maxPoints: see {@link PointConstraint}</li>
 * <p/>
 * <li>For ellipse:</li>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <li>fill: {@link SymbologyCanvas#createFill(TLinPropertyTree)}</li>
 * <p/>
 * <li>For arc by bulge:</li>
 * <li>bulge: (default: 1)</li>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <p/>
 * <li>For circle:</li>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <li>fill: {@link SymbologyCanvas#createFill(TLinPropertyTree)}</li>
 * <p/>
 * <li>For arc:</li>
 * <li>angle: angle, optional (default: 360)</li>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <p/>
 * <li>For points:</li>
 * <li>minPoints: minimum number of points in the shape (default: 1)</li>
 * <li>maxPoints: maximum number of points in the shape (default: 1)</li>
 * <li>skeletonForEditing: shows a skeleton between the shape's points while editing. (default: false)</li>
 * <li>icon: {@link SymbologyCanvas#createIcon(TLinPropertyTree)}</li>
 * <li>label: {@link SymbologyCanvas#createLabel(TLinPropertyTree)}</li>
 * <p/>
 * <li>For Bounds:</li>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <li>fill: {@link SymbologyCanvas#createFill(TLinPropertyTree)}</li>
 * <li>label: {@link SymbologyCanvas#createLabel(TLinPropertyTree)}</li>
 * <li>partitioned: true or false (default: false)</li>
 * </ul>
 * </p>
 */
public class TLcdSingleGeometryPainter implements ILcdSymbologyPainter {

  private final GeometryType fGeometryType;
  private final Object fIcon;
  private final Object fStroke;
  private final Object fFill;
  private final Object fLabel;
  private double fWidthFactor = 1.0;
  private int fArcAngle;
  private double fBulge;
  private int fExtraPointsAtEnd;
  private int fExtraPointsAtStart;
  private boolean fRounded = true;
  private boolean fPartitioned = false;

  private PointConstraint fConstraints;
  private boolean fEditable;
  private Object fDecoration;

  /**
   * Knows about the basic geometry types of the painter.
   */
  public static enum GeometryType {
    LINE, POLYLINE, POLYGON, BUFFER, ARC, CIRCLE, ELLIPSE, ARC_BY_BULGE, POINTS, BOUNDS
  }

  /**
   * The geometry type is required; each type sets its own point constraint, and flags unrelated to
   * the type keep their field defaults.
   */
  public TLcdSingleGeometryPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    TLinPropertyTree geometry = aArgs.getTree("geometry", TLinPropertyTree.EMPTY_TREE);

    fGeometryType = geometry.getEnum(GeometryType.class, "type");

    fIcon = aCanvas.createIcon(aArgs.getTree("icon", TLinPropertyTree.EMPTY_TREE));
    fStroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    // Fill and label fall back to null rather than the empty tree, unlike icon and stroke.
    fFill = aCanvas.createFill(aArgs.getTree("fill", null));
    fLabel = aCanvas.createLabel(aArgs.getTree("label", null));

    if (fGeometryType == GeometryType.ARC) {
      fArcAngle = geometry.getInt("angle", 360);
      fConstraints = Constraints.TWO_POINTS;
    } else if (fGeometryType == GeometryType.CIRCLE) {
      fConstraints = Constraints.TWO_POINTS;
    } else if (fGeometryType == GeometryType.ELLIPSE) {
      fConstraints = Constraints.THREE_POINTS;
    } else if (fGeometryType == GeometryType.ARC_BY_BULGE) {
      fBulge = geometry.getDouble("bulge", 1);
      fConstraints = Constraints.THREE_POINTS;
    } else if (fGeometryType == GeometryType.POLYGON) {
      fExtraPointsAtEnd = geometry.getInt("extraPointsAtEnd", 0);
      fExtraPointsAtStart = geometry.getInt("extraPointsAtStart", 0);
      fRounded = geometry.getBoolean("rounded", true);
      // A maxPoints of -1 is the default passed to pointRange when no maximum is configured.
      int maxPoints = geometry.getInt("maxPoints", -1);

      fConstraints = Constraints.create(3, maxPoints);
    } else if (fGeometryType == GeometryType.BUFFER) {
      fWidthFactor = geometry.getDouble("widthFactor", 1);
      fDecoration = aCanvas.createDecoration(aArgs.getTree("decoration", TLinPropertyTree.EMPTY_TREE), fStroke, fFill);
      fRounded = geometry.getBoolean("rounded", true);
      fPartitioned = geometry.getBoolean("partitioned", false);
      int maxPoints = geometry.getInt("maxPoints", -1);

      fConstraints = Constraints.create(2, maxPoints);
    } else if (fGeometryType == GeometryType.LINE) {
      fRounded = false;
      fPartitioned = false;
      fConstraints = Constraints.TWO_POINTS;
    } else if (fGeometryType == GeometryType.POLYLINE) {
      fRounded = geometry.getBoolean("rounded", true);
      fPartitioned = geometry.getBoolean("partitioned", false);
      int maxPoints = geometry.getInt("maxPoints", -1);

      fConstraints = Constraints.create(2, maxPoints);
    } else if (fGeometryType == GeometryType.POINTS) {
      int minPoints = geometry.getInt("minPoints", 1);
      int maxPoints = geometry.getInt("maxPoints", 1);

      fConstraints = Constraints.create(minPoints, maxPoints);
      // For points, fRounded is reused to carry skeletonForEditing into addEditHandles; it does
      // not round anything.
      fRounded = geometry.getBoolean("skeletonForEditing", false);
    } else if (fGeometryType == GeometryType.BOUNDS) {
      fPartitioned = geometry.getBoolean("partitioned", false);
      fRounded = false;
      // Bounds get no constraint here; paint derives one from the current point count, or fixes it
      // to exactly two for custom bounds geometry.
      fConstraints = null;
    } else {
      throw new IllegalStateException("Unknown geometry type: " + fGeometryType);
    }

    // Editing also requires the shape itself to report isEditable during paint.
    fEditable = geometry.getBoolean("editable", true);
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    boolean customGeometry = aShape.isCustomGeometry();

    // Only one of pointList and buffer is fetched, depending on the type; the other stays null.
    ILcd2DEditablePointList pointList = (fGeometryType == GeometryType.BUFFER) ? null : aShape.getPointList();
    ILin2DEditableBuffer buffer = (fGeometryType == GeometryType.BUFFER) ? aShape.getBuffer() : null;

    // A buffer with fewer than two points is not drawn but still gets handles, scaled by
    // widthFactor to match the drawn width.
    if (fGeometryType == GeometryType.BUFFER && buffer != null) {
      if (buffer.getPointCount() >= 2) {
        aCanvas.drawBuffer(fStroke, fFill, buffer, buffer.getWidth() * fWidthFactor, fDecoration, fRounded, fPartitioned);
      }
      if (fEditable && aShape.isEditable()) {
        aCanvas.editableBuffer(aGeometrySupport.scaleBuffer(buffer, fWidthFactor), fConstraints, fRounded);
      }
    } else if (customGeometry || pointList == null) {
      Object customShape = aShape.getGeometry();
      boolean applyConstraints = false;
      PointConstraint constraints = fConstraints;
      if (customShape instanceof ILcd2DEditablePointList && customShape instanceof ILcdCircularArcByBulge) {
        applyConstraints = true;
        ILcd2DEditablePointList customPointList = (ILcd2DEditablePointList) customShape;
        if (fGeometryType == GeometryType.LINE || fGeometryType == GeometryType.POLYLINE) {
          // A point list that is also an arc by bulge is rewrapped as a plain polyline or polygon
          // so ShapeDrawer draws straight segments; other types keep the original shape.
          aShape = new CustomGeometryShape(new TLcdLonLatPolyline(customPointList), aShape);
        } else if (fGeometryType == GeometryType.POLYGON) {
          aShape = new CustomGeometryShape(new TLcdLonLatPolygon(customPointList), aShape);
        }
      } else if (customShape instanceof ILcd2DEditablePointList && customShape instanceof ILcdBounds) {
        applyConstraints = true;
        // The two-point range applies to this paint only; the configured constraint is kept for
        // later paints.
        constraints = Constraints.create(2, 2);
      }
      ShapeDrawer.draw(aCanvas, aShape, fIcon, fStroke, fFill, fLabel, fEditable, fRounded, fPartitioned, fDecoration, applyConstraints, constraints);
    } else {
      switch (fGeometryType) {
      case LINE:
      case POLYLINE: {
        // The sublist drops the configured leading and trailing points; for example 6 points with
        // 1 extra at each end keep indices 1 through 4.
        ILcd2DEditablePointList list = aGeometrySupport.subPointList(pointList, fExtraPointsAtStart, pointList.getPointCount() - 1 - fExtraPointsAtEnd);

        // The count check uses the full list, not the trimmed sublist, so extra points count
        // toward the minimum.
        if (pointList.getPointCount() >= 2) {
          aCanvas.drawPolyline(fStroke, fLabel, fPartitioned, fRounded, list);
        }
        if (fEditable && aShape.isEditable()) {
          aCanvas.editablePolyline(list, fConstraints, fRounded);
        }
        break;
      }

      case POLYGON: {
        ILcd2DEditablePointList list = aGeometrySupport.subPointList(pointList, fExtraPointsAtStart, pointList.getPointCount() - 1 - fExtraPointsAtEnd);
        if (pointList.getPointCount() >= 3) {
          aCanvas.drawPolygon(fStroke, fFill, fLabel, list, fRounded);
        }
        if (fEditable && aShape.isEditable()) {
          aCanvas.editablePolygon(list, fConstraints, fRounded);
        }
        break;
      }

      case CIRCLE:
        if (pointList.getPointCount() >= 2) {
          aCanvas.drawCircle(fStroke, fFill, fLabel, pointList.getPoint(fExtraPointsAtStart), pointList.getPoint(fExtraPointsAtStart + 1));
        }
        if (fEditable && aShape.isEditable()) {
          aCanvas.editablePoints(aGeometrySupport.subPointList(pointList, fExtraPointsAtStart, fExtraPointsAtStart + 1), fConstraints, false);
        }
        break;

      case ELLIPSE:
        if (pointList.getPointCount() >= 3) {
          aCanvas.drawEllipse(fStroke, fFill, pointList.getPoint(fExtraPointsAtStart), pointList.getPoint(fExtraPointsAtStart + 1), pointList.getPoint(fExtraPointsAtStart + 2));
        }
        if (fEditable && aShape.isEditable()) {
          aCanvas.editablePoints(aGeometrySupport.subPointList(pointList, fExtraPointsAtStart, fExtraPointsAtStart + 2), fConstraints, false);
        }
        break;

      case ARC:
        if (pointList.getPointCount() >= 2) {
          aCanvas.drawArc(fStroke, pointList.getPoint(fExtraPointsAtStart), pointList.getPoint(fExtraPointsAtStart + 1), fArcAngle);
        }
        if (fEditable && aShape.isEditable()) {
          aCanvas.editablePoints(aGeometrySupport.subPointList(pointList, fExtraPointsAtStart, fExtraPointsAtStart + 1), fConstraints, false);
        }
        break;

      case ARC_BY_BULGE:
        if (pointList.getPointCount() >= 2) {
          ILcdPoint p1 = pointList.getPoint(fExtraPointsAtStart);
          ILcdPoint p2 = pointList.getPoint(fExtraPointsAtStart + 1);
          // Without a third point the bulge sign defaults to -1.
          double sign = -1;

          // Calculate the bulge sign if there are enough points
          if (fExtraPointsAtStart + 2 < pointList.getPointCount() - fExtraPointsAtEnd) {
            ILcdPoint p3 = pointList.getPoint(fExtraPointsAtStart + 2);

            double az12 = aGeometrySupport.azimuth(p1, p2);
            double az13 = aGeometrySupport.azimuth(p1, p3);
            // The sign flips the configured bulge so the arc bends toward the side of the third
            // point relative to the p1 to p2 direction.
            sign = !aGeometrySupport.isAzimuthClockwise(az12, az13) ? -1 : 1;
          }

          aCanvas.drawBulgedLine(fStroke, p1, p2, fBulge * sign);
        }
        if (fEditable && aShape.isEditable()) {
          // Three handles are requested even when only two points exist.
          aCanvas.editablePoints(aGeometrySupport.subPointList(pointList, fExtraPointsAtStart, fExtraPointsAtStart + 2), fConstraints, false);
        }
        break;
      case POINTS: {
        ILcd2DEditablePointList list = aGeometrySupport.subPointList(pointList, fExtraPointsAtStart, pointList.getPointCount() - 1 - fExtraPointsAtEnd);
        if (pointList.getPointCount() >= 1) {
          aCanvas.drawIcons(fIcon, fLabel, list);
        }
        if (fEditable && aShape.isEditable()) {
          aCanvas.editablePoints(list, fConstraints, fRounded);
        }
        break;
      }
      case BOUNDS:
        if (pointList.getPointCount() >= 1) {
          aCanvas.drawArea(fStroke, fFill, fLabel, pointList, fPartitioned);
        }
        if (fEditable && aShape.isEditable()) {
          // Handles are fixed to the current point count, so editing can move bounds points but
          // never add or remove them.
          aCanvas.editablePoints(pointList, Constraints.create(pointList.getPointCount(), pointList.getPointCount()), false);
        }
        break;
      default:
        throw new IllegalArgumentException("Unsupported geometry: " + fGeometryType);
      }
    }
  }

  /**
   * Wraps a shape to replace only its geometry; every other query, including the point list, goes
   * to the wrapped shape.
   */
  private static class CustomGeometryShape implements ILinSymbologyShape {

    private final ILinSymbologyShape fSymbologyShape;
    private final Object fCustomGeometry;

    public CustomGeometryShape(Object aCustomGeometry, ILinSymbologyShape aSymbologyShape) {
      fCustomGeometry = aCustomGeometry;
      fSymbologyShape = aSymbologyShape;
    }

    @Override
    public boolean isEditable() {
      return fSymbologyShape.isEditable();
    }

    @Override
    public boolean isCustomGeometry() {
      return fSymbologyShape.isCustomGeometry();
    }

    @Override
    public Object getGeometry() {
      return fCustomGeometry;
    }

    @Override
    public ILcd2DEditablePointList getPointList() {
      return fSymbologyShape.getPointList();
    }

    @Override
    public ILin2DEditableBuffer getBuffer() {
      return fSymbologyShape.getBuffer();
    }

    @Override
    public double getMovementDirection() {
      return fSymbologyShape.getMovementDirection();
    }

    @Override
    public Object getDomainObject() {
      return fSymbologyShape.getDomainObject();
    }
  }
}
