/*
 * Paints a military symbol made of range rings centred on the first point, one through each later
 * point, plus a movement-direction arrow taken from the symbol's "Movement direction" text
 * modifier. Painting, hit testing and bounds all rebuild the same geometry in view coordinates
 * through appendCircle, appendRangeCircles and appendArrow. Ring radii come from computeDistance,
 * which uses a geodesic distance for geodetic models and a planar one otherwise. The painter's
 * scratch paths, rectangles and points are fields that every call overwrites, so one painter
 * instance must not serve overlapping calls.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdRotationCapable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Painter for a point list symbol: range circles around the first point through each other point,
 * with an arrow in the movement direction.
 */
class TLcdMS2525bTacticalGXYPainter2X4341 extends ALcdMS2525bGXYLinePointListPainter {

  /**
   * Scratch path for single rings, shared by paintSegments, isTouched and boundsSFCT; each user
   * resets or rebuilds it before use.
   */
  private TLcdAWTPath fRingPath;
  private TLcdAWTPath fCirclePath;
  private TLcdAWTPath fArrowPath;
  /**
   * View-space bounds of the rings; boundsSFCT may replace it with the new Rectangle returned by
   * union.
   */
  private Rectangle fBoundsRect;
  private Rectangle fArrowBoundsRect;
  private TLcdXYPoint fScreenPoint;
  private TLcdXYPoint fWorldPoint;
  /**
   * Holds a model-space centre, and in paintSegments also the cursor position used as a ring edge.
   */
  private TLcdXYZPoint fModelCenter;
  private TLcdXYZPoint fModelEdge;
  private int fTouchTolerance;

  public TLcdMS2525bTacticalGXYPainter2X4341() {
    super(2, true);
    fRingPath = new TLcdAWTPath();
    fCirclePath = new TLcdAWTPath();
    fArrowPath = new TLcdAWTPath();
    fBoundsRect = new Rectangle();
    fArrowBoundsRect = new Rectangle();
    fScreenPoint = new TLcdXYPoint();
    fWorldPoint = new TLcdXYPoint();
    fModelCenter = new TLcdXYZPoint();
    fModelEdge = new TLcdXYZPoint();
    // Tolerance passed to isPolylineTouched around the view cursor position for both rings and
    // arrow.
    fTouchTolerance = 5;
  }

