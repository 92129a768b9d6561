/*
 * Turns model points into line drawing, either as strokes drawn straight onto an AWT Graphics in
 * view pixels or as segments appended to a path, in view pixels (ILcdAWTPath) or in world
 * coordinates (ILcdGeneralPath). Every drawing and appending method shares the pen's inherited
 * cursor state: fValidMove, fLastModelPoint, fLastWorldPoint and fLastAWTPoint. moveTo refreshes
 * this state and the next call reads it as its start point, so calls must come in drawing order on
 * one pen. A point that cannot be transformed becomes a single pixel when drawing and a line break
 * when appending. Arcs in geodetic or geoid models follow the model ellipsoid, while distances,
 * hit tests and the remaining arcs use Cartesian helpers, and bounds are built from transformed
 * pixel positions padded by the hot point size.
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
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;

/**
 * Provides a default implementation of {@link ILcdGXYPen}.
 */
public class TLcdGXYPen extends ALcdGXYPen implements ILcdGXYPen, Serializable {

  /**
   * Adds no state of its own; every setting comes from the superclass constructor.
   */
  public TLcdGXYPen() {
  }

  /**
   * Copy constructor that leaves all copying to the superclass, since this class declares no
   * fields.
   */
  public TLcdGXYPen(TLcdGXYPen aGXYPen) {
    super(aGXYPen);
  }

  // Implementations for ILcdGXYPen

  @Override
  public void drawLineTo(ILcdPoint aPoint,
                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                         ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                         Graphics aGraphics) throws TLcdOutOfBoundsException {
    // The start pixel must be read before moveTo, because moveTo is followed by reading
    // fLastAWTPoint as the end point. With no valid previous move there is no start, so only the
    // end is plotted as a 1x1 pixel. If the end cannot be transformed, the start pixel is plotted
    // instead, so the stroke still leaves a mark.
    if (fValidMove) {
      // draw line
      int from_x = fLastAWTPoint.x;
      int from_y = fLastAWTPoint.y;

      try {
        moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        // Draw the line
        aGraphics.drawLine(from_x, from_y, fLastAWTPoint.x, fLastAWTPoint.y);
      } catch (TLcdOutOfBoundsException e) {
        // Draw a single point
        aGraphics.fillRect(from_x, from_y, 1, 1);
      }
    } else {
      // draw point
      try {
        moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        // Draw a single point
        aGraphics.fillRect(fLastAWTPoint.x, fLastAWTPoint.y, 1, 1);
      } catch (TLcdOutOfBoundsException e) {
        // Nothing possible here
      }
    }
  }

