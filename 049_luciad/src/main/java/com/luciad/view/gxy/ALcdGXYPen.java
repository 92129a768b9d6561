package com.luciad.view.gxy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.reference.edge.ILinEdgeProjectionSupport;
import com.luciad.internal.reference.edge.TLinEdgeConicProjectionSupport;
import com.luciad.internal.view.gxy.EllipticArcPath;
import com.luciad.internal.view.gxy.CurvePath;
import com.luciad.internal.view.gxy.TLinGXYPenUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ALcdConic;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Generic abstract implementation of the {@link com.luciad.view.gxy.ILcdGXYPen
 * ILcdGXYPen} interface.
 */
public abstract class ALcdGXYPen implements ILcdCloneable, ILcdGXYPen {

  /**
   * Shared logger for all pens.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdGXYPen.class.getName());

  // Variables used by the moveTo, translateOf and getX/Y methods
  /**
   * The last AWT point used in method moveTo() or draw() (x and y as
   * integers).
   */
  protected transient Point fLastAWTPoint = new Point();
  /**
   * The last world point used in method moveTo() or draw().
   */
  protected transient TLcdXYPoint fLastWorldPoint = new TLcdXYPoint();
  /**
   * The last model point used in method moveTo() or draw().
   */
  protected transient TLcdXYZPoint fLastModelPoint = new TLcdXYZPoint();
  /**
   * Indicates whether the last point used in method moveTo() or draw() is a
   * valid point.
   */
  protected transient boolean fValidMove = false;
  /**
   * Used in the method drawPolyline() and drawPolygon().
   */
  protected transient ILcdAWTPath fAccumulatedAWTPath = new TLcdAWTPath();
  /**
   * Below this depth, subdivision keeps going even when the distance and angle tests would already
   * accept a segment. At 0, a shape may be accepted at its first split.
   */
  private int minRecursionDepth = 0;
  /**
   * Hard limit on subdivision depth. Each level splits a parameter interval further, so at the
   * default of 7 the finest step is about 1/3^7 of the path. At 0, needsSplit gives a plain
   * polyline.
   */
  private int maxRecursionDepth = 7;
  /**
   * Pixel length below which two consecutive samples are joined by one straight segment. It is
   * kept together with its square, which is what the tests compare against.
   */
  private double viewDistanceThreshold = 6;
  /**
   * Squared so distance tests avoid a square root: 6 pixels gives 36. Every setter must refresh
   * this together with viewDistanceThreshold.
   */
  private double viewDistanceThresholdSquared = viewDistanceThreshold * viewDistanceThreshold;

  /**
   * The same threshold for general paths, in world units. Its square, 1,000,000 by default, is
   * what is compared.
   */
  private double worldDistanceThreshold = 1000;
  private double worldDistanceThresholdSquared = worldDistanceThreshold * worldDistanceThreshold;

  /**
   * Maximum turn angle, in degrees, that still counts as a smooth continuation. The tangents below
   * are what the tests use.
   */
  private double angleThreshold = 5;
  /**
   * tan(5°) ≈ 0.0875. isSmoothTurn compares the cross/dot ratio of two steps against this value.
   */
  private double tanAngleThreshold = Math.tan(angleThreshold * (Math.PI / 180));
  /**
   * tan(2.5°) ≈ 0.0437. This stricter value is used only for the first split decision in
   * needsSplit.
   */
  private double tanHalfAngleThreshold = Math.tan((angleThreshold / 2) * (Math.PI / 180));

  /**
   * When true, a path whose start, middle and end all fail to transform is not subdivided at all
   * (see needsSplit).
   */
  private boolean skipInvalidSegments = true;
  /**
   * Package-visible switch for the conic edge checks, read in updateEdgeProjection.
   */
  transient boolean edgeProjectionWorkaroundEnabled = true;
  /**
   * True only while an appendParameterizedPath call runs on a conic grid world reference. It is
   * reset at the end of each call.
   */
  private transient boolean edgeWorkaroundActive = false;
  /**
   * Decides whether an edge between two projected points crosses an area the conic projection
   * cannot draw continuously.
   */
  private transient ILinEdgeProjectionSupport edgeProjectionSupport = new TLinEdgeConicProjectionSupport();
  // The properties used for the hot point
  /**
   * @see #setHotPointColor(java.awt.Color)
   */
  protected Color fHotPointColor = Color.gray;
  /**
   * @see #setHotPointSize(int)
   */
  protected int fHotPointSize = 3;
  /**
   * @see #setHotPointShape(int)
   */
  protected int fHotPointShape = 0;
  /**
   * @see #setHotPointIcon(ILcdIcon)
   */
  private ILcdIcon hotPointIcon = null;

  /**
   * Signals a line with an arrow at the end segment of the line.
   *
   * @see #drawLineWithArrow
   */
  public static final int END_ARROW_TYPE = 0;
  /**
   * Signals a line with an arrow at the middle of the line, at the end segment.
   *
   * @see #drawLineWithArrow
   */
  public static final int MIDDLE_TO_END_ARROW_TYPE = 1;
  /**
   * Signals a line with an arrow at the middle of the line, at the begin segment.
   *
   * @see #drawLineWithArrow
   */
  public static final int MIDDLE_TO_BEGIN_ARROW_TYPE = 2;
  /**
   * Signals a line with an arrow at both the middle segments.
   *
   * @see #drawLineWithArrow
   */
  public static final int MIDDLE_BOTH_ARROW_TYPE = 3;
  /**
   * Signals a line with an arrow at the begin segment of the line.
   *
   * @see #drawLineWithArrow
   */
  public static final int BEGIN_ARROW_TYPE = 4;
  /**
   * Signals a line with an arrow at the begin and end segment of the line.
   *
   * @see #drawLineWithArrow
   */
  public static final int END_AND_BEGIN_ARROW_TYPE = 5;
  // fields for the parameterized path appending
  /**
   * The parameterized path to draw. The path is retrieved for points using its
   * retrievePointAtSFCT method.
   */
  private ILcdParameterizedPath parameterizedPath;
  /**
   * The AWT path appended to by appendParameterizedPath.
   */
  private ILcdAWTPath targetAWTPath;
  /**
   * The ILcdGeneralPath appended to by appendParameterizedPath.
   */
  private ILcdGeneralPath targetGeneralPath;
  /**
   * The transformation used to go from model point to world point.
   */
  private ILcdModelXYWorldTransformation modelXYWorldTransformation;
  /**
   * The transformation used to go from world point to view point.
   */
  private ILcdGXYViewXYWorldTransformation viewXYWorldTransformation;
  /**
   * The last point emitted while appending a parameterized path.
   */
  private SamplePoint lastEmittedPoint;
  /**
   * The recursion depth at which the last point was emitted while appending
   * a parameterized path.
   */
  private int lastRecursionDepth;
  /**
   * The number of segments drawn in the current appendParameterizedPath
   * call.
   */
  private int segmentCount;

  /**
   * Longest world step, in metres, that is still drawn as a connected segment. A longer step
   * between two consecutive points is treated as a wrap or jump and the line is broken.
   */
  private static final double maxBreakDistance = 25000000;
  /**
   * Recomputed per call by updateWorldBreakDistance from the world unit of measure and the
   * projection.
   */
  private double worldBreakDistanceSquared = maxBreakDistance * maxBreakDistance;
  /**
   * Recomputed per call by updateViewBreakDistance. The initial 500 pixels only applies until
   * then.
   */
  private double viewBreakDistanceSquared = 500 * 500;

  /**
   * There is no fixed configuration associated with this object,
   * everything depends on user input or is passed to the methods.
   */
  public ALcdGXYPen() {
  }

  /**
   * Copy constructor.
   * Variables used by the moveTo, translateOf and getX/Y methods
   * and the accumulated AWTPath are not cloned.
   *
   * @param aGXYPen a given {@link com.luciad.view.gxy.ALcdGXYPen ALcdGXYPen}.
   */
  public ALcdGXYPen(ALcdGXYPen aGXYPen) {
    // Only the hot point style, the thresholds with their precomputed squares and tangents, and
    // the recursion depths are copied. The last point and the accumulated path start fresh, and
    // the other fields keep their defaults.
    fHotPointColor = aGXYPen.fHotPointColor;
    fHotPointSize = aGXYPen.fHotPointSize;
    fHotPointShape = aGXYPen.fHotPointShape;
    // The icon is cloned so the two pens do not share one icon instance.
    if (aGXYPen.hotPointIcon != null) {
      hotPointIcon = (ILcdIcon) aGXYPen.hotPointIcon.clone();
    }

    // Both a threshold and its derived square are copied, so the pair stays consistent without
    // recomputation.
    viewDistanceThreshold = aGXYPen.viewDistanceThreshold;
    viewDistanceThresholdSquared = aGXYPen.viewDistanceThresholdSquared;

    worldDistanceThreshold = aGXYPen.worldDistanceThreshold;
    worldDistanceThresholdSquared = aGXYPen.worldDistanceThresholdSquared;

    angleThreshold = aGXYPen.angleThreshold;
    tanAngleThreshold = aGXYPen.tanAngleThreshold;
    tanHalfAngleThreshold = aGXYPen.tanHalfAngleThreshold;

    minRecursionDepth = aGXYPen.minRecursionDepth;
    maxRecursionDepth = aGXYPen.maxRecursionDepth;
  }

  /**
   * Pixel x of the last moveTo or draw. It is only meaningful while fValidMove is true.
   */
  @Override
  public final int getX() {
    return fLastAWTPoint.x;
  }

  /**
   * Pixel y of the last moveTo or draw. The same validity rule as getX applies.
   */
  @Override
  public final int getY() {
    return fLastAWTPoint.y;
  }

