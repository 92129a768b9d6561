package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;

/**
 * This class is able to plot a MS2525B symbol based on an ILcdPointList, including an arc
 * between the first two points of the list.
 */
abstract class ALcdMS2525bGXYArcPointListPainter extends ALcdMS2525bGXYLinePointListPainter {

  public ALcdMS2525bGXYArcPointListPainter( int aNbPoints, boolean aIsPolyline ) {
    super(aNbPoints, aIsPolyline);
  }

  /**
   * Draws new geometry while editing.
   */
  @Override
  public void paintSegments( Graphics aGraphics, int aMode, ILcdGXYContext aContext, int aCurrentNumberOfPoints, int aIndexOfEditedPoint,
                             boolean aTranslating, ILcdPointList aPointList, int aSpecificDeltaX, int aSpecificDeltaY, int aMouseDeltaX,
                             int aMouseDeltaY ) throws TLcdOutOfBoundsException {

    // Nothing has been placed yet, so there is nothing to draw.
    if ( aCurrentNumberOfPoints == 0 ) {
      return;
    }

    // && binds tighter than ||. With bit 0x100 set in the mode, one known point is enough, and the
    // mouse position stands in for the second.
    if ( aCurrentNumberOfPoints == 1 && ( aMode & 0x100 ) == 256 ||
         aCurrentNumberOfPoints >= 2 ) {

      // the point list doesn't have to be an ILcdCircularArc, but could be any list of points
      // in the process being added or translated by the user with the mouse.
      // That's why we still have to draw a line.

      ILcdGXYPen pen = aContext.getGXYPen();
      ILcdModelXYWorldTransformation modelWorldTransformation = aContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation viewWorldTransformation = aContext.getGXYViewXYWorldTransformation();

      // 1st point
      TLcdXYPoint point1 = penPointToView(aPointList.getPoint(0), pen, modelWorldTransformation, viewWorldTransformation);
      // The point being edited gets its own delta; during a translation every point also moves by
      // the mouse delta, so both shifts can apply.
      if ( aIndexOfEditedPoint == 0 ) {
        point1.translate2D(aSpecificDeltaX, aSpecificDeltaY);
      }
      if ( aTranslating ) {
        point1.translate2D(aMouseDeltaX, aMouseDeltaY);
      }

      // 2nd point
      // while only one point is known, the mouse position is used instead.
      ILcd2DEditablePoint point2 = aCurrentNumberOfPoints == 1 ? new TLcdXYPoint(aContext.getX(), aContext.getY()) :
                                   penPointToView(aPointList.getPoint(1), pen, modelWorldTransformation, viewWorldTransformation);
      if ( aIndexOfEditedPoint == 1 ) {
        point2.translate2D(aSpecificDeltaX, aSpecificDeltaY);
      }
      if ( aTranslating ) {
        point2.translate2D(aMouseDeltaX, aMouseDeltaY);
      }
      aGraphics.drawLine((int) point1.getX(), (int) point1.getY(), (int) point2.getX(), (int) point2.getY());

      // 3rd point
      if ( aCurrentNumberOfPoints == 2 && ( aMode & 0x100 ) == 256 ||
           aCurrentNumberOfPoints >= 3 ) {

        // With two known points and bit 0x100 set, the mouse position acts as the direction point.
        ILcd2DEditablePoint point3 = aCurrentNumberOfPoints == 2 ? new TLcdXYPoint(aContext.getX(), aContext.getY()) :
                                     penPointToView(aPointList.getPoint(2), pen, modelWorldTransformation, viewWorldTransformation);
        if ( aIndexOfEditedPoint == 2 ) {
          point3.translate2D(aSpecificDeltaX, aSpecificDeltaY);
        }
        if ( aTranslating ) {
          point3.translate2D(aMouseDeltaX, aMouseDeltaY);
        }

        TLcdXYPoint intersectionPoint = new TLcdXYPoint();
        // Links the third point to the nearest point on segment 1-2, which shows the side the arc
        // will bulge to.
        TLcdCartesian.closestPointOnLineSegment(point1, point2, point3, intersectionPoint);
        aGraphics.drawLine((int) point3.getX(), (int) point3.getY(), (int) intersectionPoint.getX(), (int) intersectionPoint.getY());
      }
    }
  }

