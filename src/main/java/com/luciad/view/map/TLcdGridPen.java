/*
 * Draws lines, polylines and arcs between model points into two kinds of output path: AWT paths,
 * which take view coordinates, and general paths, which take world coordinates. A single flag
 * picks the drawing style on each call. It is set at construction or through setStraightLineMode,
 * and it chooses between the superclass's cartesian helpers and one LineSegmentPath per segment,
 * handed to appendParameterizedPath. Inherited pen state links consecutive calls: fValidMove,
 * fLastModelPoint and the last view or world point hold the current position. Because of that,
 * relative moves such as appendHorizontalLineTo only draw after an earlier move has been recorded.
 * Arcs always use the cartesian helpers, and model distances are plain cartesian.
 */
package com.luciad.view.map;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.gxy.LineSegmentPath;
import com.luciad.internal.view.gxy.TLinGXYPenUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;

import java.awt.Graphics;

/**
 * <p>This class is an implementation of the <code>ILcdGXYPen</code> interface. It draws
 * lines on a gridded plane.</p>
 *
 * @see ILcdGXYPen
 */
public final class TLcdGridPen extends ALcdGXYPen implements ILcdGXYPen {

  /**
   * Read on every append, every relative move and every hit test. Changing it between calls that
   * build one path changes only the segments appended after the change.
   */
  private boolean straightLineMode = true;

  /**
   * Constructs a new <code>TLcdGridPen</code> that will draw straight lines between subsequent
   * points.
   */
  public TLcdGridPen() {
    // Delegates to the flag constructor, so a default pen draws straight cartesian lines.
    this(true);
  }

  /**
   * Constructs a new <code>TLcdGridPen</code>, providing a boolean that indicates whether this
   * object will draw straight lines between subsequent points.
   *
   * @param aStraightLineMode <code>true</code> if this object should draw straight lines between
   *                          subsequent points, <code>false</code> otherwise.
   */
  public TLcdGridPen(boolean aStraightLineMode) {
    straightLineMode = aStraightLineMode;
  }

  /**
   * Copy constructor.
   *
   * @param aGridPen the <code>TLcdGridPen</code> to clone.
   */
  public TLcdGridPen(TLcdGridPen aGridPen) {
    // The hot point style, the thresholds and the recursion depths are copied; the last point and
    // the accumulated path start fresh.
    fHotPointColor = aGridPen.fHotPointColor;
    fHotPointSize = aGridPen.fHotPointSize;
    fHotPointShape = aGridPen.fHotPointShape;
    setViewDistanceThreshold(aGridPen.getViewDistanceThreshold());
    setWorldDistanceThreshold(aGridPen.getWorldDistanceThreshold());
    setAngleThreshold(aGridPen.getAngleThreshold());
    setMinRecursionDepth(aGridPen.getMinRecursionDepth());
    setMaxRecursionDepth(aGridPen.getMaxRecursionDepth());
    // equals compares this flag together with the values copied above, so a copy made here
    // compares equal to its source.
    straightLineMode = aGridPen.straightLineMode;
  }

  /**
   * Sets whether or not this object will draw straight lines between subsequent points, given as model points.
   * The default value is <code>true</code>.
   * <ul>
   * <li>If this flag is set to <code>true</code>, straight lines are drawn between subsequent model points.
   * <li>If this flag is set to <code>false</code>, lines are drawn as parameterized paths between
   * subsequent model points.
   * </ul>
   *
   * @param aStraightLineMode <code>true</code> if this object should draw straight lines between
   *                          subsequent points, <code>false</code> otherwise.
   */
  public void setStraightLineMode(boolean aStraightLineMode) {
    straightLineMode = aStraightLineMode;
  }

  /**
   * Returns whether or not this object draws straight lines between subsequent points.
   *
   * @return <code>true</code> if this object draws straight lines between subsequent points,
   *         <code>false</code> otherwise.
   */
  public boolean isStraightLineMode() {
    return straightLineMode;
  }

  /**
   * Appends a line from the current position to aPoint in view coordinates. In straight mode the
   * cartesian helper does the work. Otherwise one parameterized segment is appended when a move
   * has been recorded, and without one the point becomes the new start.
   */
  public void appendLineTo(ILcdPoint aPoint,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                           ILcdAWTPath aAWTPathSFCT) {
    if(straightLineMode)
      appendCartesianLineTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    else
      if(fValidMove)
        appendSegment(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      else
        try {
          // No previous position: move there first, then add a zero-length lineTo at the new view
          // point. This relies on moveTo having updated fLastViewPoint, so the lone point is still
          // present in the path.
          moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
          aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());
        } catch (TLcdOutOfBoundsException e) {
          // A point the transformations cannot map ends the current run of the path instead of
          // making the call fail.
          aAWTPathSFCT.breakLine();
        }
  }

