/*
 * Draws and appends straight-segment geometry for a GXY pen. Model points go through the
 * model-to-world transformation and, for view output, the world-to-view transformation, and are
 * joined by straight lines. The draw methods paint directly on a Graphics2D. The append methods
 * build an ILcdAWTPath in view coordinates or an ILcdGeneralPath in world coordinates. All of them
 * share inherited pen state: fValidMove plus the last model, world and view points, which are read
 * back after each moveTo, so every call continues from where the previous one ended.
 */
package com.luciad.view.gxy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.gxy.EllipticalArcPath;
import com.luciad.internal.view.gxy.TLinGXYPenUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Pen that connects points with straight lines between their view (or world) positions.
 * <p/>
 * Arcs are appended as Cartesian arcs, unless the model reference is geodetic or geoid based,
 * in which case they are approximated as geodetic arcs on the model's ellipsoid.
 *
 * @see ILcdGXYPen
 */
public class TLcdGXYPen extends ALcdGXYPen implements ILcdGXYPen, Serializable {

  /**
   * Draws one segment from the pen's last view position to aPoint. The Graphics argument must
   * really be a Graphics2D, because it is cast without a check.
   */
  @Override
  public void drawLineTo(ILcdPoint aPoint,
                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                         ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                         Graphics aGraphics)
          throws TLcdOutOfBoundsException {

    // fValidMove tells whether fLastViewPoint holds a usable start. Without one there is no
    // segment to draw, so the else branch only marks the new position.
    if (fValidMove) {
      //remember last point
      double from_x = fLastViewPoint.getX();
      // The start is copied into locals first, because the following moveTo replaces
      // fLastViewPoint with the end position and the old value would be lost.
      double from_y = fLastViewPoint.getY();
      try {
        // The line's end is read from fLastViewPoint after this call, so the segment relies on
        // moveTo storing the transformed position there. If the end cannot be transformed, only a
        // 1x1 pixel is filled at the start.
        moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        ((Graphics2D) aGraphics).draw(new Line2D.Double(from_x, from_y,
                                                        fLastViewPoint.getX(),
                                                        fLastViewPoint.getY()));

      } catch (TLcdOutOfBoundsException e) {
        ((Graphics2D) aGraphics).fill(new Rectangle2D.Double(from_x, from_y, 1, 1));
      }
    } else {
      // With no valid start, a reachable point is shown as a single 1x1 pixel. An unreachable
      // point draws nothing.
      try {
        moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        ((Graphics2D) aGraphics).fill(new Rectangle2D.Double(fLastViewPoint.getX(), fLastViewPoint.getY(), 1, 1));

      } catch (TLcdOutOfBoundsException e) {
        // nothing to draw
      }
    }
  }