  /**
   * Return the bounds of specific graphic.
   *
   * @param aGraphics graphics that can be used to paint this domain object.
   * @param aMode the paint mode.
   * @param aContext the context in which the domain object will be painted
   * @param aEditableBounds the bounds that should be enlarged with a union the bounds of the
   *                        specific domain object in the specified context.
   * @throws TLcdNoBoundsException If the bounds are not defined.
   */
  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aEditableBounds ) throws TLcdNoBoundsException {
    // The super class fills in the point-list bounds first; the arc is then added to them.
    super.boundsSFCT(aGraphics, aMode, aContext, aEditableBounds);
    // in addition to the bounds computed by the super class, include the bounds of the arc.

    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(getObject());
    if ( pointList.getPointCount() >= 2 ) {
      try {
        // The arc is built from view-projected points, so its bounds are in view coordinates.
        TLcdXYCircularArcBy3Points arc = buildArc(pointList, aContext);
        aEditableBounds.setTo2DUnion(arc.getBounds());
      } catch ( TLcdOutOfBoundsException e ) {
        // ignore
      }
    }
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(getObject());
    if ( pointList.getPointCount() >= 2 ) {
      try {
        TLcdXYCircularArcBy3Points arc = buildArc(pointList, aContext);
        if ( isPointOnArc(arc, aContext) ) {
          return true;
        }

        // A result of 0 means the first segment, between points 0 and 1, is touched.
        if ( getTouchedSegment(aGraphics, aMode, aContext) == 0 ) {
          // line segment is touched
          return true;
        }

        // -1 means no point is touched.
        if ( getTouchedPoint(aContext) == -1 ) {
          // no point is touched
          return false;
        }

        // one of the points is touched
        return true;

      } catch ( TLcdOutOfBoundsException e ) {
        // assume not touched
        return false;
      }
    }
    return false;
  }

  protected TLcdXYPoint penPointToView( ILcdPoint aPoint, ILcdGXYPen aPen, ILcdModelXYWorldTransformation aModelWorldTransformation,
                                        ILcdGXYViewXYWorldTransformation aViewWorldTransformation ) throws TLcdOutOfBoundsException {
    // Moving the pen performs the model-to-world-to-view transformation and also leaves the pen at
    // this point.
    aPen.moveTo(aPoint, aModelWorldTransformation, aViewWorldTransformation);
    // the pen's position is read after the moveTo
    return new TLcdXYPoint(aPen.getX(), aPen.getY());
  }

  /**
   * @param aPointList The point list from which the arc is built.
   * @param aContext The view context in which the geometry is to be drawn.
   * @return the arc for the parameter point list. If no arc could be composed, <b>null</b> is returned.
   * @throws TLcdOutOfBoundsException A point could not be projected to the view
   */
  protected TLcdXYCircularArcBy3Points buildArc( ILcdPointList aPointList, ILcdGXYContext aContext ) throws TLcdOutOfBoundsException {
    ILcdGXYPen pen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation modelWorldTransformation = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewWorldTransformation = aContext.getGXYViewXYWorldTransformation();

    if ( aPointList.getPointCount() >= 2 ) {
      TLcdXYPoint point1 = penPointToView(aPointList.getPoint(0), pen, modelWorldTransformation, viewWorldTransformation);
      TLcdXYPoint point2 = penPointToView(aPointList.getPoint(1), pen, modelWorldTransformation, viewWorldTransformation);

      // Two points give an arc on the right side by default; a third point only chooses the side.
      if ( aPointList.getPointCount() == 2 ) {
        return createArcOnSide(point1, point2, true);
      } else if ( aPointList.getPointCount() == 3 ) {
        TLcdXYPoint point3 = penPointToView(aPointList.getPoint(2), pen, modelWorldTransformation, viewWorldTransformation);
        return createArcThroughPoints(point1, point2, point3);
      }
    }
    return null;
  }

  /**
   * Create an arc from point1 to point2, on the side of the straight line where aDirectionPoint lies.
   *
   * @param aPoint1         The arc start point.
   * @param aPoint2         The arc end point.
   * @param aDirectionPoint A point describing what direction the arc takes. (the arc may not actually pass through it.)
   * @return an arc from point1 to point2, on the side of aDirectionPoint.
   */
  protected TLcdXYCircularArcBy3Points createArcThroughPoints( ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aDirectionPoint ) {
    // make two vectors
    TLcdXYPoint p1_p2 = new TLcdXYPoint(aPoint2.getX() - aPoint1.getX(),
                                        aPoint2.getY() - aPoint1.getY());
    TLcdXYPoint p1_directionPoint = new TLcdXYPoint(aDirectionPoint.getX() - aPoint1.getX(),
                                                    aDirectionPoint.getY() - aPoint1.getY());

    // take the z component of the cross product of both these vectors
    double crossProductLength =
        p1_p2.getX() * p1_directionPoint.getY() -
        p1_directionPoint.getX() * p1_p2.getY();

    // The sign of the cross product tells which side the direction point is on. For example p1
    // (0,0), p2 (10,0) and direction (5,-5) give 10*(-5) - 5*0 = -50, which is below 0, so the
    // right side is used. That yields a bulge at (5,-2.5), on the same side as (5,-5).
    return createArcOnSide(aPoint1, aPoint2, crossProductLength < 0);
  }

  /**
   * Create an arc from point1 to point2, at the left or right side of the straight line between them.
   *
   * @param aPoint1 the arc start point.
   * @param aPoint2 The arc end point.
   * @param aRightFromP12 Whether the arc needs to be on the right or on the left of the straight line from point1 to point2.
   * @return an arc from point1 to point2, on the side of p12 indicated by rightFromP12.
   */
  protected TLcdXYCircularArcBy3Points createArcOnSide( ILcdPoint aPoint1, ILcdPoint aPoint2, boolean aRightFromP12 ) {

    // compute a normalized orientation vector from start point to endpoint
    TLcdXYPoint p1_p2 = new TLcdXYPoint(aPoint2.getX() - aPoint1.getX(), aPoint2.getY() - aPoint1.getY());
    TLcdXYPoint dirVector = normalizeVector(p1_p2);

    // create a perpendicular vector pointing from the midpoint of the line to
    // the middle point of the arc
    TLcdXYPoint orthoVector;
    if ( aRightFromP12 ) {
      // Rotating (x,y) to (y,-x) turns (1,0) into (0,-1).
      orthoVector = new TLcdXYPoint(dirVector.getY(), -dirVector.getX()); // right from the vector
    } else {
      orthoVector = new TLcdXYPoint(-dirVector.getY(), dirVector.getX()); // left from the vector
    }

    // calculate middle point between both points
    TLcdXYPoint middlePoint = new TLcdXYPoint((aPoint1.getX() + aPoint2.getX()) / 2,
                                              (aPoint1.getY() + aPoint2.getY()) / 2);

    // calculate a third point on the arc by using the orthoVector:
    // the height of the arc is a quarter of the length of the line.
    double quarterDistance = TLcdCartesian.distance2D(aPoint1, aPoint2) / 4;

    // create the third point
    TLcdXYPoint point3 = new TLcdXYPoint(middlePoint.getX() + orthoVector.getX() * quarterDistance,
                                         middlePoint.getY() + orthoVector.getY() * quarterDistance);

    // The computed bulge point is the arc's middle point; the arc runs from aPoint1 to aPoint2
    // through it.
    return new TLcdXYCircularArcBy3Points(aPoint1, point3, aPoint2);
  }

  private boolean isPointOnArc( ILcdCircularArcBy3Points aArc, ILcdGXYContext aContext ) throws TLcdOutOfBoundsException {
    // test whether the distance to the center is on the radius of the arc
    ILcdPoint centerPoint = aArc.getCenter();
    double distanceFromCenter = TLcdCartesian.distance2D(centerPoint.getX(), centerPoint.getY(),
                                                         aContext.getX(), aContext.getY());
    double radius = aArc.getRadius();
    // The point counts as touching if it lies within 3 view units of the radius, on either side.
    if ( distanceFromCenter < radius - 3 || distanceFromCenter > radius + 3 ) {
      return false;
    }
    // test whether the angle is within the arc
    double angle = Math.toDegrees(TLinSymbologyPainterUtility.calculatePolarAngle(centerPoint.getX(), centerPoint.getY(),
                                                                                  aContext.getX(), aContext.getY()));
    return
        TLcdCartesian.containsAngle(aArc.getStartAngle(), aArc.getArcAngle(), angle);
  }

  // "normalize" translates any vector (non zero) to a "unit vector" in the same direction: a vector with length 1.
  private TLcdXYPoint normalizeVector( TLcdXYPoint aVector ) {
    // Identical points give a length of 0, so the components become NaN.
    double length = Math.sqrt(aVector.getX() * aVector.getX() + aVector.getY() * aVector.getY());
    return new TLcdXYPoint(aVector.getX() / length,
                           aVector.getY() / length);
  }
}