  /**
   * Relative move along model x. Without a valid previous move there is no start point, so the
   * call appends nothing and reports nothing.
   */
  public void appendHorizontalLineTo(double aDeltaX,
                                     ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                     ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                     ILcdAWTPath aAWTPathSFCT) {
    if(fValidMove) {
      // The translation acts on a new point built from the last model point, not on
      // fLastModelPoint itself. For example, last point (10, 5) with aDeltaX 3 gives the end point
      // (13, 5).
      ILcd3DEditablePoint endModelPoint = new TLcdXYZPoint(fLastModelPoint);
      endModelPoint.translate2D(aDeltaX, 0.0);
      if(straightLineMode)
        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      else
        appendSegment(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    }
  }

  /**
   * Same as the horizontal variant but along model y. For example, last point (10, 5) with aDeltaY
   * -2 ends at (10, 3).
   */
  public void appendVerticalLineTo(double aDeltaY,
                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                   ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                   ILcdAWTPath aAWTPathSFCT) {
    if(fValidMove) {
      ILcd3DEditablePoint endModelPoint = new TLcdXYZPoint(fLastModelPoint);
      endModelPoint.translate2D(0.0, aDeltaY);
      if(straightLineMode)
        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      else
        appendSegment(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    }
  }

  /**
   * Builds a segment from the last model point to aPoint. needsFirstPoint inspects the target path
   * to decide whether the segment's start point must be emitted as well.
   */
  private void appendSegment(ILcdPoint aPoint,
                             ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                             ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                             ILcdAWTPath aAWTPathSFCT) {
    LineSegmentPath cartesianLine = new LineSegmentPath(fLastModelPoint, aPoint);
    appendParameterizedPath(cartesianLine, TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT), aModelXYWorldTransformation,
                            aGXYViewXYWorldTransformation, aAWTPathSFCT);
  }

  /**
   * Appends a whole point list. In parameterized mode each consecutive pair becomes one segment,
   * and a single LineSegmentPath is reinitialized for each pair.
   */
  public void appendPointList(ILcdPointList aPointList,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                              ILcdAWTPath aAWTPathSFCT) {
    if(straightLineMode)
      appendCartesianPolyline(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    else {
      int nrOfPoints = aPointList.getPointCount();
      // An empty list appends nothing. A single point cannot form a segment and is handled by the
      // branch below.
      if(nrOfPoints>1) {
        LineSegmentPath cartesianLine = new LineSegmentPath();
        for(int index = 0; index<nrOfPoints-1; index++) {
          cartesianLine.initializePath(aPointList.getPoint(index), aPointList.getPoint(index+1));
          // Only the first segment emits its start point, because every later one begins where the
          // previous one ended. For example, three points give two segments: index 0 is appended
          // with true and index 1 with false.
          if(index==0)
            appendParameterizedPath(cartesianLine, true, aModelXYWorldTransformation, aGXYViewXYWorldTransformation,
                                    aAWTPathSFCT);
          else
            appendParameterizedPath(cartesianLine, false, aModelXYWorldTransformation, aGXYViewXYWorldTransformation,
                                    aAWTPathSFCT);
        }
      } else if(nrOfPoints==1)
        try {
          // Single point: move to it and add a zero-length line at its view position. If the point
          // cannot be mapped, the line is broken instead.
          moveTo(aPointList.getPoint(0), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
          aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());
        } catch (TLcdOutOfBoundsException ex) {
          aAWTPathSFCT.breakLine();
        }
    }
  }

  /**
   * Arcs ignore the straight-line flag and are always appended by the cartesian arc helper.
   * Out-of-bounds errors from that helper reach the caller.
   */
  public void appendArc(ILcdPoint aCenter,
                        double aA,
                        double aB,
                        double aRotAngle,
                        double aStartAngle,
                        double aArcAngle,
                        ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                        ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                        ILcdAWTPath aAWTPathSFCT) throws TLcdOutOfBoundsException {
    appendCartesianArc(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aModelXYWorldTransformation,
                       aGXYViewXYWorldTransformation, aAWTPathSFCT);
  }

  /**
   * World-coordinate counterpart of the view appendLineTo, with the same branching. The path
   * receives world coordinates, taken from fLastWorldPoint after the move.
   */
  public void appendLineTo(ILcdPoint aPoint,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGeneralPath aGeneralPathSFCT) {
    if(straightLineMode)
      appendCartesianLineTo(aPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
    else
      if(fValidMove)
        appendSegment(aPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
      else
        try {
          moveTo(aPoint, aModelXYWorldTransformation);
          aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
        } catch (TLcdOutOfBoundsException e) {
          aGeneralPathSFCT.breakLine();
        }
  }

  /**
   * World-coordinate counterpart of appendHorizontalLineTo. Without a valid move nothing is
   * appended.
   */
  public void appendHorizontalLineTo(double aDeltaX,
                                     ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                     ILcdGeneralPath aGeneralPathSFCT) {
    if(fValidMove) {
      ILcd3DEditablePoint endModelPoint = new TLcdXYZPoint(fLastModelPoint);
      endModelPoint.translate2D(aDeltaX, 0.0);
      if(straightLineMode)
        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
      else
        appendSegment(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
    }
  }

  /**
   * World-coordinate counterpart of appendVerticalLineTo, with the same silent no-op when no move
   * has been recorded.
   */
  public void appendVerticalLineTo(double aDeltaY,
                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                   ILcdGeneralPath aGeneralPathSFCT) {
    if(fValidMove) {
      ILcd3DEditablePoint endModelPoint = new TLcdXYZPoint(fLastModelPoint);
      endModelPoint.translate2D(0.0, aDeltaY);
      if(straightLineMode)
        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
      else
        appendSegment(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
    }
  }

  /**
   * Same segment construction as the view variant, but appended to a general path in world
   * coordinates.
   */
  private void appendSegment(ILcdPoint aPoint,
                             ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                             ILcdGeneralPath aGeneralPathSFCT) {
    LineSegmentPath cartesianLine = new LineSegmentPath(fLastModelPoint, aPoint);
    appendParameterizedPath(cartesianLine, TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT), aModelXYWorldTransformation,
                            aGeneralPathSFCT);
  }

  /**
   * World-coordinate counterpart of the view appendPointList, with the same first-point rule and
   * the same single-point handling.
   */
  public void appendPointList(ILcdPointList aPointList,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGeneralPath aGeneralPathSFCT) {
    if(straightLineMode)
      appendCartesianPolyline(aPointList, aModelXYWorldTransformation, aGeneralPathSFCT);
    else {
      int nrOfPoints = aPointList.getPointCount();
      if(nrOfPoints>1) {
        LineSegmentPath cartesianLine = new LineSegmentPath();
        for(int index = 0; index<nrOfPoints-1; index++) {
          cartesianLine.initializePath(aPointList.getPoint(index), aPointList.getPoint(index+1));
          if(index==0)
            appendParameterizedPath(cartesianLine, true, aModelXYWorldTransformation, aGeneralPathSFCT);
          else
            appendParameterizedPath(cartesianLine, false, aModelXYWorldTransformation, aGeneralPathSFCT);
        }
      } else if(nrOfPoints==1)
        try {
          moveTo(aPointList.getPoint(0), aModelXYWorldTransformation);
          aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
        } catch (TLcdOutOfBoundsException ex) {
          aGeneralPathSFCT.breakLine();
        }
    }
  }

  /**
   * World-coordinate arc, also drawn by the cartesian helper regardless of the mode.
   */
  public void appendArc(ILcdPoint aCenter,
                        double aA,
                        double aB,
                        double aRotAngle,
                        double aStartAngle,
                        double aArcAngle,
                        ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                        ILcdGeneralPath aGeneralPathSFCT) throws TLcdOutOfBoundsException {
    appendCartesianArc(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aModelXYWorldTransformation,
                       aGeneralPathSFCT);
  }

  /**
   * Draws an arc given in view pixels. The center and start pixels are mapped through world to
   * model, which gives the radius and start angle, and a circular arc sweeping aArcAngle is drawn
   * from them.
   */
  public void drawArc(int aCenterX,
                      int aCenterY,
                      int aStartX,
                      int aStartY,
                      double aArcAngle,
                      ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                      ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                      Graphics aGraphics) throws TLcdOutOfBoundsException {
    // compute center and radius
    TLcdXYZPoint tmpModelPoint1 = new TLcdXYZPoint();
    TLcdXYZPoint tmpModelPoint2 = new TLcdXYZPoint();
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    // tmpWorldPoint is reused for both conversions. The first model point must therefore be
    // produced before the second view conversion overwrites it.
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(aCenterX, aCenterY, tmpWorldPoint);
    aModelXYWorldTransformation.worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint1);
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(aStartX, aStartY, tmpWorldPoint);
    aModelXYWorldTransformation.worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint2);

    // The radius is the cartesian model distance from center to start. It is used for both
    // semi-axes, so the arc is circular in model space.
    double radius = TLcdCartesian.distance2D(tmpModelPoint1, tmpModelPoint2);

    // atan2 returns radians, which are converted to degrees. For example, center (0, 0) and start
    // (0, 1) give atan2(1, 0) = pi/2, so the start angle is 90.
    double startAngle = Math.atan2(tmpModelPoint2.getY()-tmpModelPoint1.getY(),
                                   tmpModelPoint2.getX()-tmpModelPoint1.getX())*(180/Math.PI);
    // draw the arc
    emptyAccumulated();
    // The arc goes into the pen's accumulated AWT path, which was emptied just before so that no
    // earlier geometry is drawn along with it.
    appendCartesianArc(tmpModelPoint1, radius, radius, 0.0, startAngle, aArcAngle, aModelXYWorldTransformation,
                       aGXYViewXYWorldTransformation, fAccumulatedAWTPath);
    // The arc reaches aGraphics only here, when the accumulated path is drawn.
    drawAccumulatedPolyline(aGraphics, true);
  }

  public double modelDistance(double aX1,
                              double aY1,
                              double aX2,
                              double aY2,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws
                                                                                              TLcdOutOfBoundsException {
    // Delegates to gridModelDistance, so the distance is cartesian in model units whatever the
    // line mode.
    return gridModelDistance(aX1, aY1, aX2, aY2, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
  }

  /**
   * Maps two view points through world to model and returns their plane distance. For example,
   * model points (0, 0) and (3, 4) give 5. A point the transformations cannot map throws
   * TLcdOutOfBoundsException to the caller.
   */
  public double gridModelDistance(double aX1,
                                  double aY1,
                                  double aX2,
                                  double aY2,
                                  ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                  ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws
                                                                                                  TLcdOutOfBoundsException {
    ILcd3DEditablePoint tmpModelPoint1 = new TLcdXYZPoint();
    ILcd3DEditablePoint tmpModelPoint2 = new TLcdXYZPoint();
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    // Convert both view points to model points and take their cartesian distance.
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(new TLcdXYPoint(aX1, aY1), tmpWorldPoint);
    aModelXYWorldTransformation.worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint1);
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(new TLcdXYPoint(aX2, aY2), tmpWorldPoint);
    aModelXYWorldTransformation.worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint2);

    return TLcdCartesian.distance2D(tmpModelPoint1, tmpModelPoint2);
  }

  public boolean isLineTouched(ILcdPoint aPoint1,
                               ILcdPoint aPoint2,
                               double aX,
                               double aY,
                               boolean aIncludeHotPoint,
                               int aSensitivity,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    // In straight mode the cartesian line test decides. Otherwise the superclass's own test is
    // used.
    if(straightLineMode)
      return isCartesianLineTouched(aPoint1, aPoint2, aX, aY, aIncludeHotPoint, aSensitivity,
                                    aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    else
      return super
          .isLineTouched(aPoint1, aPoint2, aX, aY, aIncludeHotPoint, aSensitivity, aModelXYWorldTransformation,
                         aGXYViewXYWorldTransformation);
  }

  /**
   * Two pens are equal when their hot point style, mode, thresholds and recursion depths all
   * match. The last points and the accumulated path are not compared.
   */
  public boolean equals(Object aObject) {
    if(aObject instanceof TLcdGridPen) {
      TLcdGridPen pen = (TLcdGridPen) aObject;
      return getHotPointColor()==pen.getHotPointColor() &&
             getHotPointShape()==pen.getHotPointShape() &&
             getHotPointSize()==pen.getHotPointSize() &&
             isStraightLineMode()==pen.isStraightLineMode() &&
             getViewDistanceThreshold()==pen.getViewDistanceThreshold() &&
             getWorldDistanceThreshold()==pen.getWorldDistanceThreshold() &&
             getAngleThreshold()==pen.getAngleThreshold() &&
             getMinRecursionDepth()==pen.getMinRecursionDepth() &&
             getMaxRecursionDepth()==pen.getMaxRecursionDepth();
    }
    return false;
  }

  /**
   * Relies entirely on the superclass clone; this class adjusts none of its own fields afterwards.
   */
  public Object clone() {
    return super.clone();
  }
}