  @Override
  public final void moveTo(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    // The model point is stored before any transformation is attempted. If the transformation
    // throws, the model point is already updated but fValidMove stays false.
    fLastModelPoint.move3D(aPoint);
    computeLastPoint(aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
  }

  /**
   * Transforms fLastModelPoint to world and then to view. The flag is cleared first, so a
   * TLcdOutOfBoundsException from either step leaves the pen marked invalid rather than holding a
   * stale valid state.
   */
  void computeLastPoint(ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    fValidMove = false;
    aModelXYWorldTransformation.modelPoint2worldSFCT(fLastModelPoint, fLastWorldPoint);
    aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(fLastWorldPoint, fLastAWTPoint);
    // Reached only when both transformations succeeded.
    fValidMove = true;
  }

  /**
   * World-only variant used for general paths. fLastAWTPoint is not updated here.
   */
  @Override
  public final void moveTo(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation) throws TLcdOutOfBoundsException {
    fLastModelPoint.move3D(aPoint);
    computeLastWorldPoint(aModelXYWorldTransformation);
  }

  /**
   * Same flag protocol as computeLastPoint, without the view step.
   */
  void computeLastWorldPoint(ILcdModelXYWorldTransformation aModelXYWorldTransformation) throws TLcdOutOfBoundsException {
    fValidMove = false;
    aModelXYWorldTransformation.modelPoint2worldSFCT(fLastModelPoint, fLastWorldPoint);
    fValidMove = true;
  }

  @Override
  public final void moveTo(int aX, int aY, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    // The pixel position is stored before the inverse transformations. On failure getX and getY
    // already return the new pixel, but fValidMove is false.
    fValidMove = false;
    fLastAWTPoint.setLocation(aX, aY);
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(aX, aY, fLastWorldPoint);
    aModelXYWorldTransformation.worldPoint2modelSFCT(fLastWorldPoint, fLastModelPoint);
    fValidMove = true;
  }

  /**
   * Relative move in pixels. It does nothing when there is no valid last point, because there is
   * nothing to offset from.
   */
  @Override
  public void translateOf(int aDeltaX, int aDeltaY, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    if (fValidMove) {
      moveTo(getX() + aDeltaX, getY() + aDeltaY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    }
  }

  /**
   * Only the validity flag changes. The old coordinates stay, but callers must not rely on them.
   */
  @Override
  public void resetPosition() {
    fValidMove = false;
  }

  /**
   * @return the minimum recursion depth for drawing the path.
   */
  public int getMinRecursionDepth() {
    return minRecursionDepth;
  }

  /**
   * Sets the minimum recursion depth used when drawing the path.
   * A higher recursion depth usually results in more drawn segments, and a
   * more smooth result.
   *
   * @param aMinRecursionDepth the minimum recursion depth.
   */
  public void setMinRecursionDepth(int aMinRecursionDepth) {
    // No range check. Values above maxRecursionDepth make needsSplit always split until the
    // maximum depth stops recursion.
    minRecursionDepth = aMinRecursionDepth;
  }

  /**
   * @return the maximum recursion depth for drawing the path.
   */
  public int getMaxRecursionDepth() {
    return maxRecursionDepth;
  }

  /**
   * Sets the maximum recursion depth used when drawing the path.
   * A higher recursion depth usually results in more drawn segments, and a
   * more smooth result.
   *
   * @param aMaxRecursionDepth the maximum recursion depth.
   */
  public void setMaxRecursionDepth(int aMaxRecursionDepth) {
    // 0 makes needsSplit return false for fully valid paths, so curves collapse to a straight
    // segment from start to end.
    maxRecursionDepth = aMaxRecursionDepth;
  }

  /**
   * @return the distance in pixels between two points in the X-way path
   *     depicting a curve which should be the approximated by a single line segment
   *     instead of several.
   */
  public double getViewDistanceThreshold() {
    return viewDistanceThreshold;
  }

  /**
   * Set the distance in pixels between two points in the X-way path depicting a
   * curve which should be the approximated by a single line segment instead of
   * several.
   *
   * @param aViewDistanceThreshold the distance threshold.
   *                               The default is 6.0.
   */
  public void setViewDistanceThreshold(double aViewDistanceThreshold) {
    // The squared copy must be updated together with the threshold, since only the square is
    // compared.
    viewDistanceThreshold = aViewDistanceThreshold;
    viewDistanceThresholdSquared = viewDistanceThreshold * viewDistanceThreshold;
  }


  /**
   * @return the distance in world coordinates units between two points in the X-way path
   *     depicting a curve which should be approximated by a single line segment
   *     instead of several.
   */
  public double getWorldDistanceThreshold() {
    return worldDistanceThreshold;
  }

  /**
   * Set the distance in world coordinates units between two points in the X-way path
   * depicting a curve which should be approximated by a single line segment
   * instead of several.
   *
   * @param aWorldDistanceThreshold the distance threshold.
   *                                The default is 1000 world units.
   */
  public void setWorldDistanceThreshold(double aWorldDistanceThreshold) {
    // Same pairing rule as the view threshold.
    worldDistanceThreshold = aWorldDistanceThreshold;
    worldDistanceThresholdSquared = worldDistanceThreshold * worldDistanceThreshold;
  }

  /**
   * @return the angle in degrees between two segments in the X-way path
   *     depicting a curve which should be the approximated by a single line segment
   *     instead of several.
   */
  public double getAngleThreshold() {
    return angleThreshold;
  }

  /**
   * Set the angle in degrees between two segments in the X-way path depicting a
   * curve which should be the approximated by a single line segment instead of
   * several.
   *
   * @param aAngleThreshold the angle threshold in degrees.
   *                        The default is 5 degrees.
   */
  public void setAngleThreshold(double aAngleThreshold) {
    // Limited to 0..90 degrees because isSmoothTurn uses tan of the angle, which grows without
    // bound near 90. Turns beyond 90 degrees are rejected anyway by its dot-product sign test.
    if (aAngleThreshold < 0 || aAngleThreshold > 90) {
      throw new IllegalArgumentException("The angle threshold should be set to a value between 0 and 90 degrees.");
    }

    angleThreshold = aAngleThreshold;
    // Both tangents are derived here. Assigning angleThreshold alone would leave the tests using
    // the old angle.
    tanAngleThreshold = Math.tan(angleThreshold * (Math.PI / 180));
    tanHalfAngleThreshold = Math.tan((angleThreshold / 2) * (Math.PI / 180));
  }

  @Override
  public void drawLineTo(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    // Any earlier accumulated path is discarded, so only the new segment from the last pen
    // position is drawn.
    emptyAccumulated();
    accumulateLineTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    drawAccumulatedPolyline(aGraphics, true);
  }

  @Override
  public void drawHorizontalLineTo(double aDeltaX, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulateHorizontalLineTo(aDeltaX, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    drawAccumulatedPolyline(aGraphics, true);
  }

  @Override
  public void drawVerticalLineTo(double aDeltaY, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulateVerticalLineTo(aDeltaY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    drawAccumulatedPolyline(aGraphics, true);
  }

  @Override
  public void drawLineTo(int aX, int aY, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    // Converts the pixel target to a model point and draws through the model, so breaks and curved
    // projections are handled like any model line.
    try {
      TLcdXYPoint tmpXYPoint = new TLcdXYPoint();
      TLcdXYZPoint tmpXYZPoint = new TLcdXYZPoint();
      aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(aX, aY, tmpXYPoint);
      aModelXYWorldTransformation.worldPoint2modelSFCT(tmpXYPoint, tmpXYZPoint);
      emptyAccumulated();
      accumulateLineTo(tmpXYZPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      drawAccumulatedPolyline(aGraphics, true);
    } catch (TLcdOutOfBoundsException e) {
      if (fValidMove) {
        // If the target cannot be converted, a single pixel is marked at the last pen position so
        // the stroke is not lost completely.
        aGraphics.fillRect(fLastAWTPoint.x, fLastAWTPoint.y, 1, 1);
      }
    }
  }

  public void drawLineTo(Point aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    // Convenience overload on an AWT point. The exception behaviour is that of the int variant.
    drawLineTo(aPoint.x, aPoint.y, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aGraphics);
  }

  /**
   * Cuts the accumulated path.
   */
  public void accumulateSplit() {
    // Starts a new disconnected piece; the next point is not joined to the previous one.
    fAccumulatedAWTPath.breakLine();
  }

  /**
   * Adds a point to the end of the accumulated path.
   *
   * @param aX new <i>x</i> coordinate.
   * @param aY new <i>y</i> coordinate.
   */
  public void accumulateAWTPoint(int aX, int aY) {
    // Raw pixel append: no transformation, break test or validity check.
    fAccumulatedAWTPath.lineTo(aX, aY);
  }

  /**
   * Determines whether the X-AWT polyline accumulated is touched at the given
   * point.<br> More precisely, if there is a point on the polyline whose
   * distance from the given point is less than the given sensitivity.
   *
   * @param aX          the given <i>x</i> coordinate for the point.
   * @param aY          the given <i>y</i> coordinate for the point.
   * @param aSensitivity a given sensitivity.
   *
   * @return <code>true</code> if the accumulated polyline is touched;
   *     <code>false</code> otherwise.
   */
  public boolean isAccumulatedPolylineTouched(int aX, int aY, int aSensitivity) {
    return fAccumulatedAWTPath.isPolylineTouched(aX, aY, aSensitivity);
  }

  /**
   * Computes the bounds of the AWTPath accumulated so far, expanded by the hot point size.
   *
   * @param aBoundsSFCT the bounds to update.
   *
   * @throws com.luciad.util.TLcdNoBoundsException if the object has no
   *                             valid bounds.
   */
  public void calculateAccumulatedAWTBounds(ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // A TLcdNoBoundsException from the path, for example when it is empty, propagates unchanged.
    Rectangle bounds = new Rectangle();
    fAccumulatedAWTPath.calculateAWTBoundsSFCT(bounds);
    //expand for hot points.
    int d = getHotPointSize();
    // Grows the box by the hot point radius on every side. For example, a path box at (10,10) of
    // 20×5 with size 3 becomes (7,7) of 26×11, so hot points drawn at the vertices fit inside.
    aBoundsSFCT.move2D(bounds.x - d, bounds.y - d);
    aBoundsSFCT.setWidth(bounds.width + 2 * d);
    aBoundsSFCT.setHeight(bounds.height + 2 * d);
  }

  /**
   * Clears the accumulated points.
   */
  @Override
  public void emptyAccumulated() {
    fAccumulatedAWTPath.reset();
  }

  /**
   * Adds a "lineTo" to the accumulated polyline, the path builds up.
   *
   * @param aPoint                        the "lineTo" point expressed in the model.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   *
   * @see #drawAccumulatedPolyline
   * @see #drawAccumulatedPolygon
   * @see #fillAccumulatedPolygon
   */
  @Override
  public void accumulateLineTo(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    // Draws from the current pen position. The subclass decides how the segment between the two
    // points is shaped.
    appendLineTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, fAccumulatedAWTPath);
  }

  /**
   * Adds a horizontal "lineTo" to the accumulated polyline, the path builds up.
   *
   * @param aDeltaX                       the delta distance for the horizontal line.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   *
   * @see #drawAccumulatedPolyline
   * @see #drawAccumulatedPolygon
   * @see #fillAccumulatedPolygon
   */
  @Override
  public void accumulateHorizontalLineTo(double aDeltaX, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    appendHorizontalLineTo(aDeltaX, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, fAccumulatedAWTPath);
  }

  /**
   * Adds a vertical "lineTo" to the accumulated polyline, the path builds up.
   *
   * @param aDeltaY                       the delta distance for the vertical line.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   *
   * @see #drawAccumulatedPolyline
   * @see #drawAccumulatedPolygon
   * @see #fillAccumulatedPolygon
   */
  @Override
  public void accumulateVerticalLineTo(double aDeltaY, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    appendVerticalLineTo(aDeltaY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, fAccumulatedAWTPath);
  }

  /**
   * Appends an ILcdPointList to the accumulated polyline; the path builds up.
   *
   * @param aPointList of <code>ILcdPoint</code>  defining a path to append; the
   *                   path is expressed in the model.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   *
   * @see #drawAccumulatedPolyline
   * @see #drawAccumulatedPolygon
   * @see #fillAccumulatedPolygon
   */
  @Override
  public void accumulatePointList(ILcdPointList aPointList, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    appendPointList(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, fAccumulatedAWTPath);
  }

  /**
   * Adds an arc to the accumulated polyline.
   *
   * @param aCenter                       the center of the arc; the point is expressed in the model.
   * @param aA                            the length of the semimajor axis of the ellipse.
   * @param aB                            the length of the semiminor axis of the ellipse.
   * @param aRotAngle                     the rotation angle, in degrees; this is the angle between the horizontal axis and the semimajor axis of the ellipse in normal math Cartesian space with counterclockwise angles.
   * @param aStartAngle                   the start angle of this arc; this is the angle between the
   *                                      horizontal axis and the startangle in normal math Cartesian space.
   * @param aArcAngle                     the arc angle; this is the measurement of the angle
   *                                      between the horizontal axis and the end angle in normal math Cartesian space.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   *
   * @see #drawAccumulatedPolyline
   * @see #drawAccumulatedPolygon
   * @see #fillAccumulatedPolygon
   * @see #drawPolygon
   */
  @Override
  public void accumulateArc(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    appendArc(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, fAccumulatedAWTPath);
  }

  /**
   * Draws the accumulated polyline starting from the last point used up to
   * the present time with these defaults : geometry, color line style and thickness.
   *
   * @param aGraphics        a graphics context.
   * @param aEmptyAccumulated specifies whether this polyline should be
   *                          considered as emptied of any points when the method returns.
   */
  @Override
  public void drawAccumulatedPolyline(Graphics aGraphics, boolean aEmptyAccumulated) {
    // draw the accumulated path.
    fAccumulatedAWTPath.drawPolyline(aGraphics);
    // empty the accumulated path.
    if (aEmptyAccumulated) {
      emptyAccumulated();
    }
  }

  /**
   * Draws the accumulated polygon starting from the last point used up to
   * the present time with these defaults : geometry, color line style and thickness.
   *
   * @param aGraphics        a graphics context.
   * @param aEmptyAccumulated specifies whether this polygon should be
   *                          considered as emptied of any points when the method returns.
   */
  @Override
  public void drawAccumulatedPolygon(Graphics aGraphics, boolean aEmptyAccumulated) {
    // draw the accumulated path.
    fAccumulatedAWTPath.drawPolygon(aGraphics);
    // empty the accumulated path.
    if (aEmptyAccumulated) {
      emptyAccumulated();
    }
  }

  /**
   * Fills the accumulated polygon starting from the last point used up to
   * the present time with these defaults geometry color line style and fill color.
   *
   * @param aGraphics        a graphics context.
   * @param aEmptyAccumulated specifies whether this polygon should be
   *                          considered as emptied of any points when the method returns.
   */
  @Override
  public void fillAccumulatedPolygon(Graphics aGraphics, boolean aEmptyAccumulated) {
    // fill the accumulated path.
    fAccumulatedAWTPath.fillPolygon(aGraphics);
    // empty the accumulated path.
    if (aEmptyAccumulated) {
      emptyAccumulated();
    }
  }

  /**
   * Appends a general path, expressed in world coordinates, to the given AWT path.
   *
   * @param aGeneralPath                  a general path to append; the path is expressed in world coordinates.
   * @param aGXYViewXYWorldTransformation the transformation used to go from
   *                                      world to view coordinates, in the view in which this painter is used.
   * @param aAWTPathSFCT                  the output path to append to.
   */
  @Override
  public void appendGeneralPath(ILcdGeneralPath aGeneralPath, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    // Scratch objects are allocated per call, so this method touches no pen state.
    TLcdXYPoint tmpXYPoint = new TLcdXYPoint();
    Point tmpPoint = new Point();
    int path_count = aGeneralPath.subPathCount();
    for (int path_index = 0; path_index < path_count; path_index++) {
      int path_length = aGeneralPath.subPathLength(path_index);
      int point_index = 0;
      while (point_index < path_length) {
        tmpXYPoint.move2D(aGeneralPath.getX(path_index, point_index), aGeneralPath.getY(path_index, point_index));
        aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpXYPoint, tmpPoint);
        // The first point of every sub path is a moveTo, so sub paths never join through a line.
        if (point_index == 0) {
          aAWTPathSFCT.moveTo(tmpPoint.x, tmpPoint.y);
        } else {
          aAWTPathSFCT.lineTo(tmpPoint.x, tmpPoint.y);
        }
        point_index++;
      }
      // The three flags are applied in this order after the sub path's points. A sub path may both
      // break a line and close a polygon.
      if (aGeneralPath.subPathBreaksLine(path_index)) {
        aAWTPathSFCT.breakLine();
      }
      if (aGeneralPath.subPathBreaksPolygon(path_index)) {
        aAWTPathSFCT.breakPolygon();
      }
      if (aGeneralPath.subPathClosesPolygon(path_index)) {
        aAWTPathSFCT.closePolygon();
      }
    }
  }

  /**
   * Draws a line, using the drawLineTo methods.
   *
   * @param aFromX                        the "fromPoint" <i>x</i> coordinate,
   *                                      in view coordinates.
   * @param aFromY                        the "fromPoint" <i>y</i> coordinate,
   *                                      in view coordinates.
   * @param aToX                          the "toPoint" <i>x</i> coordinate,
   *                                      in view coordinates.
   * @param aToY                          the "toPoint" <i>y</i> coordinate,
   *                                      in view coordinates.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   * @param aGraphics                     a graphics context.
   */
  public void drawLine(int aFromX, int aFromY, int aToX, int aToY, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    // A start that cannot be transformed is ignored: drawLineTo then either starts from the
    // previous valid pen position or marks nothing.
    try {
      moveTo(aFromX, aFromY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e) {
    }
    drawLineTo(aToX, aToY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aGraphics);
  }

  /**
   * Draws a line, using the draw methods.
   *
   * @param aPoint1                       the "fromPoint" point, expressed in the model.
   * @param aPoint2                       the "toPoint" point, expressed in the model.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   * @param aGraphics                     a graphics context.
   */
  @Override
  public void drawLine(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    // The same policy as the pixel overload: a failing start point is not an error.
    try {
      moveTo(aPoint1, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e) {
    }
    drawLineTo(aPoint2, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aGraphics);
  }

  /**
   * Draws a line with an arrow-head using the drawLineTo method.
   *
   * @param aPoint1                       the "fromPoint" coordinates of the line to plot.
   * @param aPoint2                       the "toPoint" coordinates of the line to plot.
   * @param aLength                       the length of the arrow, at the extremity of this line.
   * @param aAngle                        the angle of the arrow, at the extremity of this line.
   * @param aArrowType                    the type of the arrows ; this value is one of
   *                                      the following: <ul> <li>{@link #END_ARROW_TYPE},</li>
   *                                      <li>{@link #BEGIN_ARROW_TYPE},</li> <li>{@link #END_AND_BEGIN_ARROW_TYPE},</li>
   *                                      <li>{@link #MIDDLE_TO_BEGIN_ARROW_TYPE},</li> <li>{@link #MIDDLE_TO_END_ARROW_TYPE},</li>
   *                                      <li>{@link #MIDDLE_BOTH_ARROW_TYPE}.</li> </ul>
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   * @param aGraphics                     a graphics context.
   *
   * @see #BEGIN_ARROW_TYPE
   * @see #END_AND_BEGIN_ARROW_TYPE
   * @see #END_ARROW_TYPE
   * @see #MIDDLE_BOTH_ARROW_TYPE
   * @see #MIDDLE_TO_BEGIN_ARROW_TYPE
   * @see #MIDDLE_TO_END_ARROW_TYPE
   */
  public void drawLineWithArrow(ILcdPoint aPoint1, ILcdPoint aPoint2, int aLength, double aAngle, int aArrowType, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    try {
      moveTo(aPoint1, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e) {
    }
    // The accumulated points are kept after drawing (the false flag below) so the arrow heads can
    // read the segment end points.
    emptyAccumulated();
    accumulateLineTo(aPoint2, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    drawAccumulatedPolyline(aGraphics, false);// keep the points
    // Type values outside 0..5 draw only the line, without arrows.
    if (aArrowType >= END_ARROW_TYPE && aArrowType <= END_AND_BEGIN_ARROW_TYPE) {
      int path_length = fAccumulatedAWTPath.subPathLength(0);
      // At least one segment of the first sub path is needed to derive a direction. A line cut
      // into pieces only has arrows based on the first piece.
      if (path_length >= 2) {
        if (aArrowType == MIDDLE_TO_END_ARROW_TYPE || aArrowType == MIDDLE_TO_BEGIN_ARROW_TYPE || aArrowType == MIDDLE_BOTH_ARROW_TYPE) {
          drawMiddleArrow(aLength, aAngle, path_length, aArrowType, aGraphics);
        } else {
          if (aArrowType == BEGIN_ARROW_TYPE || aArrowType == END_AND_BEGIN_ARROW_TYPE) {
            drawBeginArrow(aLength, aAngle, aGraphics);
          }

          if (aArrowType == END_ARROW_TYPE || aArrowType == END_AND_BEGIN_ARROW_TYPE) {
            drawEndArrow(aLength, aAngle, path_length, aGraphics);
          }
        }
      }
      emptyAccumulated();
    } else {
      emptyAccumulated();
    }
  }

  /**
   * Arrow head at the first point of sub path 0. Its two barbs lie at ±aAngle/2 around the
   * direction of the first segment and point forward along the line.
   */
  private void drawBeginArrow(int aArrowHeadLength, double aAngle, Graphics aGraphics) {
    // Create the points for the arrow
    int[] arrowX = new int[3];
    int[] arrowY = new int[3];

    int m_index = 0;
    int X1 = fAccumulatedAWTPath.getX(0, m_index);
    int Y1 = fAccumulatedAWTPath.getY(0, m_index);
    int X2 = fAccumulatedAWTPath.getX(0, m_index + 1);
    int Y2 = fAccumulatedAWTPath.getY(0, m_index + 1);

    // compute the direction of the line
    double angle = Math.atan2(Y2 - Y1, X2 - X1);

    // aAngle is the full opening in degrees, so each side turns by half. For example, 30 gives
    // ±15°.
    double ang1 = angle - (aAngle / 2) * (Math.PI / 180);
    double ang2 = angle + (aAngle / 2) * (Math.PI / 180);

    // Rounded through float, which is precise enough for pixel offsets.
    float dx1 = (float) (aArrowHeadLength * Math.cos(ang1));
    float dy1 = (float) (aArrowHeadLength * Math.sin(ang1));
    float dx2 = (float) (aArrowHeadLength * Math.cos(ang2));
    float dy2 = (float) (aArrowHeadLength * Math.sin(ang2));

    arrowX[0] = Math.round((X1 + dx1));
    arrowY[0] = Math.round((Y1 + dy1));
    arrowX[1] = Math.round((X1 + dx2));
    arrowY[1] = Math.round((Y1 + dy2));
    // Tip of the arrow is the line's start point itself.
    arrowX[2] = Math.round(X1);
    arrowY[2] = Math.round(Y1);
    aGraphics.fillPolygon(arrowX, arrowY, 3);
  }


  /**
   * Arrow head centred on the middle segment of sub path 0. For a path of n points, the segment
   * from index (n-1)/2 to the next point is used; for example, n=4 uses points 1 and 2.
   */
  private void drawMiddleArrow(int aArrowHeadLength, double aAngle, int aPathLength, int aArrowType, Graphics aGraphics) {
    int[] arrowX = new int[3];
    int[] arrowY = new int[3];

    int m_index = (aPathLength - 1) / 2;
    int X1 = fAccumulatedAWTPath.getX(0, m_index);
    int Y1 = fAccumulatedAWTPath.getY(0, m_index);
    int X2 = fAccumulatedAWTPath.getX(0, m_index + 1);
    int Y2 = fAccumulatedAWTPath.getY(0, m_index + 1);

    // Integer midpoint. Halves are truncated toward zero.
    int Xm = (X1 + X2) / 2;
    int Ym = (Y1 + Y2) / 2;

    //Calculate normalized direction vector
    double delta_x = X2 - X1;
    double delta_y = Y2 - Y1;
    double l = Math.sqrt(delta_x * delta_x + delta_y * delta_y);
    double cos_angle;
    double sin_angle;
    // A zero-length segment has no direction. A rightward arrow is drawn instead of dividing by
    // zero.
    if (l != 0) {
      cos_angle = delta_x / l;
      sin_angle = delta_y / l;
    } else {
      //Both points are equal, draw flat arrow
      cos_angle = 1;
      sin_angle = 0;
    }

    //Arrow draw section
    double dxp = aArrowHeadLength * cos_angle;
    double dyp = aArrowHeadLength * sin_angle;

    // The half width of the base is length × tan(half angle). For example, a length of 10 at 30°
    // gives a half width of about 2.68 pixels.
    double tan_arrow = Math.tan((aAngle / 2) * (Math.PI / 180));
    // (dx, dy) is the direction rotated by 90 degrees, so the base runs perpendicular to the
    // segment.
    double dx = -dyp * tan_arrow;
    double dy = dxp * tan_arrow;

    // Tip ahead of the midpoint, pointing toward the segment's end.
    if (aArrowType == MIDDLE_TO_END_ARROW_TYPE || aArrowType == MIDDLE_BOTH_ARROW_TYPE) { //endarrow
      arrowX[0] = (int) Math.round(Xm + dx);
      arrowY[0] = (int) Math.round(Ym + dy);
      arrowX[1] = (int) Math.round(Xm - dx);
      arrowY[1] = (int) Math.round(Ym - dy);
      arrowX[2] = (int) Math.round(Xm + dxp);
      arrowY[2] = (int) Math.round(Ym + dyp);
      aGraphics.fillPolygon(arrowX, arrowY, 3);
    }

    // Tip behind the midpoint, pointing toward the segment's start. These assignments reuse the
    // same arrays, which the block above has already painted.
    if (aArrowType == MIDDLE_TO_BEGIN_ARROW_TYPE || aArrowType == MIDDLE_BOTH_ARROW_TYPE) { //begin arrow
      arrowX[0] = (int) Math.round(Xm + dx);
      arrowY[0] = (int) Math.round(Ym + dy);
      arrowX[1] = (int) Math.round(Xm - dx);
      arrowY[1] = (int) Math.round(Ym - dy);
      arrowX[2] = (int) Math.round(Xm - dxp);
      arrowY[2] = (int) Math.round(Ym - dyp);
      aGraphics.fillPolygon(arrowX, arrowY, 3);
    }
  }


  /**
   * Arrow head at the last point of sub path 0, using the last segment (index n-2 to n-1).
   */
  private void drawEndArrow(int aArrowHeadLength, double aAngle, int aPathLength, Graphics aGraphics) {
    // Create the points for the arrow
    int[] arrowX = new int[3];
    int[] arrowY = new int[3];

    int m_index = aPathLength - 2;
    int X1 = fAccumulatedAWTPath.getX(0, m_index);
    int Y1 = fAccumulatedAWTPath.getY(0, m_index);
    int X2 = fAccumulatedAWTPath.getX(0, m_index + 1);
    int Y2 = fAccumulatedAWTPath.getY(0, m_index + 1);

    // compute the direction of the line
    double angle = Math.atan2(Y2 - Y1, X2 - X1);

    double ang1 = angle - (aAngle / 2) * (Math.PI / 180);
    double ang2 = angle + (aAngle / 2) * (Math.PI / 180);

    float dx1 = (float) (aArrowHeadLength * Math.cos(ang1));
    float dy1 = (float) (aArrowHeadLength * Math.sin(ang1));
    float dx2 = (float) (aArrowHeadLength * Math.cos(ang2));
    float dy2 = (float) (aArrowHeadLength * Math.sin(ang2));

    // The barbs are subtracted so they trail behind the end point, opposite to drawBeginArrow.
    arrowX[0] = Math.round((X2 - dx1));
    arrowY[0] = Math.round((Y2 - dy1));
    arrowX[1] = Math.round((X2 - dx2));
    arrowY[1] = Math.round((Y2 - dy2));
    arrowX[2] = Math.round(X2);
    arrowY[2] = Math.round(Y2);
    aGraphics.fillPolygon(arrowX, arrowY, 3);
  }

  /**
   * Draws a polyline using the accumulated path.
   *
   * @see #drawLineTo(int, int, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation, Graphics)
   * @see #appendPointList(ILcdPointList, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation, ILcdAWTPath)
   */
  @Override
  public synchronized void drawPolyline(ILcdPointList aPointList, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    // Any previous accumulation is dropped before the new list is added.
    emptyAccumulated();
    accumulatePointList(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    drawAccumulatedPolyline(aGraphics, true);
  }

  /**
   * Draws a polygon using the drawPolygon method.
   *
   * @param aPointList                    of <code>ILcdPoint</code>  defining
   *                                      the vertices of the polygon. This points and the last point of the
   *                                      list are joined by a line thereby closing the polygon. This point list
   *                                      is expressed in the model.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   * @param aGraphics                     a graphics context.
   *
   * @see #drawLineTo(int, int, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation , Graphics)
   * @see #appendPointList(ILcdPointList, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation, ILcdAWTPath)
   */
  @Override
  public synchronized void drawPolygon(ILcdPointList aPointList, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulatePointList(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    // The first point is appended again to close the ring, but only when there are at least two
    // points. A single point stays unclosed.
    if (aPointList.getPointCount() >= 2) {
      accumulateLineTo(aPointList.getPoint(0), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    }
    drawAccumulatedPolygon(aGraphics, true);
  }

  /**
   * Fills a polygon using the fillPolygon method.
   *
   * @param aPointList                    of <code>ILcdPoint</code> defining
   *                                      the vertices of the polygon. This point and the last point of the list
   *                                      are joined by a line thereby closing the polygon. This  list is expressed
   *                                      in the model.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   * @param aGraphics                     a graphics context.
   *
   * @see #fillPolygon
   * @see #drawLineTo(int, int, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation , Graphics)
   * @see #appendPointList(ILcdPointList, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation, ILcdAWTPath)
   */
  @Override
  public synchronized void fillPolygon(ILcdPointList aPointList, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulatePointList(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    // Same closing rule as drawPolygon.
    if (aPointList.getPointCount() >= 2) {
      accumulateLineTo(aPointList.getPoint(0), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    }
    fillAccumulatedPolygon(aGraphics, true);
  }

  /**
   * Draws an arc.
   *
   * @param aCenter                       the center of the arc; the point is expressed in the model.
   * @param aA                            the length of the semimajor axis of the ellipse.
   * @param aB                            the length of the semiminor axis of the ellipse.
   * @param aRotAngle                     the rotation angle, in degrees; this is the angle between the horizontal axis and the semimajor axis of the ellipse in normal math Cartesian space with counterclockwise angles.
   * @param aStartAngle                   the start angle of this arc; this is the angle between the
   *                                      horizontal axis and the start angle in normal math Cartesian space.
   * @param aArcAngle                     the arc angle; this is the measurement of the angle
   *                                      between the horizontal axis and the end angle in normal math Cartesian space.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   * @param aGraphics                     a graphics context.
   *
   * @see #drawLineTo(int, int, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation, Graphics)
   * @see #appendArc(ILcdPoint, double, double, double, double, double, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation, ILcdAWTPath)
   * @see java.awt.Graphics#drawArc(int, int, int, int, int, int)
   */
  @Override
  public void drawArc(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulateArc(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    drawAccumulatedPolyline(aGraphics, true);
  }

  /**
   * The pen is moved to aPoint1 only to give accumulateLineTo a start. A failing point still lets
   * the bounds come from whatever was accumulated.
   */
  @Override
  public void lineBoundsSFCT(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Clear the accumulated points.
    emptyAccumulated();
    // accumulate the point.
    try {
      moveTo(aPoint1, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e1) {
      // Ignored: the bounds are computed from what could be accumulated.
    }
    // accumulate the line to the point.
    try {
      accumulateLineTo(aPoint2, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e1) {
      // Ignored: the bounds are computed from what could be accumulated.
    }
    // return the bounds of the accumulated polyline.
    calculateAccumulatedAWTBounds(aBoundsSFCT);
  }

  @Override
  public void polylineBoundsSFCT(ILcdPointList aPointList, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Clear the accumulated points
    emptyAccumulated();
    // accumulate the points.
    try {
      accumulatePointList(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e1) {
      // Ignored: the bounds are computed from what could be accumulated.
    }
    // return the bounds of the accumulated polyline.
    calculateAccumulatedAWTBounds(aBoundsSFCT);
  }

  /**
   * Calculates the best bounding rectangle for an arc.
   *
   * @param aCenter                       the center of the arc; the point is expressed in the model.
   * @param aA                            the length of the semimajor axis of the ellipse.
   * @param aB                            the length of the semiminor axis of the ellipse.
   * @param aRotAngle                     the rotation angle, in degrees; this is the angle between the
   *                                      horizontal axis and the semimajor axis of the ellipse in normal
   *                                      math Cartesian space with counterclockwise angles.
   * @param aStartAngle                   the start angle of this arc; this is the angle between the
   *                                      horizontal axis and the startangle in normal math Cartesian space.
   * @param aArcAngle                     the arc angle; this is the measurement of the angle
   *                                      between the horizontal axis and the end angle in normal math Cartesian space.
   * @param aModelXYWorldTransformation   the given transformation used to go from the model coordinates to the world coordinates.
   * @param aGXYViewXYWorldTransformation the given transformation used to go from the world coordinates to the view coordinates.
   * @param aBoundsSFCT                   the destination rectangle.
   *
   * @exception com.luciad.util.TLcdNoBoundsException failed to compute the bounds.
   */
  @Override
  public void arcBoundsSFCT(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // clear the accumulated points.
    emptyAccumulated();
    // accumulate the arc and its center.
    try {
      // The centre is added as a pixel point so the bounds of a partial arc still enclose the
      // centre.
      accumulateArc(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      // add the arc center to the accumulated AWTPath:
      TLcdXYPoint tmpXYPoint = new TLcdXYPoint();
      Point tmpPoint = new Point();
      aModelXYWorldTransformation.modelPoint2worldSFCT(aCenter, tmpXYPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpXYPoint, tmpPoint);
      accumulateAWTPoint(tmpPoint.x, tmpPoint.y);
    } catch (TLcdOutOfBoundsException e1) {
      // Ignored: the bounds are computed from what could be accumulated.
    }
    // return the bounds of the accumulated point.
    calculateAccumulatedAWTBounds(aBoundsSFCT);
  }

  /**
   * A point that cannot be transformed is never touched.
   */
  @Override
  public boolean isTouched(ILcdPoint aPoint, int aX, int aY, int aSensitivity, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    TLcdXYPoint tmpXYPoint = new TLcdXYPoint();
    Point tmpPoint = new Point();
    try {
      aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint, tmpXYPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpXYPoint, tmpPoint);
      return isTouched(tmpPoint.x, tmpPoint.y, aX, aY, aSensitivity);
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Pure pixel test with no pen state, delegated to a shared utility.
   */
  public boolean isTouched(int aTargetX, int aTargetY, int aX, int aY, int aSensitivity) {
    return TLinGXYPainterUtil.isTouched(aTargetX, aTargetY, aX, aY, aSensitivity);
  }

  @Override
  public boolean isLineTouched(ILcdPoint aPoint1, ILcdPoint aPoint2, int aX, int aY, boolean aIncludeHotPoint, int aSensitivity, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    // Moving to aPoint1 sets the start for accumulateLineTo. Either point failing makes the line
    // untouchable. aIncludeHotPoint has no effect in this implementation.
    try {
      emptyAccumulated();
      moveTo(aPoint1, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      accumulateLineTo(aPoint2, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      return isAccumulatedPolylineTouched(aX, aY, aSensitivity);
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  @Override
  public boolean isHorizontalLineTouched(ILcdPoint aPoint, double aDeltaX, int aX, int aY, boolean aIncludeHotPoint, int aSensitivity, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    try {
      emptyAccumulated();
      moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      accumulateHorizontalLineTo(aDeltaX, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      return isAccumulatedPolylineTouched(aX, aY, aSensitivity);
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  @Override
  public boolean isVerticalLineTouched(ILcdPoint aPoint, double aDeltaY, int aX, int aY, boolean aIncludeHotPoint, int aSensitivity, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    try {
      emptyAccumulated();
      moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      accumulateVerticalLineTo(aDeltaY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      return isAccumulatedPolylineTouched(aX, aY, aSensitivity);
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  /**
   * Returns the index of the first segment's start point that is hit, or -1. Each segment is
   * tested with the hot point size as sensitivity, rebuilt through 2D copies of the points, so z
   * is dropped.
   */
  @Override
  public int getTouchedSegment(ILcdPointList aPointList, boolean aAsPolygon, int aX, int aY, boolean aIncludeHotPoints, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    int nrOfPoints = aPointList.getPointCount();
    // An empty list never hits.
    if (nrOfPoints > 0) {
      TLcdXYPoint tmpXYPoint1 = new TLcdXYPoint(aPointList.getPoint(0));
      TLcdXYPoint tmpXYPoint2 = new TLcdXYPoint();
      for (int index = 1; index < nrOfPoints; index++) {
        tmpXYPoint2.move2D(aPointList.getPoint(index));
        if (isLineTouched(tmpXYPoint1,
                          tmpXYPoint2,
                          aX, aY,
                          aIncludeHotPoints,
                          getHotPointSize(),
                          aModelXYWorldTransformation,
                          aGXYViewXYWorldTransformation)) {
          return index - 1;
        }
        tmpXYPoint1.move2D(tmpXYPoint2);
      }
      // The closing segment from the last point back to point 0 is tested only for polygons of
      // three or more points, and is reported as index nrOfPoints - 1.
      if (aAsPolygon && nrOfPoints > 2) {
        if (isLineTouched(tmpXYPoint1,
                          aPointList.getPoint(0),
                          aX, aY,
                          aIncludeHotPoints,
                          getHotPointSize(),
                          aModelXYWorldTransformation,
                          aGXYViewXYWorldTransformation)) {
          return nrOfPoints - 1;
        }
      }
    }
    return -1;
  }

  @Override
  public boolean isArcTouched(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, int aX, int aY, int aSensitivity, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    try {
      emptyAccumulated();
      accumulateArc(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      return isAccumulatedPolylineTouched(aX, aY, aSensitivity);
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  /**
   * A partly transformed list is still tested, using whatever points were accumulated.
   */
  @Override
  public boolean contains(ILcdPointList aPointList, int aX, int aY, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    emptyAccumulated();
    try {
      accumulatePointList(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e1) {
      // Ignored: the test uses what could be accumulated.
    }
    return AWTPathContains(fAccumulatedAWTPath, aX, aY);
  }


  /**
   * The cheap bounding rectangle test runs first and rejects most points before the polygon test.
   * A path without bounds contains nothing.
   */
  protected boolean AWTPathContains(ILcdAWTPath aAWTPath, int aX, int aY) {
    Rectangle tmpBounds = new Rectangle();
    try {
      aAWTPath.calculateAWTBoundsSFCT(tmpBounds);
      return tmpBounds.contains(aX, aY) && aAWTPath.polygonContains(aX, aY);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
  }

  /**
   * Returns the color used to draw the hot points.
   *
   * @return the color used to draw the hot points.
   *
   * @see #setHotPointColor(java.awt.Color)
   */
  public Color getHotPointColor() {
    return fHotPointColor;
  }

  /**
   * Specifies the color used to draw the hot points.
   *
   * @param aHotPointColor the new color to be used to draw the hot points.
   *                       <p/>
   *                       The default value is <code>Color.gray</code>.
   *
   * @see #getHotPointColor()
   */
  public void setHotPointColor(Color aHotPointColor) {
    fHotPointColor = aHotPointColor;
  }

  /**
   * Specifies the shape used to draw the hot points.
   *
   * @param aHotPointShape 0 for a filled rectangle, 1 for a cross, 2 for a diagonal cross,
   *                       3 for a circle or 4 for a filled circle. The default value is 0.
   *
   * @see #getHotPointShape()
   */
  @Override
  public void setHotPointShape(int aHotPointShape) {
    fHotPointShape = aHotPointShape;
  }

  /**
   * Returns the shape used to draw the hot points.
   *
   * @return the shape used to draw the hot points.
   *
   * @see #setHotPointShape(int)
   */
  @Override
  public int getHotPointShape() {
    return fHotPointShape;
  }

  /**
   * Specifies the size used to draw the hot points.
   * <p/>
   * The default value is 3.
   *
   * @param aHotPointSize the new size to be used to draw the hot points.
   * @see #getHotPointSize()
   * @see #setHotPointIcon(ILcdIcon)
   */
  @Override
  public void setHotPointSize(int aHotPointSize) {
    fHotPointSize = aHotPointSize;
  }

  /**
   * Returns the size used to draw the hot points.
   *
   * @return the size (radius) used to draw the hot points.
   * @see #setHotPointSize(int)
   * @see #getHotPointIcon()
   */
  @Override
  public int getHotPointSize() {
    // With an icon, the radius comes from the icon: half of its larger side, so 16×10 gives 8.
    // Otherwise the configured size is used.
    if (hotPointIcon == null) {
      return fHotPointSize;
    } else {
      return Math.max(hotPointIcon.getIconHeight(), hotPointIcon.getIconWidth()) / 2;
    }
  }

  /**
   * Sets an {@link com.luciad.gui.ILcdIcon ILcdIcon} to be used for drawing hot points.
   * <p/>
   * The default value is <code>null</code>.
   *
   * @param aIcon the icon to use for drawing hot points.
   * @see #setHotPointSize(int)
   * @see #getHotPointIcon()
   */
  public void setHotPointIcon(ILcdIcon aIcon) {
    hotPointIcon = aIcon;
  }

  /**
   * Returns the icon used to draw hot points.
   *
   * @return the icon used to draw hot points.
   * @see #setHotPointIcon(ILcdIcon)
   * @see #getHotPointSize()
   */
  public ILcdIcon getHotPointIcon() {
    return hotPointIcon;
  }

  /**
   * Transforms the model point through world to pixels. A TLcdOutOfBoundsException propagates, so
   * nothing is drawn.
   */
  @Override
  public void drawHotPoint(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    TLcdXYPoint tmpHotWorldPoint = new TLcdXYPoint();
    Point tmpPoint = new Point();
    aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint, tmpHotWorldPoint);
    aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpHotWorldPoint, tmpPoint);
    drawHotPoint(tmpPoint.x, tmpPoint.y, aGraphics);
  }

  public void drawHotPoint(ILcdPoint aPoint, String aReference, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    TLcdXYPoint tmpHotWorldPoint = new TLcdXYPoint();
    Point tmpPoint = new Point();
    aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint, tmpHotWorldPoint);
    aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpHotWorldPoint, tmpPoint);
    drawHotPoint(tmpPoint.x, tmpPoint.y, aReference, aGraphics);
  }

  public void drawHotPoint(Point aPoint, Graphics aGraphics) {
    drawHotPoint(aPoint.x, aPoint.y, aGraphics);
  }

  /**
   * The colour and stroke are changed for the drawing and restored afterwards, so the caller's
   * Graphics state is unchanged.
   */
  @Override
  public void drawHotPoint(int aX, int aY, Graphics aGraphics) {
    // Backup the current graphics properties.
    Color color_to_restore = aGraphics.getColor();
    aGraphics.setColor(getHotPointColor());
    // A 1-pixel stroke keeps hot points the same size whatever line width the caller set. On plain
    // Graphics there is no stroke and null is returned.
    Stroke stroke_to_restore = setThinStroke(aGraphics);
    int size = getHotPointSize();
    int double_size = 2 * size;
    // Shape codes outside 0..4 draw nothing. An icon overrides the shape code completely.
    if (hotPointIcon == null) {
      // Draw the hot point shape of choice.
      switch (getHotPointShape()) {
        // Draw as a filled rectangle.
        case 0:
          // The square spans 2×size pixels centred on (aX, aY). For example, size 3 gives a 6×6
          // square from (aX-3, aY-3).
          aGraphics.fillRect(aX - size, aY - size, double_size, double_size);
          break;
        // Draw as a cross.
        case 1:
          aGraphics.drawLine(aX, aY - size, aX, aY + size);
          aGraphics.drawLine(aX - size, aY, aX + size, aY);
          break;
        // Draw as a diagonal cross.
        case 2:
          aGraphics.drawLine(aX - size, aY - size, aX + size, aY + size);
          aGraphics.drawLine(aX + size, aY - size, aX - size, aY + size);
          break;
        // Draw as a simple circle.
        case 3:
          aGraphics.drawOval(aX - size, aY - size, double_size, double_size);
          break;
        // Draw as a filled circle.
        case 4:
          aGraphics.fillOval(aX - size, aY - size, double_size, double_size);
          break;
      }
    } else {
      // Draw the hot point icon of choice.
      hotPointIcon.paintIcon(null, aGraphics, aX - hotPointIcon.getIconWidth() / 2, aY - hotPointIcon.getIconHeight() / 2);
    }
    // Restore the graphics properties.
    aGraphics.setColor(color_to_restore);
    restoreStroke(aGraphics, stroke_to_restore);
  }

  /**
   * Returns the stroke to restore, or null when the Graphics is not a Graphics2D.
   */
  private Stroke setThinStroke(Graphics aGraphics) {
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      Stroke previousStroke = g2d.getStroke();
      g2d.setStroke(new BasicStroke(1f));
      return previousStroke;
    } else {
      return null;
    }
  }

  /**
   * Mirrors setThinStroke: only a Graphics2D has a stroke to restore.
   */
  private void restoreStroke(Graphics aGraphics, Stroke aStroke) {
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      g2d.setStroke(aStroke);
    }
  }

  /**
   * The label is placed down and to the right at twice the hot point radius, so it clears the
   * marker.
   */
  public void drawHotPoint(int aX, int aY, String aReference, Graphics aGraphics) {
    drawHotPoint(aX, aY, aGraphics);
    aGraphics.drawString(aReference, aX + 2 * getHotPointSize(), aY + 2 * getHotPointSize());
  }

  /**
   * Creates and return a clone of this pen.
   *
   * @return  a new object of this class.
   */
  @Override
  public Object clone() {
    // The shallow clone would share the mutable last-point objects and the accumulated path with
    // the original. These are replaced so both pens can draw independently.
    try {
      ALcdGXYPen clone = (ALcdGXYPen) super.clone();
      clone.fLastAWTPoint = new Point();
      clone.fLastWorldPoint = new TLcdXYPoint();
      clone.fLastModelPoint = new TLcdXYZPoint();
      clone.fValidMove = false;
      clone.fAccumulatedAWTPath = new TLcdAWTPath();
      if (hotPointIcon != null) {
        clone.hotPointIcon = (ILcdIcon) hotPointIcon.clone();
      }
      return clone;
    } catch (CloneNotSupportedException cnse) {
      // Not expected, since this class implements ILcdCloneable. It is wrapped so clone keeps an
      // unchecked signature.
      throw new RuntimeException("Pen cannot be cloned.", cnse);
    }
  }

  /**
   * Appends a line from the last point to the given cartesian point to the
   * given ILcdAWTPath.
   *
   * @param aPoint                        the last point of the line, expressed in the model.
   * @param aModelXYWorldTransformation   the given transformation used to go
   *                                      from the model coordinates to the world coordinates.
   * @param aGXYViewXYWorldTransformation the given transformation used to go from the
   *                                      world coordinates to the view coordinates, in the view in which this
   *                                      painter is used.
   * @param aAWTPathSFCT                  the given ILcdAWTPath to append to.
   */
  protected void appendCartesianLineTo(ILcdPoint aPoint, final ILcdModelXYWorldTransformation aModelXYWorldTransformation, final ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    // Keeps the previous world point to detect segments that need a break.
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    // The validity is captured before moveTo overwrites it, because the break test needs the state
    // of the previous point.
    boolean previousMoveValid = fValidMove;

    if (previousMoveValid) {
      // Start the path at the last pen position if it needs a first point.
      if (TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT)) {
        // If the target path has no current point, the line must start at the previous pen
        // position, otherwise the first segment would be lost.
        aAWTPathSFCT.lineTo(fLastAWTPoint.x, fLastAWTPoint.y);
      }

      // The old world position is saved before moveTo overwrites fLastWorldPoint.
      tmpWorldPoint.move2D(fLastWorldPoint);
    }

    try {
      moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      if (previousMoveValid) {
        // The cast inside requires a grid world reference. For other world references this throws
        // ClassCastException.
        updateWorldBreakDistance(aModelXYWorldTransformation);
        // A step longer than the break distance, such as a wrap across the date line, is drawn as
        // two disconnected pieces rather than a line across the map.
        if (isWorldBreak(tmpWorldPoint, fLastWorldPoint)) {
          aAWTPathSFCT.breakLine();
        }
      }
      aAWTPathSFCT.lineTo(fLastAWTPoint.x, fLastAWTPoint.y);
    } catch (TLcdOutOfBoundsException ex) {
      // An untransformable target breaks the line. The next valid point starts a new piece instead
      // of joining across the gap.
      aAWTPathSFCT.breakLine();
    }
  }

  /**
   * Appends a polyline to the given ILcdAWTPath.
   *
   * @param aPointList                    the point list defining the polyline to append to; the
   *                                      path is expressed in the model.
   * @param aModelXYWorldTransformation   the given transformation used to go
   *                                      from the model coordinates to the world coordinates.
   * @param aGXYViewXYWorldTransformation the given transformation used to go from the
   *                                      world coordinates to the view coordinates, in the view in which this
   *                                      painter is used.
   * @param aAWTPathSFCT                  the given ILcdAWTPath to append to.
   */
  protected void appendCartesianPolyline(ILcdPointList aPointList, final ILcdModelXYWorldTransformation aModelXYWorldTransformation, final ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    // Keeps the previous world point to detect segments that need a break.
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    // Starts false so the first point of the list is never break-tested against an earlier,
    // unrelated pen position.
    boolean previousMoveValid = false;

    for (int index = 0; index < aPointList.getPointCount(); index++) {
      if (previousMoveValid) {
        tmpWorldPoint.move2D(fLastWorldPoint);
      }
      try {
        // ILcdPointList2 fills fLastModelPoint in place, avoiding a point object per vertex. Other
        // lists go through moveTo.
        if (aPointList instanceof ILcdPointList2) {
          ((ILcdPointList2) aPointList).getPointSFCT(index, fLastModelPoint);
          computeLastPoint(aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        } else {
          moveTo(aPointList.getPoint(index), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        }
        // Break the line when the segment spans the break distance.
        if (previousMoveValid) {
          updateWorldBreakDistance(aModelXYWorldTransformation);
          if (isWorldBreak(tmpWorldPoint, fLastWorldPoint)) {
            aAWTPathSFCT.breakLine();
          }
        }
        aAWTPathSFCT.lineTo(fLastAWTPoint.x, fLastAWTPoint.y);
        // Set only after a successful lineTo, so a failing vertex makes the next one start a new
        // piece.
        previousMoveValid = true;
      } catch (TLcdOutOfBoundsException ex) {
        aAWTPathSFCT.breakLine();
        previousMoveValid = false;
      }
    }

  }

  /**
   * Appends an arc to the given ILcdAWTPath.
   *
   * @param aCenter                       the center of the arc, expressed in the model.
   * @param aA                            the length of the semimajor axis of the ellipse.
   * @param aB                            the length of the semiminor axis of the ellipse.
   * @param aRotAngle                     the rotation angle, in degrees; this is the angle between the horizontal axis and the semimajor axis of the ellipse in normal math Cartesian space with counterclockwise angles.
   * @param aStartAngle                   the start angle of this arc; this is the angle between the
   *                                      horizontal axis and the startangle in normal math Cartesian space.
   * @param aArcAngle                     the arc angle; this is the measurement of the angle
   *                                      between the horizontal axis and the end angle in normal math Cartesian space.
   * @param aModelXYWorldTransformation   the given transformation used to go
   *                                      from the model coordinates to the world coordinates.
   * @param aGXYViewXYWorldTransformation the given transformation used to go from the
   *                                      world coordinates to the view coordinates, in the view in which this
   *                                      painter is used.
   * @param aAWTPathSFCT                  the given ILcdAWTPath to append to.
   */
  protected void appendCartesianArc(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    // Perform a check for degenerate case of a and b are both equal to 0,
    if (aA == 0 && aB == 0) {
      return;
    }
    EllipticArcPath cartesianArc = new EllipticArcPath(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle);
    // true: the arc's own first point is added to the path.
    appendParameterizedPath(cartesianArc, true, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
  }

  /**
   * Appends a line from the last point to the given cartesian point to the
   * given ILcdGeneralPath.
   *
   * @param aPoint                      the last point of the line, expressed in the model.
   * @param aModelXYWorldTransformation the given transformation used to go
   *                                    from the model coordinates to the world coordinates.
   * @param aGeneralPathSFCT            the given ILcdGeneralPath to append to.
   */
  protected void appendCartesianLineTo(ILcdPoint aPoint, final ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) {
    // Keeps the previous world point to detect segments that need a break.
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();
    // Same flow as the AWT overload, but points stay in world units and fLastAWTPoint is not
    // touched.
    boolean validMove = fValidMove;

    if (validMove) {
      // Start the path at the last pen position if it needs a first point.
      if (TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT)) {
        aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
      }

      tmpWorldPoint.move2D(fLastWorldPoint);
    }

    try {
      moveTo(aPoint, aModelXYWorldTransformation);
      if (validMove) {
        updateWorldBreakDistance(aModelXYWorldTransformation);
        if (isWorldBreak(tmpWorldPoint, fLastWorldPoint)) {
          aGeneralPathSFCT.breakLine();
        }
      }
      aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
    } catch (TLcdOutOfBoundsException ex) {
      aGeneralPathSFCT.breakLine();
    }

  }

  /**
   * Appends a polyline to the given ILcdGeneralPath.
   *
   * @param aPointList                  the point list defining the polyline to append to; the
   *                                    path is expressed in the model.
   * @param aModelXYWorldTransformation the given transformation used to go
   *                                    from the model coordinates to the world coordinates.
   * @param aGeneralPathSFCT            the given ILcdGeneralPath to append to.
   */
  protected void appendCartesianPolyline(ILcdPointList aPointList, final ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) {
    // Keeps the previous world point to detect segments that need a break.
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    // Same protocol as the AWT polyline: false means no break test for the first vertex.
    boolean previousMoveValid = false;

    for (int index = 0; index < aPointList.getPointCount(); index++) {
      if (previousMoveValid) {
        tmpWorldPoint.move2D(fLastWorldPoint);
      }
      try {
        if (aPointList instanceof ILcdPointList2) {
          ((ILcdPointList2) aPointList).getPointSFCT(index, fLastModelPoint);
          // World-only transformation; failures still throw TLcdOutOfBoundsException and are
          // handled below.
          computeLastWorldPoint(aModelXYWorldTransformation);
        } else {
          moveTo(aPointList.getPoint(index), aModelXYWorldTransformation);
        }
        // Break the line when the segment spans the break distance.
        if (previousMoveValid) {
          updateWorldBreakDistance(aModelXYWorldTransformation);
          if (isWorldBreak(tmpWorldPoint, fLastWorldPoint)) {
            aGeneralPathSFCT.breakLine();
          }
        }
        aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
        previousMoveValid = true;
      } catch (TLcdOutOfBoundsException ex) {
        aGeneralPathSFCT.breakLine();
        previousMoveValid = false;
      }
    }
  }

  /**
   * Appends an arc to the given ILcdGeneralPath.
   *
   * @param aCenter                     the center of the arc, expressed in the model.
   * @param aA                          the length of the semimajor axis of the ellipse.
   * @param aB                          the length of the semiminor axis of the ellipse.
   * @param aRotAngle                   the rotation angle, in degrees; this is the angle between the horizontal axis and the semimajor axis of the ellipse in normal math Cartesian space with counterclockwise angles.
   * @param aStartAngle                 the start angle of this arc; this is the angle between the
   *                                    horizontal axis and the startangle in normal math Cartesian space.
   * @param aArcAngle                   the arc angle; this is the measurement of the angle
   *                                    between the horizontal axis and the end angle in normal math Cartesian space.
   * @param aModelXYWorldTransformation the given transformation used to go
   *                                    from the model coordinates to the world coordinates.
   * @param aGeneralPathSFCT            the given ILcdGeneralPath to append to.
   */
  protected void appendCartesianArc(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) {
    // Perform a check for degenerate case of a and b are both equal to 0,
    if (aA == 0 && aB == 0) {
      return;
    }

    EllipticArcPath cartesianArc = new EllipticArcPath(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle);
    appendParameterizedPath(cartesianArc, true, aModelXYWorldTransformation, aGeneralPathSFCT);
  }

  /**
   * Draws an arc, using the Java AWT drawArc method.
   *
   * @param aCenterX                      the <i>x</i> coordinate of the center of the arc, in view coordinates.
   * @param aCenterY                      the <i>y</i> coordinate of the center of the arc, in view coordinates.
   * @param aStartX                       the <i>x</i> coordinate of the start point of the arc, in view coordinates.
   * @param aStartY                       the <i>y</i> coordinate of the start point of the arc, in view coordinates.
   * @param aArcAngle                     the arc angle in degrees.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   * @param aGraphics                     a graphics context.
   *
   * @see #drawLineTo(int, int, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation, Graphics)
   * @see #appendArc(ILcdPoint, double, double, double, double, double, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation, ILcdAWTPath)
   * @see java.awt.Graphics#drawArc(int, int, int, int, int, int)
   */
  protected void drawCartesianArc(int aCenterX, int aCenterY, int aStartX, int aStartY, double aArcAngle, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    // Pixel circle through the start point. Its radius is truncated to whole pixels.
    double dx = aStartX - aCenterX;
    double dy = aStartY - aCenterY;
    int radius = (int) Math.sqrt(dx * dx + dy * dy);
    // Negated because AWT y grows downward while drawArc angles are counter-clockwise. For
    // example, a start at (+10, -10) from the centre gives atan2 of -45°, so start_angle is 45.
    int start_angle = -(int) (Math.atan2(dy, dx) * (180d / Math.PI));
    aGraphics.drawArc(aCenterX - radius, aCenterY - radius, 2 * radius, 2 * radius, start_angle, (int) aArcAngle);

    // End angle in radians, for positioning the pen at the end of the arc.
    double end_angle = Math.toRadians((double) start_angle + aArcAngle);
    try {
      // The pen is left at the arc's end point. If that point cannot be transformed, the pen keeps
      // its previous, possibly stale, position.
      moveTo((int) ((double) aCenterX + (double) radius * Math.cos(end_angle)),
             aCenterY - (int) ((double) radius * Math.sin(end_angle)),
             aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e1) {
    }
  }

  /**
   * Calculates the distance between two points in view coordinates,
   * converted to a distance in the model.
   *
   * @param aX1                           the <i>x</i> coordinate of the first point.
   * @param aY1                           the <i>y</i> coordinate of the first point.
   * @param aX2                           the <i>x</i> coordinate of the second point.
   * @param aY2                           the <i>y</i> coordinate of the second point.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   *
   * @return the distance in model units.
   *
   * @throws com.luciad.util.TLcdOutOfBoundsException when these points do not lie within
   *                  the bounds of the views.
   */
  protected double cartesianModelDistance(int aX1, int aY1, int aX2, int aY2, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    // The pixel length is converted to world units first.
    double dx = aX2 - aX1;
    double dy = aY2 - aY1;
    double view_distance = Math.sqrt(dx * dx + dy * dy);
    double distance = aGXYViewXYWorldTransformation.viewXYDistance2world(view_distance);

    // Account for the scale and unit of measure of grid references.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();

    // A grid world reference in a scaled or non-metre unit is converted to metres. For example,
    // scale 1 and a unit of 1000 turn 5 world units into 5000.
    if (worldRef instanceof ILcdGridReference) {
      ILcdGridReference gridRef = (ILcdGridReference) worldRef;
      distance = distance / gridRef.getScale() * gridRef.getUnitOfMeasure();
    }

    // The inverse conversion into the model's grid units, when the model is gridded as well.
    if (modelRef instanceof ILcdGridReference) {
      ILcdGridReference gridRef = (ILcdGridReference) modelRef;
      distance = distance / gridRef.getUnitOfMeasure() * gridRef.getScale();
    }

    return distance;
  }

  /**
   * Determines whether this line is touched at the given point. That is, if
   * the distance between the line and the given point is less than the given
   * sensitivity.
   *
   * @param aPoint1                       the "from" point coordinates, expressed in the model.
   * @param aPoint2                       the "to" point coordinates, expressed in the model.
   * @param aXView                        the <i>x</i> coordinate of the point, in the given view.
   * @param aYView                        the <i>y</i> coordinate of the point, in the given view.
   * @param aSensitivity                  a positive sensitivity value expressed in terms of
   *                                      applicable coordinates.
   * @param aModelXYWorldTransformation   the transformation used to go from the model to
   *                                      the world reference of the view in which this object is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                      coordinates, in the view in which this painter is used.
   * @param aIncludeHotPoint              if <code>true</code> the Hot points will be included in the
   *                                      selection region.
   *
   * @return <code>true</code> if this line is touched; <code>false</code>
   *     otherwise.
   */
  protected boolean isCartesianLineTouched(ILcdPoint aPoint1, ILcdPoint aPoint2, int aXView, int aYView, boolean aIncludeHotPoint, int aSensitivity, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    // Both points must reach view space. If either fails, the line counts as invisible and is
    // never touched.
    TLcdXYPoint tmpXYPoint = new TLcdXYPoint();
    Point tmpPoint1 = new Point();
    Point tmpPoint2 = new Point();
    try {
      // Convert the first boundary point from model coordinates to view coordinates.
      aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint1, tmpXYPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpXYPoint, tmpPoint1);
      // Convert the second boundary point from model coordinates to view coordinates.
      aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint2, tmpXYPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpXYPoint, tmpPoint2);

      return isViewLineTouched(tmpPoint1, tmpPoint2, aXView, aYView, aIncludeHotPoint, aSensitivity);
    } catch (TLcdOutOfBoundsException e) {
    }
    // The line is invisible. No need to test if it is touched.
    return false;
  }

  /**
   * Determines whether this line is touched at the given point in View space.<br> To determine if this line has
   * been hit, the algorithm will determine the rectangle "defined" by the given line and a given sensitivity distance
   * (2 * The sensitivity factor). If the line does not have any horizontal or vertical difference, the rectangle will be
   * horizontal or vertical or even a point, depending on the view space values. The given X and Y need to lie within
   * this rectangle.
   *
   * @param aPoint1              the "from" point coordinates, in view space.
   * @param aPoint2              the "to" point coordinates, in view space.
   * @param aX                   the <i>x</i> coordinate of the point, in view space.
   * @param aY                   the <i>y</i> coordinate of the point, in view space.
   * @param aIncludeHotPoints    if true then the hot points are also included in the selection region.
   * @param aSensitivity         a positive sensitivity value expressed in terms of applicable coordinates.
   *
   * @return true if the line is touched else false.
   */
  public boolean isViewLineTouched(Point aPoint1, Point aPoint2, int aX, int aY, boolean aIncludeHotPoints, int aSensitivity) {
    // True if the point lies in the band around the segment of width 2×sensitivity, or, when
    // asked, within fHotPointSize + sensitivity of either end. This uses the configured size
    // field, not the icon-derived getHotPointSize.
    return TLcdCartesian.rectangleContains2D(aX, aY, aPoint1.x, aPoint1.y, aPoint2.x, aPoint2.y, 2 * aSensitivity) ||
           aIncludeHotPoints &&
           (isTouched(aPoint1.x, aPoint1.y, aX, aY, fHotPointSize + aSensitivity) ||
            isTouched(aPoint2.x, aPoint2.y, aX, aY, fHotPointSize + aSensitivity));
  }

  /**
   * Determines whether this arc is touched at the given point with a given
   * sensitivity, in the given view.
   *
   * @param aCenter                        the center of the arc, expressed in the model.
   * @param aA                             the length of the semimajor axis of the ellipse.
   * @param aB                             the length of the semiminor axis of the ellipse.
   * @param aRotAngle                      the rotation angle, in degrees; this is the angle between the
   *                                       horizontal axis and the semimajor axis of the ellipse in normal math Cartesian space with
   *                                       counterclockwise angles.
   * @param aStartAngle                    the start angle of this arc; this is the angle between the
   *                                       horizontal axis and the startangle in normal math Cartesian space.
   * @param aArcAngle                      the arc angle; this is the measurement of the angle
   *                                       between the horizontal axis and the end angle in normal math Cartesian space.
   * @param aViewX                         the <i>x</i> coordinate for the point, in this view.
   * @param aViewY                         the <i>y</i> coordinate for the point, in this view.
   * @param aSensitivity                   a positive sensitivity value expressed in terms of aGXYView
   *                                       coordinates.
   * @param aModelXYWorldTransformation    the transformation used to go from the
   *                                       model to the world reference of the view in which this painter is painted.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world to view
   *                                       coordinates, in the view in which this painter is used.
   *
   * @return <code>true</code> if the arc is touched;
   *     <code>false</code> otherwise.
   */
  protected boolean isCartesianArcTouched(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, int aViewX, int aViewY, int aSensitivity, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    try {
      // The model point used for the nearest arc point stays at its initial value when the angle
      // falls outside the arc, so the distance test then compares against that point.
      TLcdLonLatHeightPoint tmpModelPoint1 = new TLcdLonLatHeightPoint();
      TLcdLonLatHeightPoint tmpModelPoint2 = new TLcdLonLatHeightPoint();
      ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();
      Point tmpAWTPoint = new Point();

      // 1. Convert first the view point to model coordinates
      aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(aViewX, aViewY, tmpWorldPoint);
      aModelXYWorldTransformation.worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint1);

      // 2. Then the closest arc point in view coordinates
      ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
      if ((modelRef instanceof ILcdGeodeticReference) || (modelRef instanceof ILcdGeoidReference)) {
        ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();
        double azimuth = modelEllipsoid.forwardAzimuth2D(aCenter, tmpModelPoint1) * (180 / Math.PI);
        // Converts a compass azimuth (clockwise from north) to a math angle (counter-clockwise
        // from east). For example, an azimuth of 30° becomes 60°.
        double angle = 90d - azimuth;
        if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, angle)) {
          // Radius of the rotated ellipse in that direction, so the candidate point lies on the
          // arc outline itself.
          double dist = TLcdCartesian.ellipticalDistance2D(aA, aB, angle - aRotAngle);
          modelEllipsoid.geodesicPointSFCT(aCenter, dist, azimuth, tmpModelPoint2);
        }
      } else if (modelRef instanceof ILcdGridReference) {
        double aCenterX = aCenter.getX();
        double aCenterY = aCenter.getY();
        double dx = tmpModelPoint1.getX() - aCenterX;
        double dy = tmpModelPoint1.getY() - aCenterY;
        // In grid models, the direction is plain planar atan2, already counter-clockwise from the
        // x axis.
        double angle_rad = Math.atan2(dy, dx);
        double angle = angle_rad * (180 / Math.PI);
        if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, angle)) {
          double dist = TLcdCartesian.ellipticalDistance2D(aA, aB, angle - aRotAngle);
          tmpModelPoint2.move2D(aCenterX + dist * Math.cos(angle_rad), aCenterY + dist * Math.sin(angle_rad));
        }
      }
      // 3. Calculate the distance from the closest arc point
      // and the original location
      aModelXYWorldTransformation.modelPoint2worldSFCT(tmpModelPoint2, tmpWorldPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpWorldPoint, tmpAWTPoint);

      double dx = tmpAWTPoint.x - aViewX;
      double dy = tmpAWTPoint.y - aViewY;

      // Compared squared, so a sensitivity of 3 accepts points up to 3 pixels away (9 squared).
      return dx * dx + dy * dy <= aSensitivity * aSensitivity;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Appends a curve to the given ILcdAWTPath.
   *
   * @param aCurve                        the given curve to append; the curve is expressed in the model.
   * @param aIncludingStartPoint          specifies whether or not the starting point of
   *                                      the curve must be added to the ILcdAWTPath; if <code>false</code>,  this
   *                                      method presumes that the starting point is already present in the path.
   * @param aModelXYWorldTransformation   the given transformation used to go
   *                                      from the model coordinates to the world coordinates.
   * @param aGXYViewXYWorldTransformation the given transformation used to go from the
   *                                      world coordinates to the view coordinates, in the view in which this
   *                                      painter is used.
   * @param aAWTPathSFCT                  the given ILcdAWTPath to append to.
   */
  public void appendCurve(ILcdCurve aCurve, final boolean aIncludingStartPoint, final ILcdModelXYWorldTransformation aModelXYWorldTransformation, final ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    // Adapts the curve to the parameterized sampling below.
    CurvePath parameterizedCurve = new CurvePath(aCurve);
    appendParameterizedPath(parameterizedCurve, aIncludingStartPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
  }

  /**
   * Appends a curve to the given ILcdGeneralPath.
   *
   * @param aCurve                      the given curve to append; the curve is expressed in the model.
   * @param aIncludingStartPoint        specifies whether or not the starting point of
   *                                    the curve must be added to the ILcdGeneralPath; if <code>false</code>, this
   *                                    method presumes that the starting point is already present in the path.
   * @param aModelXYWorldTransformation the given transformation used to go
   *                                    from the model coordinates to the world coordinates.
   * @param aGeneralPathSFCT            the given ILcdGeneralPath to append to.
   */
  public void appendCurve(ILcdCurve aCurve, final boolean aIncludingStartPoint, final ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) {
    CurvePath parameterizedCurve = new CurvePath(aCurve);
    appendParameterizedPath(parameterizedCurve, aIncludingStartPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
  }

  /**
   * Append a Parameterized path to the supplied ILcdAWTPath.
   *
   * @param aParameterizedPath            the parameterized path to append.
   * @param aIncludingStartPoint          true if the starting point needs to be
   *                                      drawn.
   * @param aModelXYWorldTransformation   the transformation used to go from model
   *                                      to world coordinates.
   * @param aGXYViewXYWorldTransformation the transformation used to go from world
   *                                      to view coordinates, in the view in which this painter will be used.
   * @param aAWTPathSFCT                  the AWT path appended to.
   */
  public void appendParameterizedPath(ILcdParameterizedPath aParameterizedPath,
                                      boolean aIncludingStartPoint,
                                      ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                      ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                      ILcdAWTPath aAWTPathSFCT) {
    // Initialize fields.
    parameterizedPath = aParameterizedPath;
    targetAWTPath = aAWTPathSFCT;
    modelXYWorldTransformation = aModelXYWorldTransformation;
    viewXYWorldTransformation = aGXYViewXYWorldTransformation;
    lastEmittedPoint = new SamplePoint();
    // Counts emitted segments. After 20, appendAWTSegmentSubdivided starts splitting long final
    // steps.
    segmentCount = 0;

    // Must run after viewXYWorldTransformation is set, since the view edge support reads it.
    updateEdgeProjection(aModelXYWorldTransformation, true);
    // Also refreshes the world break distance, so view and world break limits match this call's
    // transformations.
    updateViewBreakDistance(aModelXYWorldTransformation);

    // Start the recursive algorithm.
    SamplePoint startPoint = new SamplePoint();
    SamplePoint middlePoint = new SamplePoint();
    SamplePoint endPoint = new SamplePoint();

    // Calculate the start and middle points.
    samplePoint(0, startPoint);
    samplePoint(.5, middlePoint);

    // Calculate the end point.
    ILcd3DEditablePoint endPoint_model = modelXYWorldTransformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    ILcd2DEditablePoint endPoint_world = new TLcdXYPoint();
    samplePointInto(1, endPoint, endPoint_model, endPoint_world);

    // Add the starting point if needed.
    if (aIncludingStartPoint) {
      if (startPoint.fValidMove) {
        double x = startPoint.fPoint.getX();
        double y = startPoint.fPoint.getY();
        // Snap the point to pixel coordinates.
        targetAWTPath.lineTo(x >= 0 ? (int) (x + 0.5) : (int) (x - 0.5), y >= 0 ? (int) (y + 0.5) : (int) (y - 0.5));
      } else {
        // An invalid start breaks the line, so a previous piece of the path is not joined to this
        // curve.
        targetAWTPath.breakLine();
      }
    }

    lastEmittedPoint.copyFrom(startPoint);
    // Depth 0 marks the start as emitted at the top level, for the maximum-depth branch in
    // subdivideAWTPath.
    lastRecursionDepth = 0;
    // When no split is needed, the whole curve becomes a single segment from start to end.
    if (needsSplit(startPoint, middlePoint, endPoint)) {
      subdivideAWTPath(startPoint, middlePoint, endPoint, 1);
    }
    // The tail after the last emitted point is always appended here. The subdivision may stop
    // before the end point.
    appendAWTSegmentSubdivided(lastEmittedPoint, endPoint);
    // The pen ends at the curve's end, so a following lineTo or curve continues from there.
    updateLastPoints(endPoint.fValidMove, endPoint.fPoint, endPoint_world, endPoint_model);

    // Cleared so later calls outside this method never see the conic edge checks.
    edgeWorkaroundActive = false;
  }

  public void appendParameterizedPath(ILcdParameterizedPath aParameterizedPath,
                                      final boolean aIncludingStartPoint,
                                      final ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                      ILcdGeneralPath aGeneralPathSFCT) {
    // Initialize fields.
    parameterizedPath = aParameterizedPath;
    targetGeneralPath = aGeneralPathSFCT;
    modelXYWorldTransformation = aModelXYWorldTransformation;
    lastEmittedPoint = new SamplePoint();
    segmentCount = 0;

    // General paths use the world-space edge test, so no view information is needed.
    updateEdgeProjection(aModelXYWorldTransformation, false);
    updateWorldBreakDistance(aModelXYWorldTransformation);

    // Start the recursive algorithm.
    SamplePoint startPoint = new SamplePoint();
    SamplePoint middlePoint = new SamplePoint();
    SamplePoint endPoint = new SamplePoint();

    // Calculate the start and middle points.
    sampleWorldPoint(0, startPoint);
    sampleWorldPoint(.5, middlePoint);

    // Calculate the end point.
    ILcd3DEditablePoint endPoint_model = modelXYWorldTransformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    sampleWorldPointInto(1, endPoint, endPoint_model);

    // Add the starting point if needed.
    if (aIncludingStartPoint) {
      if (startPoint.fValidMove) {
        targetGeneralPath.lineTo(startPoint.fPoint.getX(), startPoint.fPoint.getY());
      } else {
        targetGeneralPath.breakLine();
      }
    }

    lastEmittedPoint.copyFrom(startPoint);
    lastRecursionDepth = 0;
    if (needsSplitGeneral(startPoint, middlePoint, endPoint)) {
      subdivideGeneralPath(startPoint, middlePoint, endPoint, 1);
    }
    appendGeneralSegmentSubdivided(lastEmittedPoint, endPoint);
    // A null AWT point leaves fLastAWTPoint untouched: general paths never compute pixel
    // positions.
    updateLastPoints(endPoint.fValidMove, null, endPoint.fPoint, endPoint_model);

    edgeWorkaroundActive = false;
  }

  /**
   * Enables the edge validity checks for conic world projections.
   */
  private void updateEdgeProjection(ILcdModelXYWorldTransformation aModelXYWorldTransformation, boolean aForAWTPath) {
    // The workaround applies only to grid world references with a conic projection, and only while
    // the switch is on.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    boolean useEdgeProjectionWorkaround = edgeProjectionWorkaroundEnabled && worldRef instanceof ILcdGridReference &&
                                   ((ILcdGridReference) worldRef).getProjection() instanceof ALcdConic;
    if (useEdgeProjectionWorkaround) {
      if (aForAWTPath) {
        edgeProjectionSupport.updateView((ILcdGridReference) worldRef, viewXYWorldTransformation);
      } else {
        edgeProjectionSupport.update((ILcdGridReference) worldRef);
      }
    }
    edgeWorkaroundActive = useEdgeProjectionWorkaround;
  }

  /**
   * Recursive adaptive sampler over the parameter interval [aLeft, aRight], with aMiddle between
   * them. It emits points into targetAWTPath in increasing parameter order and records the last
   * emitted point and depth.
   */
  private void subdivideAWTPath(SamplePoint aLeft, SamplePoint aMiddle, SamplePoint aRight, int aRecursionDepth) {
    // Continue from the last emitted point if it lies beyond the left point.
    if (lastEmittedPoint.parameter > aLeft.parameter) {
      aLeft.copyFrom(lastEmittedPoint);
    }

    // "true" means stop: the maximum depth is reached or the right part is fully invalid. What
    // remains is emitted as one segment.
    if (needsSubdivision(aMiddle, aRight, aRecursionDepth)) {
      // Maximum depth reached or both points invalid: emit the segment up to the middle point.
      appendAWTSegment(aLeft, aMiddle);
      lastEmittedPoint.copyFrom(aMiddle);
      lastRecursionDepth = aRecursionDepth;
    } else if (aLeft.fValidMove && aMiddle.fValidMove && aRight.fValidMove && aRecursionDepth >= minRecursionDepth) {
      boolean validEdge1 = isViewEdgeValid(aLeft.fPoint, aMiddle.fPoint);
      // Both halves short in pixels and free of conic edge crossings: the middle point is emitted
      // directly.
      if (isWithinThreshold(aLeft.fPoint, aMiddle.fPoint, viewDistanceThresholdSquared) && validEdge1) {
        boolean validEdge2 = isViewEdgeValid(aMiddle.fPoint, aRight.fPoint);
        if (isWithinThreshold(aMiddle.fPoint, aRight.fPoint, viewDistanceThresholdSquared) && validEdge2) {
          // The distance is small enough to draw a simple line.
          double x = aMiddle.fPoint.getX();
          double y = aMiddle.fPoint.getY();
          // Snap the point to pixel coordinate.
          targetAWTPath.lineTo(x >= 0 ? (int) (x + 0.5) : (int) (x - 0.5), y >= 0 ? (int) (y + 0.5) : (int) (y - 0.5));
          lastEmittedPoint.copyFrom(aMiddle);
          lastRecursionDepth = aRecursionDepth;
          segmentCount++;
        } else {
          // Now compute the middle line.
          SamplePoint middle2 = new SamplePoint();
          samplePoint((aMiddle.parameter + aRight.parameter) / 2, middle2);

          // The first half is short but the second is long. It is accepted only if all three
          // turns, including the one through an extra sample, stay within the angle threshold.
          if (isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, aRight.fPoint, tanAngleThreshold) &&
              isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, middle2.fPoint, tanAngleThreshold) &&
              isSmoothTurn(aMiddle.fPoint, middle2.fPoint, aRight.fPoint, tanAngleThreshold)) {

            double x = aMiddle.fPoint.getX();
            double y = aMiddle.fPoint.getY();
            // Snap the point to pixel coordinate.
            targetAWTPath.lineTo(x >= 0 ? (int) (x + 0.5) : (int) (x - 0.5), y >= 0 ? (int) (y + 0.5) : (int) (y - 0.5));
            lastEmittedPoint.copyFrom(aMiddle);
            lastRecursionDepth = aRecursionDepth;
            segmentCount++;
          } else {
            // Both child calls share the incremented depth, so the right half is split at the same
            // level as the left.
            aRecursionDepth += 1;
            subdivideAWTPath(aLeft, aMiddle, middle2, aRecursionDepth);
            subdivideAWTPath(aMiddle, middle2, aRight, aRecursionDepth);
          }
        }
      } else if (lastRecursionDepth == maxRecursionDepth) {
        // The last point was emitted at the maximum depth: only subdivide the right half.
        SamplePoint middle2 = new SamplePoint();
        samplePoint((aMiddle.parameter + aRight.parameter) / 2, middle2);

        if (validEdge1 && isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, aRight.fPoint, tanAngleThreshold) &&
            isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, middle2.fPoint, tanAngleThreshold) &&
            isSmoothTurn(aMiddle.fPoint, middle2.fPoint, aRight.fPoint, tanAngleThreshold)) {

          double x = aMiddle.fPoint.getX();
          double y = aMiddle.fPoint.getY();
          // Snap the point to pixel coordinate.
          targetAWTPath.lineTo(x >= 0 ? (int) (x + 0.5) : (int) (x - 0.5), y >= 0 ? (int) (y + 0.5) : (int) (y - 0.5));
          lastEmittedPoint.copyFrom(aMiddle);
          lastRecursionDepth = aRecursionDepth;
          segmentCount++;
        } else {
          aRecursionDepth += 1;
          subdivideAWTPath(aLeft, aMiddle, middle2, aRecursionDepth);
          subdivideAWTPath(aMiddle, middle2, aRight, aRecursionDepth);
        }
      } else {
        // Compute the middle lines.
        SamplePoint middle1 = new SamplePoint();
        samplePoint((aLeft.parameter + aMiddle.parameter) / 2, middle1);
        SamplePoint middle2 = new SamplePoint();
        samplePoint((aMiddle.parameter + aRight.parameter) / 2, middle2);

        // calculate the subdivisions of the segment.
        if (validEdge1 && isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, aRight.fPoint, tanAngleThreshold) &&
            isSmoothTurn(aLeft.fPoint, middle1.fPoint, aMiddle.fPoint, tanAngleThreshold) &&
            isSmoothTurn(middle1.fPoint, aMiddle.fPoint, middle2.fPoint, tanAngleThreshold) &&
            isSmoothTurn(aMiddle.fPoint, middle2.fPoint, aRight.fPoint, tanAngleThreshold)) {

          double x = aMiddle.fPoint.getX();
          double y = aMiddle.fPoint.getY();
          // Snap the point to pixel coordinates.

          targetAWTPath.lineTo(x >= 0 ? (int) (x + 0.5) : (int) (x - 0.5), y >= 0 ? (int) (y + 0.5) : (int) (y - 0.5));
          lastEmittedPoint.copyFrom(aMiddle);
          lastRecursionDepth = aRecursionDepth;
          segmentCount++;
        } else {
          // Three overlapping triples cover the interval. The lastEmittedPoint check at entry
          // keeps their output from overlapping.
          aRecursionDepth += 1;
          subdivideAWTPath(aLeft, middle1, aMiddle, aRecursionDepth);
          subdivideAWTPath(middle1, aMiddle, middle2, aRecursionDepth);
          subdivideAWTPath(aMiddle, middle2, aRight, aRecursionDepth);
        }
      }
    } else {
      // Compute the middle lines.
      SamplePoint middle1 = new SamplePoint();
      samplePoint((aLeft.parameter + aMiddle.parameter) / 2, middle1);

      SamplePoint middle2 = new SamplePoint();
      samplePoint((aMiddle.parameter + aRight.parameter) / 2, middle2);

      // Calculate the subdivisions of the segment.
      aRecursionDepth += 1;
      subdivideAWTPath(aLeft, middle1, aMiddle, aRecursionDepth);
      subdivideAWTPath(middle1, aMiddle, middle2, aRecursionDepth);
      subdivideAWTPath(aMiddle, middle2, aRight, aRecursionDepth);
    }
  }

  /**
   * World-unit twin of subdivideAWTPath. It uses worldDistanceThresholdSquared, general-path edge
   * checks and unrounded coordinates.
   */
  private void subdivideGeneralPath(SamplePoint aLeft, SamplePoint aMiddle, SamplePoint aRight, int aRecursionDepth) {
    // Continue from the last emitted point if it lies beyond the left point.
    if (lastEmittedPoint.parameter > aLeft.parameter) {
      aLeft.copyFrom(lastEmittedPoint);
    }

    if (needsSubdivision(aMiddle, aRight, aRecursionDepth)) {
      appendGeneralSegment(aLeft, aMiddle);
      lastEmittedPoint.copyFrom(aMiddle);
      lastRecursionDepth = aRecursionDepth;
    } else if (aLeft.fValidMove && aMiddle.fValidMove && aRight.fValidMove && aRecursionDepth >= minRecursionDepth) {
      boolean validEdge1 = isGeneralEdgeValid(aLeft.fPoint, aMiddle.fPoint);
      if (isWithinThreshold(aLeft.fPoint, aMiddle.fPoint, worldDistanceThresholdSquared) && validEdge1) {
        boolean validEdge2 = isGeneralEdgeValid(aMiddle.fPoint, aRight.fPoint);
        if (isWithinThreshold(aMiddle.fPoint, aRight.fPoint, worldDistanceThresholdSquared) && validEdge2) {
          targetGeneralPath.lineTo(aMiddle.fPoint.getX(), aMiddle.fPoint.getY());
          lastEmittedPoint.copyFrom(aMiddle);
          lastRecursionDepth = aRecursionDepth;
          segmentCount++;
        } else {
          SamplePoint middle2 = new SamplePoint();
          sampleWorldPoint((aMiddle.parameter + aRight.parameter) / 2, middle2);

          if (isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, aRight.fPoint, tanAngleThreshold) &&
              isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, middle2.fPoint, tanAngleThreshold) &&
              isSmoothTurn(aMiddle.fPoint, middle2.fPoint, aRight.fPoint, tanAngleThreshold)) {

            targetGeneralPath.lineTo(aMiddle.fPoint.getX(), aMiddle.fPoint.getY());
            lastEmittedPoint.copyFrom(aMiddle);
            lastRecursionDepth = aRecursionDepth;
            segmentCount++;
          } else {
            aRecursionDepth += 1;
            subdivideGeneralPath(aLeft, aMiddle, middle2, aRecursionDepth);
            subdivideGeneralPath(aMiddle, middle2, aRight, aRecursionDepth);
          }
        }
      } else if (lastRecursionDepth == maxRecursionDepth) {
        // The last point was emitted at the maximum depth: only subdivide the right half.
        SamplePoint middle2 = new SamplePoint();
        sampleWorldPoint((aMiddle.parameter + aRight.parameter) / 2, middle2);

        if (validEdge1 && isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, aRight.fPoint, tanAngleThreshold) &&
            isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, middle2.fPoint, tanAngleThreshold) &&
            isSmoothTurn(aMiddle.fPoint, middle2.fPoint, aRight.fPoint, tanAngleThreshold)) {

          targetGeneralPath.lineTo(aMiddle.fPoint.getX(), aMiddle.fPoint.getY());
          lastEmittedPoint.copyFrom(aMiddle);
          lastRecursionDepth = aRecursionDepth;
          segmentCount++;
        } else {
          aRecursionDepth += 1;
          subdivideGeneralPath(aLeft, aMiddle, middle2, aRecursionDepth);
          subdivideGeneralPath(aMiddle, middle2, aRight, aRecursionDepth);
        }
      } else {
        // Compute the middle lines.
        SamplePoint middle1 = new SamplePoint();
        sampleWorldPoint((aLeft.parameter + aMiddle.parameter) / 2, middle1);
        SamplePoint middle2 = new SamplePoint();
        sampleWorldPoint((aMiddle.parameter + aRight.parameter) / 2, middle2);

        // Calculate the subdivisions of the segment.
        if (validEdge1 && isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, aRight.fPoint, tanAngleThreshold) &&
            isSmoothTurn(aLeft.fPoint, middle1.fPoint, aMiddle.fPoint, tanAngleThreshold) &&
            isSmoothTurn(middle1.fPoint, aMiddle.fPoint, middle2.fPoint, tanAngleThreshold) &&
            isSmoothTurn(aMiddle.fPoint, middle2.fPoint, aRight.fPoint, tanAngleThreshold)) {

          targetGeneralPath.lineTo(aMiddle.fPoint.getX(), aMiddle.fPoint.getY());
          lastEmittedPoint.copyFrom(aMiddle);
          lastRecursionDepth = aRecursionDepth;
          segmentCount++;
        } else {
          aRecursionDepth += 1;
          subdivideGeneralPath(aLeft, middle1, aMiddle, aRecursionDepth);
          subdivideGeneralPath(middle1, aMiddle, middle2, aRecursionDepth);
          subdivideGeneralPath(aMiddle, middle2, aRight, aRecursionDepth);
        }
      }
    } else {
      // Compute the middle lines.
      SamplePoint middle1 = new SamplePoint();
      sampleWorldPoint((aLeft.parameter + aMiddle.parameter) / 2, middle1);

      SamplePoint middle2 = new SamplePoint();
      sampleWorldPoint((aMiddle.parameter + aRight.parameter) / 2, middle2);

      // Calculate the subdivisions of the segment.
      aRecursionDepth += 1;
      subdivideGeneralPath(aLeft, middle1, aMiddle, aRecursionDepth);
      subdivideGeneralPath(middle1, aMiddle, middle2, aRecursionDepth);
      subdivideGeneralPath(aMiddle, middle2, aRight, aRecursionDepth);
    }
  }

  /**
   * Checks whether the recursion stops here: the maximum recursion depth is reached,
   * or both the middle and right points are invalid.
   */
  private boolean needsSubdivision(SamplePoint aMiddle, SamplePoint aRight, int aRecursionDepth) {
    // Stops at the maximum depth, or when both the middle and right samples are invalid, since
    // deeper samples there are unlikely to become visible.
    return aRecursionDepth >= maxRecursionDepth || !aMiddle.fValidMove && !aRight.fValidMove;
  }

  /**
   * Convenience method to create and sample a single point and deal with the
   * exception thrown.
   */
  private void samplePoint(double aParameter, SamplePoint aPointSFCT) {
    // A fresh model point per sample, made by the model reference so its type matches what the
    // path writes.
    ILcd3DEditablePoint modelPoint = modelXYWorldTransformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    ILcd2DEditablePoint worldPoint = new TLcdXYPoint();
    aPointSFCT.parameter = aParameter;
    parameterizedPath.retrievePointAtSFCT(aPointSFCT.parameter, modelPoint);
    try {
      modelXYWorldTransformation.modelPoint2worldSFCT(modelPoint, worldPoint);
      // The view position is kept in double precision. Rounding happens only when points are
      // emitted.
      viewXYWorldTransformation.worldPoint2viewXYPointSFCT(worldPoint, aPointSFCT.fPoint);
      aPointSFCT.fValidMove = true;
    } catch (TLcdOutOfBoundsException e) {
      aPointSFCT.fValidMove = false;
    }
  }

  /**
   * Samples a single point into the given model and world points and deals with the
   * exception thrown.
   */
  private void samplePointInto(double aParameter, SamplePoint aPointSFCT, ILcd3DEditablePoint aModelPointSFCT, ILcd2DEditablePoint aWorldPointSFCT) {
    // Writes into caller-owned points, so the end point's model and world positions survive for
    // updateLastPoints.
    aPointSFCT.parameter = aParameter;
    parameterizedPath.retrievePointAtSFCT(aPointSFCT.parameter, aModelPointSFCT);
    try {
      modelXYWorldTransformation.modelPoint2worldSFCT(aModelPointSFCT, aWorldPointSFCT);
      viewXYWorldTransformation.worldPoint2viewXYPointSFCT(aWorldPointSFCT, aPointSFCT.fPoint);
      aPointSFCT.fValidMove = true;
    } catch (TLcdOutOfBoundsException e) {
      aPointSFCT.fValidMove = false;
    }
  }

  /**
   * World-only sampling for general paths; fPoint holds world coordinates.
   */
  private void sampleWorldPoint(double aParameter, SamplePoint aPointSFCT) {
    ILcd3DEditablePoint modelPoint = modelXYWorldTransformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    aPointSFCT.parameter = aParameter;
    parameterizedPath.retrievePointAtSFCT(aPointSFCT.parameter, modelPoint);
    try {
      modelXYWorldTransformation.modelPoint2worldSFCT(modelPoint, aPointSFCT.fPoint);
      aPointSFCT.fValidMove = true;
    } catch (TLcdOutOfBoundsException e) {
      aPointSFCT.fValidMove = false;
    }
  }

  private void sampleWorldPointInto(double aParameter, SamplePoint aPointSFCT, ILcd3DEditablePoint aModelPointSFCT) {
    aPointSFCT.parameter = aParameter;
    parameterizedPath.retrievePointAtSFCT(aPointSFCT.parameter, aModelPointSFCT);
    try {
      modelXYWorldTransformation.modelPoint2worldSFCT(aModelPointSFCT, aPointSFCT.fPoint);
      aPointSFCT.fValidMove = true;
    } catch (TLcdOutOfBoundsException e) {
      aPointSFCT.fValidMove = false;
    }
  }

  /**
   * Append a segment to an AWT path.
   */
  private void appendAWTSegment(SamplePoint aLeft, SamplePoint aRight) {
    // Handle all four possible cases.
    if (aRight.fValidMove) {
      if (aLeft.fValidMove) {
        // A long jump or a conic edge crossing is refined by bisection rather than drawn as a
        // straight chord.
        if (isViewBreak(aLeft.fPoint, aRight.fPoint) || !isViewEdgeValid(aLeft.fPoint, aRight.fPoint)) {
          appendAWTBreakingSegment(aLeft, aRight);
        } else {
          double x = aRight.fPoint.getX();
          double y = aRight.fPoint.getY();
          // Snap the point to pixel coordinates.
          targetAWTPath.lineTo(x >= 0 ? (int) (x + 0.5) : (int) (x - 0.5), y >= 0 ? (int) (y + 0.5) : (int) (y - 0.5));
          segmentCount++;
        }
      } else {
        appendInvalidToAWT(aLeft, aRight);
      }
    } else if (aLeft.fValidMove) {
      appendAWTToInvalid(aLeft, aRight);
    } else {
      // Both ends invalid: a break keeps the next visible piece from joining the previous one.
      targetAWTPath.breakLine();
    }
  }

  /**
   * Append a subdivided segment to an AWT path.
   */
  private void appendAWTSegmentSubdivided(SamplePoint aLeft, SamplePoint aRight) {
    // Handle all four possible cases.
    if (aRight.fValidMove) {
      if (aLeft.fValidMove) {
        if (isViewBreak(aLeft.fPoint, aRight.fPoint) || !isViewEdgeValid(aLeft.fPoint, aRight.fPoint)) {
          appendAWTBreakingSegment(aLeft, aRight);
        } else {
          // After more than 20 segments, a final step longer than 20 × the threshold (120 pixels
          // at the default 6) is subdivided in thirds first. This avoids ending a detailed curve
          // with one long chord.
          if (segmentCount > 20 && !isWithinThreshold(aLeft.fPoint, aRight.fPoint, 20.0 * 20 * viewDistanceThresholdSquared)) {
            SamplePoint middle1 = new SamplePoint();
            SamplePoint middle2 = new SamplePoint();
            // Thirds of the remaining interval; the two inner samples frame the two recursive
            // calls.
            double tmp = (aRight.parameter - aLeft.parameter) / 3;
            samplePoint(aLeft.parameter + tmp, middle1);
            samplePoint(aLeft.parameter + 2 * tmp, middle2);
            // The recursion continues at the depth of the last emission, so it cannot exceed the
            // maximum depth.
            subdivideAWTPath(aLeft, middle1, middle2, lastRecursionDepth);
            subdivideAWTPath(middle1, middle2, aRight, lastRecursionDepth);
          }

          double x = aRight.fPoint.getX();
          double y = aRight.fPoint.getY();
          // Snap the point to pixel coordinates.
          targetAWTPath.lineTo(x >= 0 ? (int) (x + 0.5) : (int) (x - 0.5), y >= 0 ? (int) (y + 0.5) : (int) (y - 0.5));
          segmentCount++;
        }
      } else {
        appendInvalidToAWT(aLeft, aRight);
      }
    } else if (aLeft.fValidMove) {
      appendAWTToInvalid(aLeft, aRight);
    } else {
      targetAWTPath.breakLine();
    }
  }

  /**
   * Append a segment to a general path.
   */
  private void appendGeneralSegment(SamplePoint aLeft, SamplePoint aRight) {
    // Handle all four possible cases.
    if (aRight.fValidMove) {
      if (aLeft.fValidMove) {
        if (isWorldBreak(aLeft.fPoint, aRight.fPoint) || !isGeneralEdgeValid(aLeft.fPoint, aRight.fPoint)) {
          appendGeneralBreakingSegment(aLeft, aRight);
        } else {
          targetGeneralPath.lineTo(aRight.fPoint.getX(), aRight.fPoint.getY());
          segmentCount++;
        }
      } else {
        appendInvalidToGeneral(aLeft, aRight);
      }
    } else if (aLeft.fValidMove) {
      appendGeneralToInvalid(aLeft, aRight);
    } else {
      targetGeneralPath.breakLine();
    }
  }

  /**
   * Append a subdivided segment to a general path.
   */
  private void appendGeneralSegmentSubdivided(SamplePoint aLeft, SamplePoint aRight) {
    // Handle all four possible cases.
    if (aRight.fValidMove) {
      if (aLeft.fValidMove) {
        if (isWorldBreak(aLeft.fPoint, aRight.fPoint) || !isGeneralEdgeValid(aLeft.fPoint, aRight.fPoint)) {
          appendGeneralBreakingSegment(aLeft, aRight);
        } else {
          // Same rule in world units: 20 × the world threshold, 20,000 at the default 1000.
          if (segmentCount > 20 && !isWithinThreshold(aLeft.fPoint, aRight.fPoint, 20.0 * 20 * worldDistanceThresholdSquared)) {
            SamplePoint middle1 = new SamplePoint();
            SamplePoint middle2 = new SamplePoint();
            double tmp = (aRight.parameter - aLeft.parameter) / 3;
            sampleWorldPoint(aLeft.parameter + tmp, middle1);
            sampleWorldPoint(aLeft.parameter + 2 * tmp, middle2);
            subdivideGeneralPath(aLeft, middle1, middle2, lastRecursionDepth);
            subdivideGeneralPath(middle1, middle2, aRight, lastRecursionDepth);
          }

          // This lineTo is not counted in segmentCount, unlike the AWT variant.
          targetGeneralPath.lineTo(aRight.fPoint.getX(), aRight.fPoint.getY());
        }
      } else {
        appendInvalidToGeneral(aLeft, aRight);
      }
    } else if (aLeft.fValidMove) {
      appendGeneralToInvalid(aLeft, aRight);
    } else {
      targetGeneralPath.breakLine();
    }
  }

  /**
   * Bisects toward the spot where the segment breaks, for at most maxRecursionDepth steps. Each
   * step keeps the half that still contains the break.
   */
  private void appendAWTBreakingSegment(SamplePoint aLeft, SamplePoint aRight) {
    int tmpRecursionDepth = 1;
    while (tmpRecursionDepth <= maxRecursionDepth) {
      SamplePoint middle1 = new SamplePoint();
      samplePoint((aLeft.parameter + aRight.parameter) / 2, middle1);

      if (isViewBreak(aLeft.fPoint, middle1.fPoint) || !isViewEdgeValid(aLeft.fPoint, middle1.fPoint)) {
        // aLeft and aRight are overwritten in place, so the caller's SamplePoints are changed
        // after this call.
        aRight.copyFrom(middle1);
      } else {
        if (isViewBreak(middle1.fPoint, aRight.fPoint) || !isViewEdgeValid(middle1.fPoint, aRight.fPoint)) {
          aLeft.copyFrom(middle1);
        } else {
          // Neither half breaks any more, so the break was a sampling artefact. The end point is
          // joined directly and the method returns.
          if (isViewEdgeValid(aLeft.fPoint, aRight.fPoint)) {
            emitPoint(aRight.fPoint);
            segmentCount++;
            return;
          }
        }
      }

      tmpRecursionDepth++;
    }

    // The break was localised within 1/2^maxRecursionDepth of the interval (1/128 at depth 7).
    // Both sides are drawn up to it, with a break between them.
    emitPoint(aLeft.fPoint);
    segmentCount++;
    targetAWTPath.breakLine();
    emitPoint(aRight.fPoint);
    segmentCount++;
  }

  private void appendGeneralBreakingSegment(SamplePoint aLeft, SamplePoint aRight) {
    int tmpRecursionDepth = 1;
    while (tmpRecursionDepth <= maxRecursionDepth) {
      SamplePoint middle1 = new SamplePoint();
      sampleWorldPoint((aLeft.parameter + aRight.parameter) / 2, middle1);

      if (isWorldBreak(aLeft.fPoint, middle1.fPoint) || !isGeneralEdgeValid(aLeft.fPoint, middle1.fPoint)) {
        aRight.copyFrom(middle1);
      } else {
        if (isWorldBreak(middle1.fPoint, aRight.fPoint) || !isGeneralEdgeValid(middle1.fPoint, aRight.fPoint)) {
          aLeft.copyFrom(middle1);
        } else {
          // Neither half breaks any more, so the end point is joined directly and the method
          // returns, unless the whole edge is still invalid.
          if (isGeneralEdgeValid(aLeft.fPoint, aRight.fPoint)) {
            targetGeneralPath.lineTo(aRight.fPoint.getX(), aRight.fPoint.getY());
            segmentCount++;
            return;
          }
        }
      }

      tmpRecursionDepth++;
    }

    targetGeneralPath.lineTo(aLeft.fPoint.getX(), aLeft.fPoint.getY());
    segmentCount++;
    targetGeneralPath.breakLine();
    targetGeneralPath.lineTo(aRight.fPoint.getX(), aRight.fPoint.getY());
    segmentCount++;
  }

  /**
   * Bisects for the boundary between the visible part and the untransformable part. The line is
   * extended to the last valid sample found, then broken.
   */
  private void appendAWTToInvalid(SamplePoint aLeft, SamplePoint aRight) {
    int tmpRecursionDepth = 1;
    while (tmpRecursionDepth <= maxRecursionDepth) {
      SamplePoint middle1 = new SamplePoint();
      samplePoint((aLeft.parameter + aRight.parameter) / 2, middle1);

      // A valid middle moves the valid end forward; an invalid one pulls the invalid end back.
      if (middle1.fValidMove) {
        aLeft.copyFrom(middle1);
      } else {
        aRight.copyFrom(middle1);
      }

      tmpRecursionDepth++;
    }
    double x = aLeft.fPoint.getX();
    double y = aLeft.fPoint.getY();
    // Snap the point to pixel coordinates.
    targetAWTPath.lineTo(x >= 0 ? (int) (x + 0.5) : (int) (x - 0.5), y >= 0 ? (int) (y + 0.5) : (int) (y - 0.5));
    segmentCount++;
    targetAWTPath.breakLine();
  }

  private void appendGeneralToInvalid(SamplePoint aLeft, SamplePoint aRight) {
    int tmpRecursionDepth = 1;
    while (tmpRecursionDepth <= maxRecursionDepth) {
      SamplePoint middle1 = new SamplePoint();
      sampleWorldPoint((aLeft.parameter + aRight.parameter) / 2, middle1);

      if (middle1.fValidMove) {
        aLeft.copyFrom(middle1);
      } else {
        aRight.copyFrom(middle1);
      }

      tmpRecursionDepth++;
    }
    targetGeneralPath.lineTo(aLeft.fPoint.getX(), aLeft.fPoint.getY());
    targetGeneralPath.breakLine();
    segmentCount++;
  }

  /**
   * Mirror of appendAWTToInvalid: the line restarts at the first valid sample after the invalid
   * stretch.
   */
  private void appendInvalidToAWT(SamplePoint aLeft, SamplePoint aRight) {
    int tmpRecursionDepth = 1;
    while (tmpRecursionDepth <= maxRecursionDepth) {
      SamplePoint middle1 = new SamplePoint();
      samplePoint((aLeft.parameter + aRight.parameter) / 2, middle1);

      if (middle1.fValidMove) {
        aRight.copyFrom(middle1);
      } else {
        aLeft.copyFrom(middle1);
      }

      tmpRecursionDepth++;
    }

    // The break comes before the point, so the new piece begins there instead of joining earlier
    // output.
    targetAWTPath.breakLine();
    double x = aRight.fPoint.getX();
    double y = aRight.fPoint.getY();
    // Snap the point to pixel coordinates.
    targetAWTPath.lineTo(x >= 0 ? (int) (x + 0.5) : (int) (x - 0.5), y >= 0 ? (int) (y + 0.5) : (int) (y - 0.5));
    segmentCount++;
  }

  private void appendInvalidToGeneral(SamplePoint aLeft, SamplePoint aRight) {
    int tmpRecursionDepth = 1;
    while (tmpRecursionDepth <= maxRecursionDepth) {
      SamplePoint middle1 = new SamplePoint();
      sampleWorldPoint((aLeft.parameter + aRight.parameter) / 2, middle1);

      if (middle1.fValidMove) {
        aRight.copyFrom(middle1);
      } else {
        aLeft.copyFrom(middle1);
      }

      tmpRecursionDepth++;
    }

    targetGeneralPath.breakLine();
    targetGeneralPath.lineTo(aRight.fPoint.getX(), aRight.fPoint.getY());
    segmentCount++;
  }

  /**
   * Decides whether the initial start–middle–end triple must be refined at all. A false result
   * means the curve is drawn from start to end as one segment.
   */
  private boolean needsSplit(SamplePoint aLeft, SamplePoint aMiddle, SamplePoint aRight) {
    // All three samples are invalid and no minimum depth is requested, so the path is assumed to
    // be entirely out of view.
    if (skipInvalidSegments && !aLeft.fValidMove && !aMiddle.fValidMove && !aRight.fValidMove && minRecursionDepth == 0) {
      // None of the sample points are likely to be in the visible region.
      return false;
    }
    // Partial validity, or a requested minimum depth, always forces subdivision so the visible
    // part is found.
    if (!aLeft.fValidMove || !aMiddle.fValidMove || !aRight.fValidMove || minRecursionDepth > 0) {
      // Subdivide anyway if not all points could be transformed.
      return true;
    }

    // Reached only when everything is valid, so 0 depth means one straight segment.
    if (maxRecursionDepth == 0) {
      // maxRecursionDepth should cause a plain polyline result.
      return false;
    }

    if (!isViewEdgeValid(aLeft.fPoint, aMiddle.fPoint)) {
      return true;
    }

    if (!isViewEdgeValid(aMiddle.fPoint, aRight.fPoint)) {
      return true;
    }

    // Sample the point halfway the first half.
    SamplePoint middle1 = new SamplePoint();
    samplePoint((aLeft.parameter + aMiddle.parameter) / 2, middle1);

    // A split is needed only if a half is too long and the shape is not smooth. Smooth long curves
    // and short sharp ones are both drawn without it.
    return
        // Split if the segments are not both within the distance threshold
        !(isWithinThreshold(aLeft.fPoint, aMiddle.fPoint, viewDistanceThresholdSquared) &&
          isWithinThreshold(aMiddle.fPoint, aRight.fPoint, viewDistanceThresholdSquared))
        &&
        // and the turns are not both smooth enough.
        !(isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, aRight.fPoint, tanHalfAngleThreshold) &&
          isSmoothTurn(aLeft.fPoint, middle1.fPoint, aMiddle.fPoint, tanHalfAngleThreshold));
  }

  /**
   * World-unit twin of needsSplit, using world distances and general-path edge checks.
   */
  private boolean needsSplitGeneral(SamplePoint aLeft, SamplePoint aMiddle, SamplePoint aRight) {
    if (skipInvalidSegments && !aLeft.fValidMove && !aMiddle.fValidMove && !aRight.fValidMove && minRecursionDepth == 0) {
      // None of the sample points are likely to be in the visible region.
      return false;
    }
    if (!aLeft.fValidMove || !aMiddle.fValidMove || !aRight.fValidMove || minRecursionDepth > 0) {
      // Subdivide anyway if not all points could be transformed.
      return true;
    }

    if (maxRecursionDepth == 0) {
      // maxRecursionDepth should cause a plain polyline result.
      return false;
    }

    if (!isGeneralEdgeValid(aLeft.fPoint, aMiddle.fPoint)) {
      return true;
    }

    if (!isGeneralEdgeValid(aMiddle.fPoint, aRight.fPoint)) {
      return true;
    }

    // Sample the point halfway the first half.
    SamplePoint middle1 = new SamplePoint();
    sampleWorldPoint((aLeft.parameter + aMiddle.parameter) / 2, middle1);

    return
        // Split if the segments are not both within the distance threshold
        !(isWithinThreshold(aLeft.fPoint, aMiddle.fPoint, worldDistanceThresholdSquared) &&
          isWithinThreshold(aMiddle.fPoint, aRight.fPoint, worldDistanceThresholdSquared))
        &&
        // and the turns are not both smooth enough.
        !(isSmoothTurn(aLeft.fPoint, aMiddle.fPoint, aRight.fPoint, tanHalfAngleThreshold) &&
          isSmoothTurn(aLeft.fPoint, middle1.fPoint, aMiddle.fPoint, tanHalfAngleThreshold));
  }

  /**
   * Always valid unless the conic workaround is active for the current call.
   */
  private boolean isGeneralEdgeValid(ILcdPoint aWorldPoint0, ILcdPoint aWorldPoint1) {
    return !edgeWorkaroundActive || edgeProjectionSupport.validEdge(aWorldPoint0, aWorldPoint1);
  }

  private boolean isViewEdgeValid(ILcdPoint aViewPoint0, ILcdPoint aViewPoint1) {
    return !edgeWorkaroundActive || edgeProjectionSupport.validViewEdge(aViewPoint0, aViewPoint1);
  }

  /**
   * For a world reference that is not a grid reference, the default break distance is used. The
   * break distance is converted to world units: with a unit of 1 (metres), 25,000,000 stays
   * 25,000,000.
   */
  private void updateWorldBreakDistance(ILcdModelXYWorldTransformation aModelXYWorldTransformation) {
    if (!(aModelXYWorldTransformation.getXYWorldReference() instanceof ILcdGridReference)) {
      worldBreakDistanceSquared = maxBreakDistance * maxBreakDistance;
      return;
    }
    ILcdGridReference worldReference = (ILcdGridReference) aModelXYWorldTransformation.getXYWorldReference();
    double worldUOM = worldReference.getUnitOfMeasure();
    double worldBreakDistance = maxBreakDistance / worldUOM;

    // Equidistant cylindrical projections shrink along x by cos(standard parallel), so the
    // distance shrinks with them. A standard parallel of 60° halves it to 12,500,000.
    if (worldReference.getProjection() instanceof TLcdEquidistantCylindrical) {
      TLcdEquidistantCylindrical projection = (TLcdEquidistantCylindrical) worldReference.getProjection();
      if (projection.getStandardParallel() != 0) {
        worldBreakDistance *= Math.cos(projection.getStandardParallel() * (Math.PI / 180));
      }
    } else if (worldReference.getProjection() instanceof TLcdEllipsoidalEquidistantCylindrical) {
      TLcdEllipsoidalEquidistantCylindrical projection = (TLcdEllipsoidalEquidistantCylindrical) worldReference.getProjection();
      if (projection.getStandardParallel() != 0) {
        worldBreakDistance *= Math.cos(projection.getStandardParallel() * (Math.PI / 180));
      }
    }

    worldBreakDistanceSquared = worldBreakDistance * worldBreakDistance;
  }

  /**
   * Scales the world break distance into pixels, using the direct scale where available.
   */
  private void updateViewBreakDistance(ILcdModelXYWorldTransformation aModelXYWorldTransformation) {
    updateWorldBreakDistance(aModelXYWorldTransformation);
    if (viewXYWorldTransformation instanceof TLcdGXYViewXYWorldTransformation) {
      double scale = ((TLcdGXYViewXYWorldTransformation) viewXYWorldTransformation).getScale();
      // Squares are scaled by scale²: 25,000,000 world units at scale 0.0001 give 2500 pixels, so
      // 6,250,000 squared.
      viewBreakDistanceSquared = worldBreakDistanceSquared * scale * scale;
    } else {
      double viewBreakDistance = viewXYWorldTransformation.worldDistance2view(Math.sqrt(worldBreakDistanceSquared));
      viewBreakDistanceSquared = viewBreakDistance * viewBreakDistance;
    }
  }

  /**
   * Strictly greater: a step exactly at the break distance is still joined.
   */
  private boolean isWorldBreak(ILcdPoint aP1, ILcdPoint aP2) {
    double dx = aP2.getX() - aP1.getX();
    double dy = aP2.getY() - aP1.getY();

    return (dx * dx + dy * dy) > worldBreakDistanceSquared;
  }

  private boolean isViewBreak(ILcdPoint aP1, ILcdPoint aP2) {
    double dx = aP2.getX() - aP1.getX();
    double dy = aP2.getY() - aP1.getY();

    return (dx * dx + dy * dy) > viewBreakDistanceSquared;
  }

  /**
   * Inclusive: a step exactly at the threshold counts as short.
   */
  private boolean isWithinThreshold(ILcdPoint aP1, ILcdPoint aP2, double aThresholdSquared) {
    double dx = aP2.getX() - aP1.getX();
    double dy = aP2.getY() - aP1.getY();

    return (dx * dx + dy * dy) <= aThresholdSquared;
  }

  /**
   * Smooth when the turn at aP2 is forward (dot ≥ 0) and |cross| ≤ dot × tan(threshold). For
   * example, steps (10,0) then (10,1) give cross 10 and dot 100, a ratio of 0.1. That exceeds
   * tan(5°) ≈ 0.0875, so this is not smooth.
   */
  private boolean isSmoothTurn(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, double aTanAngleThreshold) {
    double dx1 = aP2.getX() - aP1.getX();
    double dy1 = aP2.getY() - aP1.getY();
    double dx2 = aP3.getX() - aP2.getX();
    double dy2 = aP3.getY() - aP2.getY();
    double ll = Math.abs(dy2 * dx1 - dy1 * dx2);
    double rr = dx2 * dx1 + dy2 * dy1;

    // Abs on the right side is harmless because rr ≥ 0 is required as well. Any reversal beyond
    // 90° fails even with a tiny cross product.
    return ll <= Math.abs(rr * aTanAngleThreshold) && rr >= 0.0;
  }

  /**
   * Update the last points with the passed points.
   *
   * @param aAWTPoint the new last AWT point, left untouched if null.
   */
  private void updateLastPoints(boolean aValid, ILcdPoint aAWTPoint, ILcdPoint aWorldPoint, ILcdPoint aModelPoint) {
    // The flag follows the end sample, so a curve ending out of bounds leaves the pen invalid for
    // translateOf and lineTo.
    fValidMove = aValid;

    if (aAWTPoint != null) {
      double xEnd = aAWTPoint.getX();
      double yEnd = aAWTPoint.getY();
      // Rounded half away from zero, matching the pixels already emitted into the path.
      int x_int = xEnd >= 0 ? (int) (xEnd + 0.5) : (int) (xEnd - 0.5);
      int y_int = yEnd >= 0 ? (int) (yEnd + 0.5) : (int) (yEnd - 0.5);
      fLastAWTPoint.move(x_int, y_int);
    }
    fLastModelPoint.move3D(aModelPoint);
    fLastWorldPoint.move2D(aWorldPoint);
  }

  /**
   * Emit a point to the target AWT path.
   */
  private void emitPoint(ILcd2DEditablePoint aPoint) {
    // Shared pixel emission; it leaves segmentCount to the caller.
    double x = aPoint.getX();
    double y = aPoint.getY();
    targetAWTPath.lineTo(x >= 0 ? (int) (x + 0.5) : (int) (x - 0.5), y >= 0 ? (int) (y + 0.5) : (int) (y - 0.5));
  }

  /**
   * A point created when sampling. Used to hold a sampled point and some
   * meta-information.
   */
  private class SamplePoint {

    boolean fValidMove = false;
    double parameter = 0;
    ILcd2DEditablePoint fPoint = new TLcdXYPoint();

    /**
     * fPoint is shared, not copied: after this call both SamplePoints refer to one point object.
     * Writing through one changes the other.
     */
    void copyFrom(SamplePoint aPoint) {
      fValidMove = aPoint.fValidMove;
      parameter = aPoint.parameter;
      fPoint = aPoint.fPoint;
    }
  }

}