  /**
   * Draws ring outlines while points are being created or edited; aCurrentNumberOfPoints limits
   * which stored points count, and aMode bits 0x100 and 0x40 select the cursor ring and the
   * translation rings.
   */
  @Override
  public void paintSegments(Graphics aGraphics,
                    int aMode,
                    ILcdGXYContext aGXYContext,
                    int aCurrentNumberOfPoints,
                    int aIndexOfEditedPoint,
                    boolean aTranslating,
                    ILcdPointList aPointList,
                    int aSpecificDeltaX,
                    int aSpecificDeltaY,
                    int aMouseDeltaX,
                    int aMouseDeltaY) throws TLcdOutOfBoundsException {

    // With no points there is no centre, so nothing is drawn.
    if (aCurrentNumberOfPoints == 0) {
      return;
    }
    ILcdGXYPen gxypen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation model_2_world = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation world_2_view = aGXYContext.getGXYViewXYWorldTransformation();

    // draw a circle around the center point for each radius point
    if (aCurrentNumberOfPoints >= 2) {
      for (int i = 1; i < aCurrentNumberOfPoints; i++) {
        // The ring of the point being edited is skipped because the cursor ring below takes its
        // place.
        if (aIndexOfEditedPoint != i) {
          // paint the circle
          fRingPath.reset();
          appendCircle(aPointList.getPoint(0), aPointList.getPoint(i), aGXYContext, fRingPath);
          fRingPath.drawPolygon(aGraphics);
        }
      }
    }
    // Draw a circle around the center point through the cursor, while a radius point is edited or the last point is drafted.
    if ((aIndexOfEditedPoint > 0) || ((aMode & 0x100) == 0x100)) {
      // The cursor position is converted view to world to model so it can serve as the edge point
      // of a ring around the stored centre.
      fScreenPoint.move2D(aGXYContext.getX(), aGXYContext.getY());
      world_2_view.viewXYPoint2worldSFCT(fScreenPoint, fWorldPoint);
      model_2_world.worldPoint2modelSFCT(fWorldPoint, fModelCenter);
      fRingPath.reset();
      appendCircle(aPointList.getPoint(0), fModelCenter, aGXYContext, fRingPath);
      fRingPath.drawPolygon(aGraphics);
    }
    // Draw all circles during translation.
    if ((aMode & 0x40) == 0x40) {
      // The whole shape has been moved
      if (aIndexOfEditedPoint == -1) {
        // First get the new center point
        gxypen.moveTo(aPointList.getPoint(0), model_2_world, world_2_view);
        // Moving the whole shape offsets the centre by the mouse delta, and each edge point by the
        // same delta below, so all radii follow the drag.
        world_2_view.viewXYPoint2worldSFCT(gxypen.getX() + aMouseDeltaX, gxypen.getY() + aMouseDeltaY, fWorldPoint);
        model_2_world.worldPoint2modelSFCT(fWorldPoint, fModelCenter);
        // This loop runs over every stored point, not just aCurrentNumberOfPoints.
        for (int i = 1; i < aPointList.getPointCount(); i++) {
          gxypen.moveTo(aPointList.getPoint(i), model_2_world, world_2_view);
          world_2_view.viewXYPoint2worldSFCT(gxypen.getX() + aMouseDeltaX, gxypen.getY() + aMouseDeltaY, fWorldPoint);
          model_2_world.worldPoint2modelSFCT(fWorldPoint, fModelEdge);
          fRingPath.reset();
          appendCircle(fModelCenter, fModelEdge, aGXYContext, fRingPath);
          fRingPath.drawPolygon(aGraphics);
        }
      }
      // Only the center point is being moved.
      else if (aIndexOfEditedPoint == 0) {
        // First get the new center point
        gxypen.moveTo(aPointList.getPoint(0), model_2_world, world_2_view);
        // Only the centre moves here, by the specific delta; edge points stay put, so each radius
        // changes with the new centre.
        world_2_view.viewXYPoint2worldSFCT(gxypen.getX() + aSpecificDeltaX, gxypen.getY() + aSpecificDeltaY, fWorldPoint);
        model_2_world.worldPoint2modelSFCT(fWorldPoint, fModelCenter);
        // For all range points: draw a circle around the moved center point.
        for (int i = 1; i < aPointList.getPointCount(); i++) {
          fRingPath.reset();
          appendCircle(fModelCenter, aPointList.getPoint(i), aGXYContext, fRingPath);
          fRingPath.drawPolygon(aGraphics);
        }
      }
    }
  }