  /**
   * Draws from the current model position to that position shifted by aDeltaX along the model x
   * axis only. For example, last point (5, 2) with aDeltaX 3 ends at (8, 2). Unlike drawLineTo,
   * nothing at all happens when there is no valid previous move.
   */
  @Override
  public void drawHorizontalLineTo(double aDeltaX,
                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                   ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                   Graphics aGraphics) throws TLcdOutOfBoundsException {
    if (fValidMove) {
      // draw line
      int from_x = fLastAWTPoint.x;
      int from_y = fLastAWTPoint.y;

      // Compute the point to which we will draw
      TLcdXYZPoint tmpPoint = new TLcdXYZPoint(fLastModelPoint);
      // The shift is applied to a copy, so the pen's own model point changes only through moveTo.
      tmpPoint.translate2D(aDeltaX, 0);

      try {
        moveTo(tmpPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        // Draw the line
        aGraphics.drawLine(from_x, from_y, fLastAWTPoint.x, fLastAWTPoint.y);
      } catch (TLcdOutOfBoundsException e) {
        // Draw a single point
        aGraphics.fillRect(from_x, from_y, 1, 1);
      }
    }
  }

  /**
   * Same as drawHorizontalLineTo but shifted along the model y axis: last point (5, 2) with
   * aDeltaY -1 ends at (5, 1); no valid previous move means nothing is drawn.
   */
  @Override
  public void drawVerticalLineTo(double aDeltaY,
                                 ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                 ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                 Graphics aGraphics) throws TLcdOutOfBoundsException {
    if (fValidMove) {
      // draw line
      int from_x = fLastAWTPoint.x;
      int from_y = fLastAWTPoint.y;

      // Compute the point to which we will draw
      TLcdXYZPoint tmpPoint = new TLcdXYZPoint(fLastModelPoint);
      tmpPoint.translate2D(0, aDeltaY);

      try {
        moveTo(tmpPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        // Draw the line
        aGraphics.drawLine(from_x, from_y, fLastAWTPoint.x, fLastAWTPoint.y);
      } catch (TLcdOutOfBoundsException e) {
        // Draw a single point
        aGraphics.fillRect(from_x, from_y, 1, 1);
      }
    }
  }

  /**
   * The end point is already in view pixels, so the line is drawn first, from the old pixel
   * position, and the pen is moved afterwards with the view-coordinate moveTo overload. A failing
   * reverse transformation is swallowed, so the stroke stays visible and no exception reaches the
   * caller.
   */
  @Override
  public void drawLineTo(int aX, int aY,
                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                         ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                         Graphics aGraphics) throws TLcdOutOfBoundsException {
    // Draw the line or point
    if (fValidMove) {
      aGraphics.drawLine(fLastAWTPoint.x, fLastAWTPoint.y, aX, aY);
    } else {
      aGraphics.fillRect(aX, aY, 1, 1);
    }
    try {
      moveTo(aX, aY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e) {
      // Nothing possible here
    }
  }

  /**
   * Unpacks the AWT point and delegates, so both pixel overloads follow one drawing rule.
   */
  @Override
  public void drawLineTo(Point aPoint,
                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                         ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                         Graphics aGraphics) throws TLcdOutOfBoundsException {
    drawLineTo(aPoint.x, aPoint.y,
               aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aGraphics);
  }

  // Implementations for ILcdGXYPen AWT path

  @Override
  public void appendLineTo(ILcdPoint aPoint,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                           ILcdAWTPath aAWTPathSFCT) {
    // Delegates to lineToAWTPath, which also handles supplying the start point.
    lineToAWTPath(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
  }

  /**
   * Path counterpart of drawHorizontalLineTo: the end is the last model point shifted by aDeltaX,
   * and nothing is appended without a valid previous move.
   */
  @Override
  public void appendHorizontalLineTo(double aDeltaX,
                                     ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                     ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                     ILcdAWTPath aAWTPathSFCT) {
    if (fValidMove) {
      // Compute the point to which we will draw
      ILcd3DEditablePoint endModelPoint = new TLcdXYZPoint(fLastModelPoint);
      endModelPoint.translate2D(aDeltaX, 0);
      lineToAWTPath(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    }
  }

  /**
   * Path counterpart of drawVerticalLineTo, shifting by aDeltaY; nothing is appended without a
   * valid previous move.
   */
  @Override
  public void appendVerticalLineTo(double aDeltaY,
                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                   ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                   ILcdAWTPath aAWTPathSFCT) {
    if (fValidMove) {
      // Compute the point to which we will draw
      ILcd3DEditablePoint endModelPoint = new TLcdXYZPoint(fLastModelPoint);
      endModelPoint.translate2D(0, aDeltaY);
      lineToAWTPath(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    }
  }

  /**
   * Appends one segment in view pixels. When the pen has a valid position and the path reports
   * that it still needs a first point, that previous position is appended first, so the segment
   * has a start as well as an end. An end point that cannot be transformed calls breakLine instead
   * of lineTo.
   */
  private void lineToAWTPath(ILcdPoint aPoint,
                             ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                             ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                             ILcdAWTPath aAWTPathSFCT) {

    if (fValidMove && TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT)) {
      aAWTPathSFCT.lineTo(fLastAWTPoint.x, fLastAWTPoint.y);
    }

    try {
      moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      aAWTPathSFCT.lineTo(fLastAWTPoint.x, fLastAWTPoint.y);
    } catch (TLcdOutOfBoundsException ex) {
      aAWTPathSFCT.breakLine();
    }
  }

  /**
   * Appends every list point as a vertex, in list order, with no separate first-point step. Each
   * point that cannot be transformed inserts a break instead: for a list A, B, C with B out of
   * bounds, the calls are lineTo A, breakLine, lineTo C.
   */
  @Override
  public void appendPointList(ILcdPointList aPointList,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                              ILcdAWTPath aAWTPathSFCT) {
    // Append a line to for every point in the list
    for (int index = 0; index < aPointList.getPointCount(); index++) {
      try {
        // For ILcdPointList2 the point is copied straight into fLastModelPoint and only the
        // conversion step runs, avoiding getPoint. The plain-list branch goes through moveTo
        // instead. In both branches fLastAWTPoint is read afterwards as the new vertex.
        if (aPointList instanceof ILcdPointList2) {
          ((ILcdPointList2)aPointList).getPointSFCT(index, fLastModelPoint);
          computeLastPoint(aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        } else {
          moveTo(aPointList.getPoint(index), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        }
        aAWTPathSFCT.lineTo(fLastAWTPoint.x, fLastAWTPoint.y);
      } catch (TLcdOutOfBoundsException ex) {
        aAWTPathSFCT.breakLine();
      }
    }
  }

  /**
   * Chooses the arc math from the transformation's model reference. Geodetic and geoid models get
   * an EllipticalArcPath on the model ellipsoid with GEODETIC lines. Any other reference,
   * including null since instanceof fails on null, gets the Cartesian arc.
   */
  @Override
  public void appendArc(ILcdPoint aCenter, double aA, double aB,
                        double aRotAngle, double aStartAngle, double aArcAngle,
                        ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                        ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                        ILcdAWTPath aAWTPathSFCT) throws TLcdOutOfBoundsException {
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    if (!(modelRef instanceof ILcdGeodeticReference) && !(modelRef instanceof ILcdGeoidReference)) {
      appendCartesianArc(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    } else {
      // Only reached for a geodetic or geoid reference, which the cast to ILcdGeoReference relies
      // on.
      ILcdGeoReference modelGeoRef = (ILcdGeoReference)modelRef;
      ILcdEllipsoid modelEllipsoid = modelGeoRef.getGeodeticDatum().getEllipsoid();
      // Only the start angle is converted: aStartAngle 0 becomes 90 and 30 becomes 60, while
      // aArcAngle is passed on unchanged.
      EllipticalArcPath arc = new EllipticalArcPath(
          aCenter, aA, aB, aRotAngle,
          // Angles in lon/lat are measured from the top, like a clock
          90.0 - aStartAngle,
          aArcAngle,
          modelEllipsoid,
          TLcdLineType.GEODETIC
      );
      appendParameterizedPath(arc, true, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    }
  }

  // Implementations for ILcdGXYPen general path

  @Override
  public void appendLineTo(ILcdPoint aPoint,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGeneralPath aGeneralPathSFCT) {
    // World-coordinate variant: no view transformation is involved, so the path receives world x
    // and y rather than pixels.
    lineToGeneralPath(aPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
  }

  @Override
  public void appendHorizontalLineTo(double aDeltaX,
                                     ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                     ILcdGeneralPath aGeneralPathSFCT) {
    // The end point is a TLcdLonLatHeightPoint copy of the last model point shifted by aDeltaX;
    // nothing is appended without a valid previous move.
    if (fValidMove) {
      // draw line
      ILcd3DEditablePoint endModelPoint = new TLcdLonLatHeightPoint(fLastModelPoint);
      endModelPoint.translate2D(aDeltaX, 0);
      lineToGeneralPath(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
    }
  }

  @Override
  public void appendVerticalLineTo(double aDeltaY,
                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                   ILcdGeneralPath aGeneralPathSFCT) {
    // Same as the horizontal case but shifted by aDeltaY along the second axis.
    if (fValidMove) {
      // draw line
      ILcd3DEditablePoint endModelPoint = new TLcdLonLatHeightPoint(fLastModelPoint);
      endModelPoint.translate2D(0, aDeltaY);
      lineToGeneralPath(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
    }
  }

  /**
   * Same order of steps as lineToAWTPath, but it reads fLastWorldPoint and uses the moveTo
   * overload without a view transformation, so coordinates stay in world space.
   */
  private void lineToGeneralPath(ILcdPoint aPoint,
                                 ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                 ILcdGeneralPath aGeneralPathSFCT) {
    if (fValidMove && TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT)) {
      aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
    }
    try {
      moveTo(aPoint, aModelXYWorldTransformation);
      aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
    } catch (TLcdOutOfBoundsException ex) {
      aGeneralPathSFCT.breakLine();
    }
  }

  /**
   * World-space counterpart of the AWT appendPointList, with the same breakLine for each point
   * that fails to transform and the same ILcdPointList2 shortcut that writes into fLastModelPoint.
   */
  @Override
  public void appendPointList(ILcdPointList aPointList,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGeneralPath aGeneralPathSFCT) {
    // Append a line to for every point in the list
    for (int index = 0; index < aPointList.getPointCount(); index++) {
      try {
        if (aPointList instanceof ILcdPointList2) {
          ((ILcdPointList2)aPointList).getPointSFCT(index, fLastModelPoint);
          computeLastWorldPoint(aModelXYWorldTransformation);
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
   * Same reference-based dispatch as the AWT appendArc; the geodetic branch differs only in
   * appending to a world-space general path.
   */
  @Override
  public void appendArc(ILcdPoint aCenter, double aA, double aB,
                        double aRotAngle, double aStartAngle, double aArcAngle,
                        ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                        ILcdGeneralPath aGeneralPathSFCT) throws TLcdOutOfBoundsException {
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    if (!(modelRef instanceof ILcdGeodeticReference) && !(modelRef instanceof ILcdGeoidReference)) {
      appendCartesianArc(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aModelXYWorldTransformation, aGeneralPathSFCT);
    } else {
      ILcdGeoReference geoRef = (ILcdGeoReference) modelRef;
      ILcdEllipsoid modelEllipsoid = geoRef.getGeodeticDatum().getEllipsoid();
      EllipticalArcPath arc = new EllipticalArcPath(
          aCenter, aA, aB, aRotAngle,
          // Angles in lon/lat are measured from the top, like a clock
          90.0 - aStartAngle,
          aArcAngle,
          modelEllipsoid,
          TLcdLineType.GEODETIC
      );
      appendParameterizedPath(arc, true, aModelXYWorldTransformation, aGeneralPathSFCT);
    }
  }

  /**
   * Always uses the inherited Cartesian arc drawing, whatever the model reference, unlike
   * appendArc.
   */
  @Override
  public void drawArc(int aCenterX, int aCenterY,
                      int aStartX, int aStartY, double aArcAngle,
                      ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                      ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                      Graphics aGraphics) throws TLcdOutOfBoundsException {
    drawCartesianArc(aCenterX, aCenterY, aStartX, aStartY, aArcAngle, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aGraphics);
  }

  /**
   * Always measured with the inherited Cartesian helper; the model reference is not inspected
   * here.
   */
  @Override
  public double modelDistance(int aX1, int aY1, int aX2, int aY2,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation)
      throws TLcdOutOfBoundsException {
    return cartesianModelDistance(aX1, aY1, aX2, aY2, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
  }

  /**
   * Computes the view-pixel box around a segment's two end points, padded by the hot point size on
   * every side. Example: end points at pixels (10, 20) and (40, 5) with size 3 give origin (7, 2),
   * width 36 and height 21.
   */
  @Override
  public void lineBoundsSFCT(ILcdPoint aPoint1, ILcdPoint aPoint2,
                             ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                             ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                             ILcd2DEditableBounds aBoundsSFCT)
      throws TLcdNoBoundsException {
    TLcdXYPoint tmpWorldPoint = new TLcdXYPoint();
    Point tmpAWTPoint = new Point();
    // Minimums start at Double.MAX_VALUE and maximums at -Double.MAX_VALUE, not Double.MIN_VALUE,
    // which is positive, so the first converted pixel sets both.
    double min_x = Double.MAX_VALUE;
    double min_y = Double.MAX_VALUE;
    double max_x = -Double.MAX_VALUE;
    double max_y = -Double.MAX_VALUE;
    // Convert first point
    try {
      // The two temporaries are reused for both points, and each point is kept or skipped on its
      // own.
      aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint1, tmpWorldPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpWorldPoint, tmpAWTPoint);
      min_x = Math.min(min_x, tmpAWTPoint.x);
      min_y = Math.min(min_y, tmpAWTPoint.y);
      max_x = Math.max(max_x, tmpAWTPoint.x);
      max_y = Math.max(max_y, tmpAWTPoint.y);
    } catch (TLcdOutOfBoundsException e) {
      // The first point is out of bounds
    }
    // Convert second point
    try {
      aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint2, tmpWorldPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpWorldPoint, tmpAWTPoint);
      min_x = Math.min(min_x, tmpAWTPoint.x);
      min_y = Math.min(min_y, tmpAWTPoint.y);
      max_x = Math.max(max_x, tmpAWTPoint.x);
      max_y = Math.max(max_y, tmpAWTPoint.y);
    } catch (TLcdOutOfBoundsException e) {
      // The second point is out of bounds
    }
    // Pixel coordinates are ints, so min_x can keep its start value only when neither point
    // converted.
    if (min_x == Double.MAX_VALUE) {
      // No point could be converted
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // With only one point converted, the result is a box 2*d wide and 2*d high centred on that
    // pixel.
    int d = getHotPointSize();
    aBoundsSFCT.move2D(min_x-d, min_y-d);
    aBoundsSFCT.setWidth(max_x-min_x+2*d);
    aBoundsSFCT.setHeight(max_y-min_y+2*d);
  }

  /**
   * Same padded pixel box as lineBoundsSFCT, but over every list point; an empty list throws
   * straight away.
   */
  @Override
  public void polylineBoundsSFCT(ILcdPointList aPointList,
                                 ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                 ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                 ILcd2DEditableBounds aBoundsSFCT)
      throws TLcdNoBoundsException {
    if (aPointList.getPointCount()>0) {
      TLcdXYPoint tmpWorldPoint = new TLcdXYPoint();
      Point tmpAWTPoint = new Point();
      double min_x = Double.MAX_VALUE;
      double min_y = Double.MAX_VALUE;
      double max_x = -Double.MAX_VALUE;
      double max_y = -Double.MAX_VALUE;
      // Convert points
      for (int index = 0; index < aPointList.getPointCount(); index++) {
        try {
          aModelXYWorldTransformation.modelPoint2worldSFCT(aPointList.getPoint(index), tmpWorldPoint);
          aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpWorldPoint, tmpAWTPoint);
          min_x = Math.min(min_x, tmpAWTPoint.x);
          min_y = Math.min(min_y, tmpAWTPoint.y);
          max_x = Math.max(max_x, tmpAWTPoint.x);
          max_y = Math.max(max_y, tmpAWTPoint.y);
        } catch (TLcdOutOfBoundsException e) {
          // This point is out of bounds
        }
      }
      // As in lineBoundsSFCT, at least one point must have converted. If every point is out of
      // bounds, min and max keep their start values and there are no bounds.
      if (min_x == Double.MAX_VALUE) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      int d = getHotPointSize();
      aBoundsSFCT.move2D(min_x-d, min_y-d);
      aBoundsSFCT.setWidth(max_x-min_x+2*d);
      aBoundsSFCT.setHeight(max_y-min_y+2*d);
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * Delegates to the inherited Cartesian hit test for any model reference, passing aSensitivity
   * and aIncludeHotPoint through unchanged.
   */
  @Override
  public boolean isLineTouched(ILcdPoint aPoint1, ILcdPoint aPoint2,
                               int aXView, int aYView, boolean aIncludeHotPoint, int aSensitivity,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    return isCartesianLineTouched(aPoint1, aPoint2, aXView, aYView, aIncludeHotPoint, aSensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
  }

  // java.lang.Object overridden methods

  @Override
  public boolean equals(Object aObject) {
    // Equality covers the hot point settings, the distance and angle thresholds and the recursion
    // depth limits. The drawing cursor is left out, so two pens at different positions can be
    // equal, and any subclass instance passes the instanceof test.
    if(aObject instanceof TLcdGXYPen) {
      TLcdGXYPen pen = (TLcdGXYPen)aObject;
      return
          getHotPointColor()==pen.getHotPointColor() &&
          getHotPointShape() == pen.getHotPointShape() &&
          getHotPointSize()==pen.getHotPointSize() &&
          getViewDistanceThreshold() == pen.getViewDistanceThreshold() &&
          getWorldDistanceThreshold() == pen.getWorldDistanceThreshold() &&
          getAngleThreshold() == pen.getAngleThreshold() &&
          getMinRecursionDepth() == pen.getMinRecursionDepth() &&
          getMaxRecursionDepth() == pen.getMaxRecursionDepth();
    } else {
      return false;
    }
  }

  /**
   * Widens clone to public and returns whatever the superclass clone produces; this class adds no
   * fields to copy.
   */
  @Override
  public Object clone() {
    return super.clone();
  }
}