  /**
   * Draws a segment that shifts only the model x coordinate by aDeltaX; for example, a last model
   * point (5, 8) with aDeltaX 2 ends at (7, 8). Without a valid previous move, nothing is drawn
   * and the pen state is left unchanged.
   */
  @Override
  public void drawHorizontalLineTo(double aDeltaX,
                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                   ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                   Graphics aGraphics)
          throws TLcdOutOfBoundsException {

    if (fValidMove) {
      //remember last point
      double from_x = fLastViewPoint.getX();
      double from_y = fLastViewPoint.getY();
      // The end point is built as a separate TLcdXYZPoint rather than by translating
      // fLastModelPoint, which moveTo then works on as the pen's current position.
      TLcdXYZPoint tmpPoint = new TLcdXYZPoint(fLastModelPoint);
      // translate2D changes x and y only, so any z value of the last point is kept for the end
      // point.
      tmpPoint.translate2D(aDeltaX, 0);

      try {
        moveTo(tmpPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        ((Graphics2D) aGraphics).draw(new Line2D.Double(from_x, from_y,
                                                        fLastViewPoint.getX(),
                                                        fLastViewPoint.getY()));

      } catch (TLcdOutOfBoundsException e) {
        ((Graphics2D) aGraphics).fill(new Rectangle2D.Double(from_x, from_y, 1, 1));
      }
    }
  }

  /**
   * Same as the horizontal case, but only the model y coordinate moves by aDeltaY, and a failed
   * end point likewise draws a single pixel at the start.
   */
  @Override
  public void drawVerticalLineTo(double aDeltaY,
                                 ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                 ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                 Graphics aGraphics)
          throws TLcdOutOfBoundsException {

    if (fValidMove) {
      //remember last point
      double from_x = fLastViewPoint.getX();
      double from_y = fLastViewPoint.getY();
      // A separate point is used for the end, for the same reason as in drawHorizontalLineTo.
      TLcdXYZPoint tmpPoint = new TLcdXYZPoint(fLastModelPoint);
      tmpPoint.translate2D(0, aDeltaY);

      try {
        moveTo(tmpPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        ((Graphics2D) aGraphics).draw(new Line2D.Double(from_x, from_y,
                                                        fLastViewPoint.getX(),
                                                        fLastViewPoint.getY()));
      } catch (TLcdOutOfBoundsException e) {
        ((Graphics2D) aGraphics).fill(new Rectangle2D.Double(from_x, from_y, 1, 1));
      }
    }
  }

  /**
   * Appends a straight view-space segment to aPoint. The shared work, including the choice of
   * start point, is done by appendAWTSegment.
   */
  @Override
  public void appendLineTo(ILcdPoint aPoint,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                           ILcdAWTPath aAWTPathSFCT) {
    appendAWTSegment(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
  }

  @Override
  public void appendHorizontalLineTo(double aDeltaX,
                                     ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                     ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                     ILcdAWTPath aAWTPathSFCT) {
    // Without a valid last point there is no model position to offset from, so nothing is
    // appended.
    if (fValidMove) {
      // The end is the last model point shifted by aDeltaX along x, built on a fresh point.
      ILcd3DEditablePoint endModelPoint = new TLcdXYZPoint(fLastModelPoint);
      endModelPoint.translate2D(aDeltaX, 0.0);
      appendAWTSegment(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    }
  }

  @Override
  public void appendVerticalLineTo(double aDeltaY,
                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                   ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                   ILcdAWTPath aAWTPathSFCT) {
    if (fValidMove) {
      ILcd3DEditablePoint endModelPoint = new TLcdXYZPoint(fLastModelPoint);
      endModelPoint.translate2D(0.0, aDeltaY);
      appendAWTSegment(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    }
  }

  /**
   * Appends a linear segment to the given AWT path.
   *
   * @param aPoint                       the model point of the segment's end point.
   * @param aModelXYWorldTransformation  the model-XYWorld transformation.
   * @param aGXYViewXYWorldTransformation the world-view transformation.
   * @param aAWTPathSFCT                 the receiving AWT path.
   */
  private void appendAWTSegment(ILcdPoint aPoint,
                                ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                ILcdAWTPath aAWTPathSFCT) {

    // When the pen already has a valid position but TLinGXYPenUtil reports that the path needs a
    // first point, that position is added before the end point. This makes the segment start at
    // the pen rather than at the end point alone.
    if (fValidMove && TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT)) {
      aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());
    }

    // A successful move appends the end point in view coordinates, taken from fLastViewPoint after
    // moveTo.
    try {
      moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());
    } catch (TLcdOutOfBoundsException ex) {
      // An end point that cannot be transformed breaks the line, so the path does not join across
      // the gap.
      aAWTPathSFCT.breakLine();
    }
  }

  /**
   * Appends every point of the list as a view-space vertex in index order. An empty list appends
   * nothing and leaves the pen state as it was.
   */
  @Override
  public void appendPointList(ILcdPointList aPointList,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                              ILcdAWTPath aAWTPathSFCT) {
    for (int index = 0; index < aPointList.getPointCount(); index++) {

      try {
        // For ILcdPointList2 lists, each point is written straight into fLastModelPoint and
        // transformed in place, instead of fetching it with getPoint and moving to it. Both
        // branches leave the result in fLastViewPoint.
        if (aPointList instanceof ILcdPointList2) {
          ((ILcdPointList2) aPointList).getPointSFCT(index, fLastModelPoint);
          transformLastPoint(aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        } else {
          moveTo(aPointList.getPoint(index), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        }
        aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());

      } catch (TLcdOutOfBoundsException ex) {
        // Each point that fails to transform breaks the line. The points before and after it still
        // go into the path, as separate pieces.
        aAWTPathSFCT.breakLine();
      }
    }
  }

  /**
   * Appends an elliptical arc with semi-axes aA and aB around aCenter to the view path. Geodetic
   * and geoid model references get an arc that follows the model's ellipsoid; every other
   * reference gets a plain Cartesian arc.
   */
  @Override
  public void appendArc(ILcdPoint aCenter,
                        double aA,
                        double aB,
                        double aRotAngle,
                        double aStartAngle,
                        double aArcAngle,
                        ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                        ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                        ILcdAWTPath aAWTPathSFCT)
          throws TLcdOutOfBoundsException {

    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    // Only these two reference kinds take the ellipsoidal route. The cast below treats both as
    // ILcdGeoReference so that the datum's ellipsoid can be read.
    if ((modelRef instanceof ILcdGeodeticReference) || (modelRef instanceof ILcdGeoidReference)) {

      ILcdGeoReference modelGeoRef = (ILcdGeoReference) modelRef;
      ILcdEllipsoid modelEllipsoid = modelGeoRef.getGeodeticDatum().getEllipsoid();

      // The start angle is converted by subtracting it from 90, so a start of 0 becomes 90 and a
      // start of 90 becomes 0. The arc angle is passed through unchanged, and the arc uses the
      // GEODETIC line type.
      EllipticalArcPath arc = new EllipticalArcPath(
              aCenter, aA, aB, aRotAngle,
              90 - aStartAngle, // start angle in the arc's angle convention
              aArcAngle,
              modelEllipsoid, TLcdLineType.GEODETIC);

      appendParameterizedPath(arc, true, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);

    } else {
      // draw an arc in Cartesian mode:
      appendCartesianArc(aCenter, aA, aB,
                         aRotAngle, aStartAngle, aArcAngle,
                         aModelXYWorldTransformation,
                         aGXYViewXYWorldTransformation,
                         aAWTPathSFCT);
    }
  }

  /**
   * Appends a world-space segment to a general path. No view transformation is involved, so
   * positions come from fLastWorldPoint.
   */
  @Override
  public void appendLineTo(ILcdPoint aPoint,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGeneralPath aGeneralPathSFCT) {
    appendGeneralSegment(aPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
  }

  @Override
  public void appendHorizontalLineTo(double aDeltaX,
                                     ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                     ILcdGeneralPath aGeneralPathSFCT) {
    // As in the AWT version, there is no offset to apply without a valid last point, so the call
    // does nothing.
    if (fValidMove) {
      ILcd3DEditablePoint endModelPoint = new TLcdXYZPoint(fLastModelPoint);
      endModelPoint.translate2D(aDeltaX, 0.0);
      appendGeneralSegment(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
    }
  }

  @Override
  public void appendVerticalLineTo(double aDeltaY,
                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                   ILcdGeneralPath aGeneralPathSFCT) {
    if (fValidMove) {
      ILcd3DEditablePoint endModelPoint = new TLcdXYZPoint(fLastModelPoint);
      endModelPoint.translate2D(0.0, aDeltaY);
      appendGeneralSegment(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
    }
  }

  /**
   * Appends a linear segment to the given general path.
   *
   * @param aPoint                      the model point of the segment's end point.
   * @param aModelXYWorldTransformation the model-XYWorld transformation.
   * @param aGeneralPathSFCT            the receiving general path.
   */
  private void appendGeneralSegment(ILcdPoint aPoint,
                                    ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                    ILcdGeneralPath aGeneralPathSFCT) {

    // This mirrors appendAWTSegment in world coordinates: the pen's last world position is added
    // first when the path still needs its first point.
    if (fValidMove && TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT)) {
      aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
    }

    try {
      // This moveTo overload takes no view transformation, so only the world position is used for
      // the line end.
      moveTo(aPoint, aModelXYWorldTransformation);
      aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
    } catch (TLcdOutOfBoundsException ex) {
      aGeneralPathSFCT.breakLine();
    }
  }

  /**
   * This is the world-space counterpart of the AWT appendPointList. Each point becomes a world
   * vertex, and points that fail to transform break the line.
   */
  @Override
  public void appendPointList(ILcdPointList aPointList,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGeneralPath aGeneralPathSFCT) {
    for (int index = 0; index < aPointList.getPointCount(); index++) {

      try {
        if (aPointList instanceof ILcdPointList2) {
          ((ILcdPointList2) aPointList).getPointSFCT(index, fLastModelPoint);
          transformLastWorldPoint(aModelXYWorldTransformation);
        } else {
          moveTo(aPointList.getPoint(index), aModelXYWorldTransformation);
        }
        aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());

      } catch (TLcdOutOfBoundsException ex) {
        aGeneralPathSFCT.breakLine();
      }
    }
  }

  /**
   * This is the world-space arc. It chooses between the ellipsoidal and Cartesian approaches by
   * model reference type, as the AWT version does.
   */
  @Override
  public void appendArc(ILcdPoint aCenter,
                        double aA,
                        double aB,
                        double aRotAngle,
                        double aStartAngle,
                        double aArcAngle,
                        ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                        ILcdGeneralPath aGeneralPathSFCT)
          throws TLcdOutOfBoundsException {

    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    if ((modelRef instanceof ILcdGeodeticReference) || (modelRef instanceof ILcdGeoidReference)) {

      ILcdGeoReference modelGeoRef = (ILcdGeoReference) modelRef;
      ILcdEllipsoid modelEllipsoid = modelGeoRef.getGeodeticDatum().getEllipsoid();

      // The arc's parameters are converted the same way as in the AWT variant, including the start
      // angle of 90 minus aStartAngle.
      EllipticalArcPath arc = new EllipticalArcPath(
              aCenter, aA, aB, aRotAngle,
              90 - aStartAngle, // start angle in the arc's angle convention
              aArcAngle,
              modelEllipsoid, TLcdLineType.GEODETIC
      );

      appendParameterizedPath(arc, true, aModelXYWorldTransformation, aGeneralPathSFCT);

    } else {
      // draw an arc in Cartesian mode:
      appendCartesianArc(aCenter, aA, aB,
                         aRotAngle, aStartAngle, aArcAngle,
                         aModelXYWorldTransformation,
                         aGeneralPathSFCT);
    }
  }

  /**
   * The distance is always computed with the Cartesian helper, whatever the model reference is.
   */
  @Override
  public double modelDistance(double aX1, double aY1, double aX2, double aY2,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation)
          throws TLcdOutOfBoundsException {
    return cartesianModelDistance(aX1, aY1, aX2, aY2, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
  }

  /**
   * Computes the view-space bounds of the two end points, grown by the hot point size on every
   * side.
   */
  @Override
  public void lineBoundsSFCT(ILcdPoint aPoint1,
                             ILcdPoint aPoint2,
                             ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                             ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                             ILcd2DEditableBounds aBoundsSFCT)
          throws TLcdNoBoundsException {

    TLcdXYPoint tmpWorldPoint = new TLcdXYPoint();
    TLcdXYPoint tmpViewPoint = new TLcdXYPoint();
    // The min and max values start as sentinels, so the first transformed point sets all four of
    // them.
    double min_x = Double.MAX_VALUE;
    double min_y = Double.MAX_VALUE;
    double max_x = -Double.MAX_VALUE;
    double max_y = -Double.MAX_VALUE;

    // A point that cannot be transformed is skipped, so the bounds can come from a single end
    // point.
    try {
      aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint1, tmpWorldPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewXYPointSFCT(tmpWorldPoint, tmpViewPoint);
      min_x = Math.min(min_x, tmpViewPoint.getX());
      min_y = Math.min(min_y, tmpViewPoint.getY());
      max_x = Math.max(max_x, tmpViewPoint.getX());
      max_y = Math.max(max_y, tmpViewPoint.getY());
    } catch (TLcdOutOfBoundsException e) {
      // Ignored.
    }

    try {
      aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint2, tmpWorldPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewXYPointSFCT(tmpWorldPoint, tmpViewPoint);
      min_x = Math.min(min_x, tmpViewPoint.getX());
      min_y = Math.min(min_y, tmpViewPoint.getY());
      max_x = Math.max(max_x, tmpViewPoint.getX());
      max_y = Math.max(max_y, tmpViewPoint.getY());
    } catch (TLcdOutOfBoundsException e) {
      // Ignored.
    }

    // min_x stays at its sentinel only if neither point transformed, because any success lowers
    // it. In that case a shared no-bounds exception is thrown.
    if (min_x == Double.MAX_VALUE) {
      // At this point, we have no point for which a valid bounds
      // can be computed.
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Example: view points (10, 20) and (30, 5) with a hot point size of 3 give an origin of (7,
    // 2), a width of 26 and a height of 21.
    int d = getHotPointSize();
    aBoundsSFCT.move2D(min_x - d, min_y - d);
    aBoundsSFCT.setWidth(max_x - min_x + 2 * d);
    aBoundsSFCT.setHeight(max_y - min_y + 2 * d);
  }

  /**
   * Computes the view-space bounds of all transformable points in the list, padded by the hot
   * point size like lineBoundsSFCT.
   */
  @Override
  public void polylineBoundsSFCT(ILcdPointList aPointList,
                                 ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                 ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                 ILcd2DEditableBounds aBoundsSFCT)
          throws TLcdNoBoundsException {
    // An empty list has no bounds, so the else branch throws the shared no-bounds exception.
    if (aPointList.getPointCount() > 0) {
      TLcdXYPoint tmpWorldPoint = new TLcdXYPoint();
      TLcdXYPoint tmpViewPoint = new TLcdXYPoint();
      double min_x = Double.MAX_VALUE;
      double min_y = Double.MAX_VALUE;
      double max_x = -Double.MAX_VALUE;
      double max_y = -Double.MAX_VALUE;

      for (int index = 0; index < aPointList.getPointCount(); index++) {
        try {
          aModelXYWorldTransformation.modelPoint2worldSFCT(aPointList.getPoint(index), tmpWorldPoint);
          aGXYViewXYWorldTransformation.worldPoint2viewXYPointSFCT(tmpWorldPoint, tmpViewPoint);
          min_x = Math.min(min_x, tmpViewPoint.getX());
          min_y = Math.min(min_y, tmpViewPoint.getY());
          max_x = Math.max(max_x, tmpViewPoint.getX());
          max_y = Math.max(max_y, tmpViewPoint.getY());
        } catch (TLcdOutOfBoundsException e) {
          // Ignored.
        }
      }

      // Non-empty lists in which every point fails to transform also end here without bounds.
      if (min_x == Double.MAX_VALUE) {
        // no point could be transformed, so no valid bounds exist
        throw TLcdNoBoundsException.getSharedInstance();
      }

      int d = getHotPointSize();
      aBoundsSFCT.move2D(min_x - d, min_y - d);
      aBoundsSFCT.setWidth(max_x - min_x + 2 * d);
      aBoundsSFCT.setHeight(max_y - min_y + 2 * d);
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * Hit testing always uses the Cartesian helper, with view-space sensitivity and the hot point
   * option passed on unchanged.
   */
  @Override
  public boolean isLineTouched(ILcdPoint aPoint1,
                               ILcdPoint aPoint2,
                               double aXView,
                               double aYView,
                               boolean aIncludeHotPoint,
                               int aSensitivity,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {

    return isCartesianLineTouched(aPoint1, aPoint2, aXView, aYView, aIncludeHotPoint, aSensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
  }

  /**
   * Two pens are equal when the other object is a TLcdGXYPen or a subclass and eight display and
   * tolerance settings match. The pen's current position is not compared.
   */
  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof TLcdGXYPen) {
      TLcdGXYPen pen = (TLcdGXYPen) aObject;
      // The hot point color is compared with ==, as are the other seven settings.
      return this.getHotPointColor() == pen.getHotPointColor() &&
             this.getHotPointShape() == pen.getHotPointShape() &&
             this.getHotPointSize() == pen.getHotPointSize() &&
             this.getViewDistanceThreshold() == pen.getViewDistanceThreshold() &&
             this.getWorldDistanceThreshold() == pen.getWorldDistanceThreshold() &&
             this.getAngleThreshold() == pen.getAngleThreshold() &&
             this.getMinRecursionDepth() == pen.getMinRecursionDepth() &&
             this.getMaxRecursionDepth() == pen.getMaxRecursionDepth();
    } else {
      return false;
    }
  }

  /**
   * Returns the inherited clone result, declared here with an Object return type.
   */
  @Override
  @SuppressWarnings("MethodDoesntCallSuperMethod")
  public Object clone() {
    return super.clone();
  }
}