  /**
   * Draws the finished symbol: all rings with the painter's stroke, then the arrow with a
   * round-capped, round-joined stroke of the style's line width; that arrow stroke stays set on
   * aGraphics afterwards.
   */
  @Override
  public void paintPoints(Graphics aGraphics,
                           int aMode,
                           ILcdGXYContext aGXYContext,
                           ILcdPointList aPointList) throws TLcdOutOfBoundsException {

    appendRangeCircles(aPointList, aGXYContext, fCirclePath);
    ((Graphics2D) aGraphics).setStroke(getStroke());
    fCirclePath.drawPolygon(aGraphics);

    // paint the arrow
    appendArrow(aPointList, getObject(), aGXYContext, fArrowPath);
    ((Graphics2D) aGraphics).setStroke(new BasicStroke(this.getStyle().getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    fArrowPath.drawPolyline(aGraphics);

  }

  /**
   * Reports a hit when the cursor lies within fTouchTolerance of any ring or of the arrow,
   * checking rings in point order and returning on the first hit; otherwise the superclass
   * decides.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(getObject());
    int numberOfPoints = pointList.getPointCount();
    if (numberOfPoints == 0) {
      return false;
    }
    // Rings and arrow need a centre and at least one edge point; with one point only the
    // superclass test applies.
    if (numberOfPoints >= 2) {

      try {
        for (int i = 1; i < pointList.getPointCount(); i++) {
          fRingPath.reset();
          appendCircle(pointList.getPoint(0), pointList.getPoint(i), aGXYContext, fRingPath);
          if (fRingPath.isPolylineTouched(aGXYContext.getX(), aGXYContext.getY(), fTouchTolerance)) {
            return true;
          }
        }
        // the movement direction arrow
        appendArrow(pointList, getObject(), aGXYContext, fArrowPath);
        if (fArrowPath.isPolylineTouched(aGXYContext.getX(), aGXYContext.getY(), fTouchTolerance)) {
          return true;
        }
      } catch (TLcdOutOfBoundsException e) {
        // Ignore.
      }
    }
    return super.isTouched(aGraphics, aMode, aGXYContext);
  }

  /**
   * Computes view-space bounds as the union of the AWT bounds of all rings and of the arrow.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    ILcdPointList fPointList = TLinSymbologyPainterUtility.getPointList(getObject());
    int numberOfPoints = fPointList.getPointCount();
    // With zero or one point, or when a transformation fails, aBoundsSFCT is left unchanged.
    if (numberOfPoints == 0) {
      return;
    }
    if (numberOfPoints >= 2) {
      try {
        appendRangeCircles(fPointList, aGXYContext, fRingPath);
        // Now calculate the bounds.
        fBoundsRect.setSize(0, 0);
        fRingPath.calculateAWTBoundsSFCT(fBoundsRect);

        // now the arrow
        appendArrow(fPointList, getObject(), aGXYContext, fArrowPath);
        if (fArrowPath.subPathCount() > 0) {

          // Now calculate the bounds.
          fArrowBoundsRect.setSize(0, 0);
          fArrowPath.calculateAWTBoundsSFCT(fArrowBoundsRect);
          // The arrow box is merged only when both its width and height are positive, so an arrow
          // pointing exactly along a screen axis adds nothing.
          if (fArrowBoundsRect.getWidth() > 0 && fArrowBoundsRect.getHeight() > 0) {
            fBoundsRect = fBoundsRect.union(fArrowBoundsRect);
          }
        }

        aBoundsSFCT.move2D(fBoundsRect.getX(), fBoundsRect.getY());
        aBoundsSFCT.setWidth(fBoundsRect.getWidth());
        aBoundsSFCT.setHeight(fBoundsRect.getHeight());
      } catch (TLcdOutOfBoundsException e) {
        // Ignore.
      }
    }
  }

  /**
   * Geodetic models use the ellipsoid's geodesic distance; other models use a planar distance with
   * each offset divided by the reference's unit of measure, for example offsets 3000 and 4000 with
   * unit 1000 give sqrt(3*3 + 4*4) = 5.
   */
  private double computeDistance(ILcdPoint aCenterPoint, ILcdPoint aEdgePoint, ILcdModelReference aModelReference) {

    double distance = 0.0;
    if (aModelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodeticReference = (ILcdGeodeticReference) aModelReference;
      ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      distance = ellipsoid.geodesicDistance(aCenterPoint, aEdgePoint);
    } else {
      double distanceUnit = 1.0;
      if (aModelReference instanceof ILcdGridReference) {
        distanceUnit = ((ILcdGridReference) aModelReference).getUnitOfMeasure();
      }
      // Checked after the grid case, so a reference that is both grid and geocentric uses the
      // geocentric unit.
      if (aModelReference instanceof ILcdGeocentricReference) {
        distanceUnit = ((ILcdGeocentricReference) aModelReference).getUnitOfMeasure();
      }
      double dx = (aEdgePoint.getX() - aCenterPoint.getX()) / distanceUnit;
      double dy = (aEdgePoint.getY() - aCenterPoint.getY()) / distanceUnit;
      distance = Math.sqrt(dx * dx + dy * dy);

    }
    return distance;
  }

  /**
   * Collects every ring in one path, with breakPolygon before each so every ring becomes its own
   * closed subpath rather than joining the previous one.
   */
  private void appendRangeCircles(ILcdPointList aPointList, ILcdGXYContext aGXYContext, ILcdAWTPath aAwtPathSFCT) throws TLcdOutOfBoundsException {
    ILcdGXYPen gxypen = aGXYContext.getGXYPen();
    gxypen.resetPosition();
    aAwtPathSFCT.reset();
    for (int i = 1; i < aPointList.getPointCount(); i++) {
      aAwtPathSFCT.breakPolygon();
      appendCircle(aPointList.getPoint(0), aPointList.getPoint(i), aGXYContext, aAwtPathSFCT);
    }
  }

  /**
   * Appends one full 360-degree arc with equal axes and zero rotation, centred on aCenterPoint
   * with the model distance to aEdgePoint as radius, so the pen projects it into the view.
   */
  private void appendCircle(ILcdPoint aCenterPoint, ILcdPoint aEdgePoint, ILcdGXYContext aGXYContext, ILcdAWTPath aAwtPathSFCT) throws TLcdOutOfBoundsException {
    ILcdGXYPen gxypen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation model_2_world = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation world_2_view = aGXYContext.getGXYViewXYWorldTransformation();

    ILcdModelReference modelReference = aGXYContext.getModelXYWorldTransformation().getModelReference();

    // The pen position is reset so the new arc does not continue from wherever the pen was last
    // moved.
    gxypen.resetPosition();

    // Compute the distance between the center and the point.
    double radius = computeDistance(aCenterPoint, aEdgePoint, modelReference);
    // Finally add an arc.
    gxypen.appendArc(aCenterPoint, radius, radius, 0, 0, 360, model_2_world, world_2_view, aAwtPathSFCT);
  }

  /**
   * Builds a three-stroke arrow in view coordinates starting at the centre; the path stays empty
   * when the direction modifier is missing, empty or not parseable.
   */
  private void appendArrow(ILcdPointList aPointList, Object aObject, ILcdGXYContext aGXYContext, ILcdAWTPath aArrowAWTPathSFCT) throws TLcdOutOfBoundsException {

    ILcdGXYPen gxypen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation model_2_world = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation world_2_view = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdModelReference modelReference = aGXYContext.getModelXYWorldTransformation().getModelReference();

    aArrowAWTPathSFCT.reset();
    double circleEntryPointX = 0;
    double circleEntryPointY = 0;

    // Get the correct circle entry point: find the biggest distance
    double maxDistance = -1;
    int circleEntryPointIndex = -1;

    gxypen.moveTo(aPointList.getPoint(0), model_2_world, world_2_view);
    double centerPointX = gxypen.getX();
    double centerPointY = gxypen.getY();

    for (int i = 1; i < aPointList.getPointCount(); i++) {
      double distance = computeDistance(aPointList.getPoint(0), aPointList.getPoint(i), modelReference);

      // The strict comparison keeps the first of equal distances, for example distances 100, 300,
      // 300 pick index 2.
      if (distance > maxDistance) {
        maxDistance = distance;
        circleEntryPointIndex = i;
      }
    }

    // Screen position of the point with the biggest range.
    gxypen.moveTo(aPointList.getPoint(circleEntryPointIndex), model_2_world, world_2_view);
    // The arrow is drawn from the center point; its length depends on the distance to this point.
    circleEntryPointX = gxypen.getX();
    circleEntryPointY = gxypen.getY();

    // Shaft length is 1.2 times the screen distance to the farthest edge point, so the tip reaches
    // past the outer ring; a 100-pixel ring gives a 120-pixel shaft.
    double orthogonalVectorLength = TLcdCartesian.distance2D(centerPointX, centerPointY, circleEntryPointX, circleEntryPointY) * 1.2;

    String directionString;
    if (aObject instanceof ILcdMS2525bCoded) {
      directionString = (((ILcdMS2525bCoded) aObject).getTextModifierValue("Movement direction"));
    } else if (aObject instanceof ILcdAPP6ACoded) {
      directionString = (((ILcdAPP6ACoded) aObject).getTextModifierValue("Movement direction"));
    } else {
      // Any other object type fails here, before any arrow geometry is added.
      throw new IllegalArgumentException("Unknown object. Expected ILcdMS2525bCoded or ILcdAPP6ACoded, but was: " + aObject);
    }

    if (directionString != null && directionString.length() > 0) {
      try {
        // Subtracting 90 turns a clockwise bearing into screen angles with y growing downward:
        // bearing 0 becomes -90, cos 0 and sin -1, so the tip lands straight above the centre, and
        // bearing 90 points right; a negative value keeps its sign through % and still maps
        // correctly.
        double direction = Double.parseDouble(directionString) % 360;
        direction -= 90;
        if (aGXYContext.getGXYView() instanceof ILcdRotationCapable) {
          double alfa = ((ILcdRotationCapable) aGXYContext.getGXYView()).getRotation();
          // View rotation is subtracted so the arrow keeps its bearing when the view is turned.
          direction = -alfa + direction;
        }

        // Head length is a tenth of the shaft, for example 12 pixels on a 120-pixel shaft, with a
        // head half-width of 6.
        double arrowLength = orthogonalVectorLength * 0.1;

        double cosDirection = Math.cos(direction * Math.PI / 180);
        double sinDirection = Math.sin(direction * Math.PI / 180);

        // Arrow end point
        double arrowEndPointX = centerPointX + (cosDirection * orthogonalVectorLength);
        double arrowEndPointY = centerPointY + (sinDirection * orthogonalVectorLength);
        // Arrow point one
        double arrowPoint1X = centerPointX + ((cosDirection * (orthogonalVectorLength - arrowLength)) - (sinDirection * (arrowLength / 2)));
        // Point one sits (length minus head) along the direction and half the head length to one
        // side along the perpendicular (-sin, cos); for bearing 0 with centre (cx, cy) that gives
        // (cx + 6, cy - 108), and point two mirrors it to (cx - 6, cy - 108).
        double arrowPoint1Y = centerPointY + ((sinDirection * (orthogonalVectorLength - arrowLength)) + (cosDirection * (arrowLength / 2)));
        // Arrow point two
        double arrowPoint2X = centerPointX + ((cosDirection * (orthogonalVectorLength - arrowLength)) - (sinDirection * (-arrowLength / 2)));
        double arrowPoint2Y = centerPointY + ((sinDirection * (orthogonalVectorLength - arrowLength)) + (cosDirection * (-arrowLength / 2)));

        // Coordinates are truncated to whole pixels; three separate moveTo/lineTo pairs make the
        // shaft and two barbs that all end at the tip.
        aArrowAWTPathSFCT.moveTo((int) centerPointX, (int) centerPointY);
        aArrowAWTPathSFCT.lineTo((int) arrowEndPointX, (int) arrowEndPointY);

        aArrowAWTPathSFCT.moveTo((int) arrowPoint1X, (int) arrowPoint1Y);
        aArrowAWTPathSFCT.lineTo((int) arrowEndPointX, (int) arrowEndPointY);

        aArrowAWTPathSFCT.moveTo((int) arrowPoint2X, (int) arrowPoint2Y);
        aArrowAWTPathSFCT.lineTo((int) arrowEndPointX, (int) arrowEndPointY);


      } catch (Exception e) {
        // all good, but no arrow drawn. It's possible that the incoming directionString was not a number.
      }
    }
  }


}
