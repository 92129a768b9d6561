package com.luciad.view.gxy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.reference.edge.ILinEdgeProjectionSupport;
import com.luciad.internal.reference.edge.TLinEdgeConicProjectionSupport;
import com.luciad.internal.samples.common.SampleIcons;
import com.luciad.internal.view.gxy.CurvePath;
import com.luciad.internal.view.gxy.EllipticArcPath;
import com.luciad.internal.view.gxy.TLinGXYPenUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ALcdConic;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * This is an abstract implementation of the {@link ILcdGXYPen GXY pen} interface.
 * A GXY pen can draw, fill, and append objects and check whether these objects are touched.
 * <p>
 * Points are given in model coordinates, so they need to be transformed
 * twice:
 * <ol>
 * <li>A model-to-world transformation transforms them to world coordinates. </li>
 * <li>A world-to-view transformation further transforms the world coordinates to view coordinates. </li>
 * </ol>
 * </p>
 * <p>
 * Use {@link #create(ILcdModelReference)} to obtain a pen for a model reference:
 * a geodetic pen for geodetic references, a grid pen for grid references,
 * and a Cartesian pen otherwise.
 * </p>
 */
public abstract class ALcdGXYPen implements ILcdCloneable, ILcdGXYPen {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdGXYPen.class.getName());

  /**
   * The last point used in a draw operation.
   */
  protected transient TLcdXYPoint fLastViewPoint = new TLcdXYPoint();
  /**
   * The last point's world coordinates.
   */
  protected transient TLcdXYPoint fLastWorldPoint = new TLcdXYPoint();
  /**
   * The last point used in a draw operation in model coordinates.
   */
  protected transient TLcdXYZPoint fLastModelPoint = new TLcdXYZPoint();

  /** True when the last points contain valid coordinates. */
  protected transient boolean fValidMove = false;

  /**
   * The awt path accumulated for drawing multiple lines at the same time.
   */
  protected transient ILcdAWTPath fAccumulatedAWTPath = new TLcdAWTPath();

  private int minRecursionDepth = 0;
  private int maxRecursionDepth = 7;
  private double viewDistanceThreshold = 6.0;
  /**
   * The squared values are kept in step by the setters so distance checks avoid square roots.
   * Example: the default 6-pixel threshold gives 36.
   */
  private double viewDistanceThresholdSquared = viewDistanceThreshold * viewDistanceThreshold;
  private double worldDistanceThreshold = 1000.0;
  private double worldDistanceThresholdSquared = worldDistanceThreshold * worldDistanceThreshold;
  private double angleThreshold = 5.0;
  /**
   * The tangent is precomputed so that isFlat avoids trigonometry. The 5 degree default gives
   * about 0.0875, and the half angle gives about 0.0437.
   */
  private double angleTangent = Math.tan(angleThreshold * TLcdConstant.DEG2RAD);
  private double halfAngleTangent = Math.tan(angleThreshold / 2.0 * TLcdConstant.DEG2RAD);

  private boolean skipInvalidSegments = true; // skip subdivision if segment is invalid

  // handling of grid projection edges
  transient boolean edgeProjectionWorkaroundEnabled = true;
  private transient boolean edgeProjectionActive = false;
  private transient ILinEdgeProjectionSupport edgeProjectionSupport = new TLinEdgeConicProjectionSupport();

  /** The color of the hot points. */
  protected Color fHotPointColor = Color.gray;

  /** The size of the hot points. */
  protected int fHotPointSize = 3;

  /** The shape of the hot points: 0 (filled square), 1 (cross), 2 (X), 3 (circle) or 4 (filled circle). */
  protected int fHotPointShape = 0;

  private ILcdIcon hotPointIcon = null;

  public ALcdGXYPen() {
    // The settings keep their defaults.
    super();
  }

  /**
   * Copy constructor: the hot point style, the thresholds and the recursion depths are copied; the
   * last point and the accumulated path start fresh.
   *
   * @param aGXYPen the pen to copy.
   */
  public ALcdGXYPen(ALcdGXYPen aGXYPen) {
    fHotPointColor = aGXYPen.fHotPointColor;
    fHotPointSize = aGXYPen.fHotPointSize;
    fHotPointShape = aGXYPen.fHotPointShape;
    // The icon is cloned so the two pens do not share one icon instance.
    if (aGXYPen.hotPointIcon != null) {
      hotPointIcon = (ILcdIcon) aGXYPen.hotPointIcon.clone();
    }
    setViewDistanceThreshold(aGXYPen.getViewDistanceThreshold());
    setWorldDistanceThreshold(aGXYPen.getWorldDistanceThreshold());
    setAngleThreshold(aGXYPen.getAngleThreshold());
    setMinRecursionDepth(aGXYPen.getMinRecursionDepth());
    setMaxRecursionDepth(aGXYPen.getMaxRecursionDepth());
  }

  /**
   * Enumeration used for the option 'quality' when creating a GXY pen.
   */
  public static enum Quality {
    /**
     * Fastest drawing, using straight lines.
     */
    FASTEST,
    /**
     * Fast drawing (default).
     */
    FAST,
    /**
     * Nicest drawing, using a finer subdivision.
     */
    NICEST
  }

  /**
   * Creates a GXY pen for the specified model reference.
   * <p/>
   * This method uses {@link Quality#FAST}.
   * Use {@link #create(com.luciad.model.ILcdModelReference, com.luciad.view.gxy.ALcdGXYPen.Quality)} to specify the quality.
   *
   * @param aModelReference the model reference for which a pen will be created.
   */
  public static ALcdGXYPen create(ILcdModelReference aModelReference) {
    return create(aModelReference, Quality.FAST);
  }

  /**
   * Creates a GXY pen for the specified model reference. Use the quality setting to indicate the desired presentation quality.
   *
   * @param aModelReference the model reference for which a pen will be created.
   * @param aQuality the desired presentation quality.
   */
  public static ALcdGXYPen create(ILcdModelReference aModelReference, Quality aQuality) {
    // Only use geodetic pen when needed
    boolean straightLineMode = aQuality == Quality.FASTEST;
    ALcdGXYPen pen;
    if (aModelReference instanceof ILcdGeodeticReference) {
      pen = new TLcdGeodeticPen(straightLineMode);
    } else if (aModelReference instanceof ILcdGridReference) {
      pen = new TLcdGridPen(straightLineMode);
    } else if (aModelReference instanceof ILcdTopocentricReference) {
      pen = new TLcdGXYPen();
    } else if (aModelReference instanceof ILcdGeocentricReference) {
      pen = new TLcdGXYPen();
    } else {
      pen = new TLcdGXYPen();
    }
    if (aQuality == Quality.NICEST) {
      pen.setMinRecursionDepth(0);
      pen.setMaxRecursionDepth(10);
      pen.setAngleThreshold(0.5);
      pen.setViewDistanceThreshold(6);
      pen.setWorldDistanceThreshold(10);
    }
    // Every created pen gets a hot point icon, so getHotPointSize comes from the icon, not from
    // fHotPointSize.
    pen.setHotPointIcon(SampleIcons.createHotPointIcon()); // default hotpoint
    return pen;
  }

  /**
   * Returns the <code>x</code> coordinate of the last point used for a draw operation.
   * Update this coordinate by calling {@link #moveTo(ILcdPoint, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation)}.
   * Use {@link #getXAsDouble()} to retrieve the {@code double x} value.
   *
   * @return The X coordinate in view space.
   * @see #moveTo(ILcdPoint, com.luciad.transformation.ILcdModelXYWorldTransformation, com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation)
   * @see com.luciad.view.gxy.ILcdGXYPen#getXAsDouble()
   */
  @Override
  public final int getX() {
    return TLinGXYPainterUtil.fastRound(fLastViewPoint.getX());
  }

  /**
   * Returns the <code>y</code> coordinate of the last point used for a draw operation.
   * Update this coordinate by calling {@link #moveTo(ILcdPoint, ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation)}.
   * Use {@link #getYAsDouble()} to retrieve the {@code double y} value.
   *
   * @return The Y coordinate in view space.
   * @see #moveTo(ILcdPoint, com.luciad.transformation.ILcdModelXYWorldTransformation, com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation)
   * @see com.luciad.view.gxy.ILcdGXYPen#getYAsDouble()
   */
  @Override
  public final int getY() {
    return TLinGXYPainterUtil.fastRound(fLastViewPoint.getY());
  }

  @Override
  public final double getXAsDouble() {
    return fLastViewPoint.getX();
  }

  @Override
  public final double getYAsDouble() {
    return fLastViewPoint.getY();
  }

  @Override
  public final void moveTo(ILcdPoint aPoint,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    fLastModelPoint.move3D(aPoint);
    transformLastPoint(aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
  }

  /**
   * fValidMove is cleared first, so that if either transformation throws, the last points are
   * marked invalid and the next line does not connect to them.
   */
  void transformLastPoint(ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    fValidMove = false;
    aModelXYWorldTransformation.modelPoint2worldSFCT(fLastModelPoint, fLastWorldPoint);
    aGXYViewXYWorldTransformation.worldPoint2viewXYPointSFCT(fLastWorldPoint, fLastViewPoint);
    fValidMove = true;
  }

  @Override
  public final void moveTo(ILcdPoint aPoint,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation) throws TLcdOutOfBoundsException {
    fLastModelPoint.move3D(aPoint);
    transformLastWorldPoint(aModelXYWorldTransformation);
  }

  /**
   * Only the world point is updated; the last view point keeps its earlier value.
   */
  void transformLastWorldPoint(ILcdModelXYWorldTransformation aModelXYWorldTransformation) throws TLcdOutOfBoundsException {
    fValidMove = false;
    aModelXYWorldTransformation.modelPoint2worldSFCT(fLastModelPoint, fLastWorldPoint);
    fValidMove = true;
  }

  /**
   * Moves the pen to the given view (pixel) position. As for the other moves, the last position is
   * invalid when a transformation throws.
   */
  public final void moveTo(int aX, int aY,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    fValidMove = false;
    fLastViewPoint.move2D(aX, aY);
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(aX, aY, fLastWorldPoint);
    aModelXYWorldTransformation.worldPoint2modelSFCT(fLastWorldPoint, fLastModelPoint);
    fValidMove = true;
  }

  /**
   * Draws a line from the last position to the given view (pixel) position: the position is
   * converted to a model point and the line is drawn through the model, like any model line.
   */
  public void drawLineTo(int aX, int aY,
                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                         ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                         Graphics aGraphics) throws TLcdOutOfBoundsException {
    TLcdXYPoint world_point = new TLcdXYPoint();
    TLcdXYZPoint model_point = new TLcdXYZPoint();
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(aX, aY, world_point);
    aModelXYWorldTransformation.worldPoint2modelSFCT(world_point, model_point);
    drawLineTo(model_point, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aGraphics);
  }

  /**
   * Draws a line between two view (pixel) positions, through the model. A start position that
   * cannot be transformed is skipped, as in {@link #drawLine(ILcdPoint, ILcdPoint,
   * ILcdModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation, Graphics)}.
   */
  public void drawLine(int aFromX, int aFromY, int aToX, int aToY,
                       ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                       ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                       Graphics aGraphics) throws TLcdOutOfBoundsException {
    try {
      moveTo(aFromX, aFromY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e) {
      // the line then starts from the previous valid position, if any
    }
    drawLineTo(aToX, aToY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aGraphics);
  }

  @Override
  public void resetPosition() {
    fValidMove = false;
  }

  public int getMinRecursionDepth() {
    return minRecursionDepth;
  }

  public void setMinRecursionDepth(int aMinRecursionDepth) {
    minRecursionDepth = aMinRecursionDepth;
  }

  public int getMaxRecursionDepth() {
    return maxRecursionDepth;
  }

  public void setMaxRecursionDepth(int aMaxRecursionDepth) {
    maxRecursionDepth = aMaxRecursionDepth;
  }

  public double getViewDistanceThreshold() {
    return viewDistanceThreshold;
  }

  public void setViewDistanceThreshold(double aViewDistanceThreshold) {
    viewDistanceThreshold = aViewDistanceThreshold;
    viewDistanceThresholdSquared = viewDistanceThreshold * viewDistanceThreshold;
  }

  public double getWorldDistanceThreshold() {
    return worldDistanceThreshold;
  }

  public void setWorldDistanceThreshold(double aWorldDistanceThreshold) {
    worldDistanceThreshold = aWorldDistanceThreshold;
    worldDistanceThresholdSquared = worldDistanceThreshold * worldDistanceThreshold;
  }

  public double getAngleThreshold() {
    return angleThreshold;
  }

  /**
   * Degrees in [0, 90]. The half-angle tangent is cached for the stricter initial subdivision
   * test.
   */
  public void setAngleThreshold(double aAngleThreshold) {
    if (aAngleThreshold < 0.0 || aAngleThreshold > 90.0) {
      throw new IllegalArgumentException("The angle threshold should be set to a value between 0 and 90 degrees.");
    }
    angleThreshold = aAngleThreshold;
    angleTangent = Math.tan(angleThreshold * TLcdConstant.DEG2RAD);
    halfAngleTangent = Math.tan(angleThreshold / 2.0 * TLcdConstant.DEG2RAD);
  }

  @Override
  public void drawLineTo(ILcdPoint aPoint,
                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                         ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                         Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulateLineTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    drawAccumulatedPolyline(aGraphics, true);
  }

  @Override
  public void drawHorizontalLineTo(double aDeltaX,
                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                   ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                   Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulateHorizontalLineTo(aDeltaX, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    drawAccumulatedPolyline(aGraphics, true);
  }

  @Override
  public void drawVerticalLineTo(double aDeltaY,
                                 ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                 ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                 Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulateVerticalLineTo(aDeltaY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    drawAccumulatedPolyline(aGraphics, true);
  }

  public boolean isAccumulatedPolylineTouched(double aX,
                                              double aY, int aSensitivity) {
    return fAccumulatedAWTPath.isPolylineTouched(aX, aY, aSensitivity);
  }

  public void calculateAccumulatedAWTBounds(ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    Rectangle bounds = new Rectangle();
    fAccumulatedAWTPath.calculateAWTBoundsSFCT(bounds);
    // grow the bounds with the hot point size
    int hotPointSize = getHotPointSize();
    aBoundsSFCT.move2D(bounds.getX() - hotPointSize, bounds.getY() - hotPointSize);
    aBoundsSFCT.setWidth(bounds.getWidth() + 2 * hotPointSize);
    aBoundsSFCT.setHeight(bounds.getHeight() + 2 * hotPointSize);
  }

  public void emptyAccumulated() {
    fAccumulatedAWTPath.reset();
  }

  public void accumulateLineTo(ILcdPoint aPoint,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    appendLineTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, fAccumulatedAWTPath);
  }

  @Override
  public void accumulateHorizontalLineTo(double aDeltaX,
                                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                         ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    appendHorizontalLineTo(aDeltaX, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, fAccumulatedAWTPath);
  }

  @Override
  public void accumulateVerticalLineTo(double aDeltaY,
                                       ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                       ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    appendVerticalLineTo(aDeltaY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, fAccumulatedAWTPath);
  }

  public void accumulatePointList(ILcdPointList aPointList,
                                  ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                  ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    appendPointList(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, fAccumulatedAWTPath);
  }

  public void accumulateArc(ILcdPoint aCenter,
                            double aA,
                            double aB,
                            double aRotAngle,
                            double aStartAngle,
                            double aArcAngle,
                            ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                            ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    appendArc(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, fAccumulatedAWTPath);
  }

  @Override
  public void drawAccumulatedPolyline(Graphics aGraphics, boolean aEmptyAccumulated) {
    fAccumulatedAWTPath.drawPolyline(aGraphics);
    if (aEmptyAccumulated) {
      emptyAccumulated();
    }
  }

  public void drawAccumulatedPolygon(Graphics aGraphics, boolean aEmptyAccumulated) {
    fAccumulatedAWTPath.drawPolygon(aGraphics);
    if (aEmptyAccumulated) {
      emptyAccumulated();
    }
  }

  public void fillAccumulatedPolygon(Graphics aGraphics, boolean aEmptyAccumulated) {
    fAccumulatedAWTPath.fillPolygon(aGraphics);
    if (aEmptyAccumulated) {
      emptyAccumulated();
    }
  }

  @Override
  public void appendGeneralPath(ILcdGeneralPath aGeneralPath,
                                ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                ILcdAWTPath aAWTPathSFCT) {
    TLcdXYPoint tmpXYPoint = new TLcdXYPoint();
    TLcdXYPoint tmpViewPoint = new TLcdXYPoint();

    int path_count = aGeneralPath.subPathCount();
    for (int path_index = 0; path_index < path_count; path_index++) {
      int path_length = aGeneralPath.subPathLength(path_index);
      for (int point_index = 0; point_index < path_length; point_index++) {
        tmpXYPoint.move2D(aGeneralPath.getX(path_index, point_index),
                          aGeneralPath.getY(path_index, point_index));

        aGXYViewXYWorldTransformation.worldPoint2viewXYPointSFCT(tmpXYPoint, tmpViewPoint);

        if (point_index == 0) {
          aAWTPathSFCT.moveTo(tmpViewPoint.getX(), tmpViewPoint.getY());
        } else {
          aAWTPathSFCT.lineTo(tmpViewPoint.getX(), tmpViewPoint.getY());
        }
      }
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
   * Moves to the first point and draws a line to the second point.
   * A first point that cannot be transformed is ignored.
   */
  @Override
  public void drawLine(ILcdPoint aPoint1,
                       ILcdPoint aPoint2,
                       ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                       ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                       Graphics aGraphics) throws TLcdOutOfBoundsException {
    // If the first point cannot be transformed, the pen keeps its earlier position or an invalid
    // one, and drawLineTo then starts from there.
    try {
      moveTo(aPoint1, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e) {
      // ignore: move only if the point is valid
    }
    drawLineTo(aPoint2, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aGraphics);
  }

  /**
   * Draws the point list as an open polyline, using the accumulated path.
   */
  @Override
  public synchronized void drawPolyline(ILcdPointList aPointList,
                                        ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                        ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                        Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulatePointList(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    drawAccumulatedPolyline(aGraphics, true);
  }

  @Override
  public synchronized void drawPolygon(ILcdPointList aPointList,
                                       ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                       ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                       Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulatePointList(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    // Closes the ring back to the first point. Lists with fewer than two points are left open.
    if (aPointList.getPointCount() >= 2) {
      accumulateLineTo(aPointList.getPoint(0), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    }
    drawAccumulatedPolygon(aGraphics, true);
  }

  @Override
  public synchronized void fillPolygon(ILcdPointList aPointList,
                                       ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                       ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                       Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulatePointList(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    if (aPointList.getPointCount() >= 2) {
      accumulateLineTo(aPointList.getPoint(0), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    }
    fillAccumulatedPolygon(aGraphics, true);
  }

  /**
   * Draws an arc as an accumulated polyline.
   */
  @Override
  public void drawArc(ILcdPoint aCenter,
                      double aA,
                      double aB,
                      double aRotAngle,
                      double aStartAngle,
                      double aArcAngle,
                      ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                      ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                      Graphics aGraphics) throws TLcdOutOfBoundsException {
    emptyAccumulated();
    accumulateArc(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    drawAccumulatedPolyline(aGraphics, true);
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
   * Calculates the best bounding rectangle, in view coordinates, for an arc and its center.
   *
   * @param aCenter                       the center of the arc; the point is expressed in the model.
   * @param aA                            the length of the semimajor axis of the ellipse.
   * @param aB                            the length of the semiminor axis of the ellipse.
   * @param aRotAngle                     the rotation angle, in degrees.
   * @param aStartAngle                   the start angle of this arc.
   * @param aArcAngle                     the arc angle.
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

  @Override
  public void lineBoundsSFCT(ILcdPoint aPoint1,
                             ILcdPoint aPoint2,
                             ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                             ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                             ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    emptyAccumulated();
    try {
      moveTo(aPoint1, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e) {
      // ignore: move only if the point is valid
    }
    try {
      accumulateLineTo(aPoint2, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e) {
      // ignore : accumulate only if the line is valid
    }
    calculateAccumulatedAWTBounds(aBoundsSFCT);
  }

  @Override
  public void polylineBoundsSFCT(ILcdPointList aPointList,
                                 ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                 ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                 ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    emptyAccumulated();
    try {
      accumulatePointList(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException e) {
      // ignore : accumulate only if the line is valid
    }
    calculateAccumulatedAWTBounds(aBoundsSFCT);
  }

  @Override
  public boolean isTouched(ILcdPoint aPoint,
                           double aX,
                           double aY, int aSensitivity,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    TLcdXYPoint tmpXYPoint = new TLcdXYPoint();
    TLcdXYPoint tmpViewPoint = new TLcdXYPoint();

    try {
      aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint, tmpXYPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewXYPointSFCT(tmpXYPoint, tmpViewPoint);
      return isTouched(tmpViewPoint.getX(), tmpViewPoint.getY(), aX, aY, aSensitivity);
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Returns <code>true</code> if the point (aX, aY) touches the point (aTargetX, aTargetY)
   * with the given sensitivity.
   *
   * @param aTargetX     x coordinate of the first point.
   * @param aTargetY     y coordinate of the first point.
   * @param aX           x coordinate of the second point.
   * @param aY           y coordinate of the second point.
   * @param aSensitivity the sensitivity of the touch calculation.
   * @return <code>true</code> if the point (aX, aY) touches the point (aTargetX, aTargetY).
   */
  public boolean isTouched(double aTargetX,
                           double aTargetY,
                           double aX,
                           double aY,
                           int aSensitivity) {
    return TLinGXYPainterUtil.isTouched(aTargetX, aTargetY, aX, aY, aSensitivity);
  }

  /**
   * Checks whether the line between the two points is touched.
   *
   * @see #isTouched(double, double, double, double, int)
   */
  @Override
  public boolean isLineTouched(ILcdPoint aPoint1,
                               ILcdPoint aPoint2,
                               double aX,
                               double aY,
                               boolean aIncludeHotPoint,
                               int aSensitivity,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    // Any point that cannot be transformed makes the line count as not touched.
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
  public boolean isHorizontalLineTouched(ILcdPoint aPoint,
                                         double aDeltaX,
                                         double aX,
                                         double aY,
                                         boolean aIncludeHotPoint,
                                         int aSensitivity,
                                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                         ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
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
  public boolean isVerticalLineTouched(ILcdPoint aPoint,
                                       double aDeltaY,
                                       double aX,
                                       double aY,
                                       boolean aIncludeHotPoint,
                                       int aSensitivity,
                                       ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                       ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    try {
      emptyAccumulated();
      moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      accumulateVerticalLineTo(aDeltaY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      return isAccumulatedPolylineTouched(aX, aY, aSensitivity);
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  @Override
  public int getTouchedSegment(ILcdPointList aPointList,
                               boolean aAsPolygon,
                               double aX,
                               double aY,
                               boolean aIncludeHotPoints,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    int nrOfPoints = aPointList.getPointCount();
    // Returns the index of the first touched segment, with edges tested in order; the closing edge
    // gets index n-1. Returns -1 for an empty list. The hot point size is used as the sensitivity.
    if (nrOfPoints > 0) {
      TLcdXYPoint tmpXYPoint1 = new TLcdXYPoint(aPointList.getPoint(0));
      TLcdXYPoint tmpXYPoint2 = new TLcdXYPoint();
      for (int index = 1; index < nrOfPoints; index++) {
        tmpXYPoint2.move2D(aPointList.getPoint(index));
        if (isLineTouched(tmpXYPoint1, tmpXYPoint2, aX, aY, aIncludeHotPoints,
                          getHotPointSize(),
                          aModelXYWorldTransformation, aGXYViewXYWorldTransformation)) {
          return index - 1;
        }
        tmpXYPoint1.move2D(tmpXYPoint2);
      }
      // A closing edge is only tested for three or more points; with two, it would repeat the
      // first segment.
      if (aAsPolygon && nrOfPoints > 2) {
        if (isLineTouched(tmpXYPoint1, aPointList.getPoint(0), aX, aY,
                          aIncludeHotPoints,
                          getHotPointSize(), aModelXYWorldTransformation, aGXYViewXYWorldTransformation)) {
          return nrOfPoints - 1;
        }
      }
    }
    return -1;
  }

  @Override
  public boolean isArcTouched(ILcdPoint aCenter,
                              double aA,
                              double aB,
                              double aRotAngle,
                              double aStartAngle,
                              double aArcAngle,
                              double aX,
                              double aY,
                              int aSensitivity,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    try {
      emptyAccumulated();
      accumulateArc(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      return isAccumulatedPolylineTouched(aX, aY, aSensitivity);
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  public Color getHotPointColor() {
    return fHotPointColor;
  }

  public int getHotPointShape() {
    return fHotPointShape;
  }

  @Override
  public int getHotPointSize() {
    // With an icon, the size is half of the larger side, so that it is comparable to fHotPointSize
    // used as a half-width.
    if (hotPointIcon == null) {
      return fHotPointSize;
    }
    return Math.max(hotPointIcon.getIconHeight(), hotPointIcon.getIconWidth()) / 2;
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

  public void setHotPointIcon(ILcdIcon aIcon) {
    hotPointIcon = aIcon;
  }

  @Override
  public void drawHotPoint(ILcdPoint aPoint,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                           Graphics aGraphics) throws TLcdOutOfBoundsException {
    TLcdXYPoint tmpHotWorldPoint = new TLcdXYPoint();
    TLcdXYPoint tmpPoint = new TLcdXYPoint();
    aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint, tmpHotWorldPoint);
    aGXYViewXYWorldTransformation.worldPoint2viewXYPointSFCT(tmpHotWorldPoint, tmpPoint);
    drawHotPoint(tmpPoint.getX(), tmpPoint.getY(), aGraphics);
  }

  @Override
  public void drawHotPoint(double aX,
                           double aY,
                           Graphics aGraphics) {
    Color color_to_restore = aGraphics.getColor();
    aGraphics.setColor(getHotPointColor());

    // A 1-pixel stroke keeps hot points the same size whatever stroke the caller set. The stroke
    // is only changed and restored for Graphics2D.
    Stroke stroke_to_restore = applyThinStroke(aGraphics);

    int size = getHotPointSize();
    int double_size = 2 * size;

    // paint the hot point shape when no icon is set
    if (hotPointIcon == null) {
      // The shapes cast to Graphics2D without checking, so a plain Graphics fails here when no
      // icon is set.
      switch (getHotPointShape()) {
        case 0:
          ((Graphics2D) aGraphics).fill(new Rectangle2D.Double(aX - size, aY - size, double_size, double_size));
          break;
        case 1:
          ((Graphics2D) aGraphics).draw(new Line2D.Double(aX, aY - size, aX, aY + size));
          ((Graphics2D) aGraphics).draw(new Line2D.Double(aX - size, aY, aX + size, aY));
          break;
        case 2:
          ((Graphics2D) aGraphics).draw(new Line2D.Double(aX - size, aY - size, aX + size, aY + size));
          ((Graphics2D) aGraphics).draw(new Line2D.Double(aX + size, aY - size, aX - size, aY + size));
          break;
        case 3:
          ((Graphics2D) aGraphics).draw(new Ellipse2D.Double(aX - size, aY - size, double_size, double_size));
          break;
        case 4:
          ((Graphics2D) aGraphics).fill(new Ellipse2D.Double(aX - size, aY - size, double_size, double_size));
          break;
        default:
          break;
      }
    } else {
      hotPointIcon.paintIcon(null, aGraphics, TLinGXYPainterUtil.fastRound(aX - hotPointIcon.getIconWidth() / 2),
                             TLinGXYPainterUtil.fastRound(aY - hotPointIcon.getIconHeight() / 2));
    }

    aGraphics.setColor(color_to_restore);
    restoreStroke(aGraphics, stroke_to_restore);

  }

  private Stroke applyThinStroke(Graphics aGraphics) {
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      Stroke previousStroke = g2d.getStroke();
      g2d.setStroke(new BasicStroke(1));
      return previousStroke;
    }
    return null;
  }

  private void restoreStroke(Graphics aGraphics, Stroke aStroke) {
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      g2d.setStroke(aStroke);
    }
  }

  /**
   * The clone gets fresh point and path state so it never shares mutable drawing state with the
   * original. The icon is cloned so it is not shared between pens.
   */
  @Override
  public Object clone() {
    try {
      ALcdGXYPen clone = (ALcdGXYPen) super.clone();
      clone.fLastViewPoint = new TLcdXYPoint();
      clone.fLastWorldPoint = new TLcdXYPoint();
      clone.fLastModelPoint = new TLcdXYZPoint();
      clone.fValidMove = false;
      clone.fAccumulatedAWTPath = new TLcdAWTPath();
      if (hotPointIcon != null) {
        clone.hotPointIcon = (ILcdIcon) hotPointIcon.clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Pen cannot be cloned.", e);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Internal painter helper methods
  ///////////////////////////////////////////////////////////////////////////

  protected void appendCartesianLineTo(ILcdPoint aPoint,
                                       ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                       ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                       ILcdAWTPath aAWTPathSFCT) {
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    // Sampled before moveTo, which overwrites fValidMove and the last points.
    boolean previousMoveValid = fValidMove;
    if (previousMoveValid) {
      // Makes the path start at the previous position when nothing has been appended yet, so the
      // new segment has a starting point.
      if (TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT)) {
        // Make path connected by adding the first point.
        aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());
      }
      // save the previous world point for line break determination
      tmpWorldPoint.move2D(fLastWorldPoint);
    }

    // Transform the new point and add it to the AWT path.
    try {
      moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
      if (previousMoveValid) { // check line break only if the previous move exists
        updateBreakDistance(aModelXYWorldTransformation);
        if (isWorldBreak(tmpWorldPoint, fLastWorldPoint)) {
          aAWTPathSFCT.breakLine();
        }
      }
      aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());
    } catch (TLcdOutOfBoundsException ex) {
      aAWTPathSFCT.breakLine();
    }
  }

  /**
   * Points that fail to transform cause a break; the next valid point then starts a new run rather
   * than being joined across the gap.
   */
  protected void appendCartesianPolyline(ILcdPointList aPointList,
                                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                         ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                         ILcdAWTPath aAWTPathSFCT) {
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();
    boolean previousMoveValid = false;

    for (int index = 0; index < aPointList.getPointCount(); index++) {
      if (previousMoveValid) { // save the previous world point for line break determination
        tmpWorldPoint.move2D(fLastWorldPoint);
      }
      // Transform the new point and add it to the AWT path.
      try {
        // ILcdPointList2 writes straight into fLastModelPoint, which avoids retrieving a point
        // object for each index.
        if (aPointList instanceof ILcdPointList2) {
          ((ILcdPointList2) aPointList).getPointSFCT(index, fLastModelPoint);
          transformLastPoint(aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        } else {
          moveTo(aPointList.getPoint(index), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        }
        if (previousMoveValid) { // check line break only if the previous move exists
          updateBreakDistance(aModelXYWorldTransformation);
          if (isWorldBreak(tmpWorldPoint, fLastWorldPoint)) {
            aAWTPathSFCT.breakLine();
          }
        }
        aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());
        previousMoveValid = true;
      } catch (TLcdOutOfBoundsException ex) { // the point cannot be transformed
        aAWTPathSFCT.breakLine();
        previousMoveValid = false;
      }
    }
  }

  protected void appendCartesianArc(ILcdPoint aCenter,
                                    double aA,
                                    double aB,
                                    double aRotAngle,
                                    double aStartAngle,
                                    double aArcAngle,
                                    ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                    ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                    ILcdAWTPath aAWTPathSFCT) {
    // A zero-size ellipse appends nothing at all.
    if ((aA != 0) || (aB != 0)) {
      EllipticArcPath cartesianArc =
          new EllipticArcPath(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle);
      appendParameterizedPath(cartesianArc, true, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    }
  }

  protected void appendCartesianLineTo(ILcdPoint aPoint,
                                       ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                       ILcdGeneralPath aGeneralPathSFCT) {
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    boolean validMove = fValidMove;
    if (validMove) {
      if (TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT)) {
        aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
      }
      tmpWorldPoint.move2D(fLastWorldPoint);
    }

    try {
      moveTo(aPoint, aModelXYWorldTransformation);
      if (validMove) {
        updateBreakDistance(aModelXYWorldTransformation);
        if (isWorldBreak(tmpWorldPoint, fLastWorldPoint)) {
          aGeneralPathSFCT.breakLine();
        }
      }
      aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
    } catch (TLcdOutOfBoundsException ex) {
      aGeneralPathSFCT.breakLine();
    }
  }

  protected void appendCartesianPolyline(ILcdPointList aPointList,
                                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                         ILcdGeneralPath aGeneralPathSFCT) {
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();
    boolean previousMoveValid = false;

    for (int index = 0; index < aPointList.getPointCount(); index++) {
      if (previousMoveValid) {
        tmpWorldPoint.move2D(fLastWorldPoint);
      }
      try {
        if (aPointList instanceof ILcdPointList2) {
          ((ILcdPointList2) aPointList).getPointSFCT(index, fLastModelPoint);
          transformLastWorldPoint(aModelXYWorldTransformation);
        } else {
          moveTo(aPointList.getPoint(index), aModelXYWorldTransformation);
        }
        if (previousMoveValid) {
          updateBreakDistance(aModelXYWorldTransformation);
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

  protected void appendCartesianArc(ILcdPoint aCenter,
                                    double aA,
                                    double aB,
                                    double aRotAngle,
                                    double aStartAngle,
                                    double aArcAngle,
                                    ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                    ILcdGeneralPath aGeneralPathSFCT) {
    if ((aA != 0) || (aB != 0)) {
      EllipticArcPath cartesianArc =
          new EllipticArcPath(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle);
      appendParameterizedPath(cartesianArc, true, aModelXYWorldTransformation, aGeneralPathSFCT);
    }
  }

  /**
   * Converts a view-pixel distance into model units: view to world, then world grid units to
   * meters, then meters to model grid units. Example: with a world grid unit of 1 and scale 1, and
   * a model unit of 1000 with scale 1, a 1000-unit world distance becomes 1 model unit.
   */
  protected double cartesianModelDistance(double aX1,
                                          double aY1,
                                          double aX2,
                                          double aY2,
                                          ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                          ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    double dx = aX2 - aX1;
    double dy = aY2 - aY1;
    double view_distance = Math.sqrt(dx * dx + dy * dy);
    double distance = aGXYViewXYWorldTransformation.viewXYDistance2world(view_distance);
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    if (worldRef instanceof ILcdGridReference) {
      ILcdGridReference gridRef = (ILcdGridReference) worldRef;
      distance = distance / gridRef.getScale() * gridRef.getUnitOfMeasure();
    }
    if (modelRef instanceof ILcdGridReference) {
      ILcdGridReference gridRef = (ILcdGridReference) modelRef;
      distance = distance / gridRef.getUnitOfMeasure() * gridRef.getScale();
    }
    return distance;
  }

  protected boolean isCartesianLineTouched(ILcdPoint aPoint1,
                                           ILcdPoint aPoint2,
                                           double aXView,
                                           double aYView,
                                           boolean aIncludeHotPoint,
                                           int aSensitivity,
                                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                           ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    TLcdXYPoint tmpXYPoint = new TLcdXYPoint();
    Point tmpPoint1 = new Point();
    Point tmpPoint2 = new Point();
    try {
      aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint1, tmpXYPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpXYPoint, tmpPoint1);
      aModelXYWorldTransformation.modelPoint2worldSFCT(aPoint2, tmpXYPoint);
      aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpXYPoint, tmpPoint2);
      return isViewLineTouched(tmpPoint1, tmpPoint2, aXView, aYView, aIncludeHotPoint,
                               aSensitivity);
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Returns <code>true</code> if the rectangle defined by two points aPoint1 and aPoint2
   * is touched. Note that aPoint1 and aPoint2 are defined in AWT view coordinates.
   *
   * @param aPoint1           first view coordinate.
   * @param aPoint2           second view coordinate.
   * @param aX                view x coordinate of the touch.
   * @param aY                view y coordinate of the touch.
   * @param aIncludeHotPoints indicates if the hot points should also be tested.
   * @param aSensitivity      indicates the sensitivity of the detection in pixels.
   * @return <code>true</code> if the rectangle defined by aPoint1 and aPoint2, or one of the tested hot points, is touched.
   */
  public boolean isViewLineTouched(Point aPoint1,
                                   Point aPoint2,
                                   double aX,
                                   double aY,
                                   boolean aIncludeHotPoints,
                                   int aSensitivity) {
    // The touch test uses the rectangle spanned by the two points, widened by twice the
    // sensitivity, and not the distance to the line itself, so diagonal lines are hit generously.
    // Hot points use fHotPointSize even when an icon is set.
    return (TLcdCartesian.rectangleContains2D(aX, aY,
                                              aPoint1.getX(), aPoint1.getY(), aPoint2.getX(), aPoint2.getY(),
                                              2 * aSensitivity)) ||
           (aIncludeHotPoints &&
            (isTouched(aPoint1.getX(), aPoint1.getY(),
                       aX, aY, fHotPointSize + aSensitivity) ||
             isTouched(aPoint2.getX(), aPoint2.getY(),
                       aX, aY, fHotPointSize + aSensitivity)));
  }

  public void appendCurve(ILcdCurve aCurve,
                          boolean aIncludingStartPoint,
                          ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                          ILcdAWTPath aAWTPathSFCT) {
    appendParameterizedPath(new CurvePath(aCurve),
                            aIncludingStartPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
  }

  public void appendCurve(ILcdCurve aCurve,
                          boolean aIncludingStartPoint,
                          ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                          ILcdGeneralPath aGeneralPathSFCT) {
    appendParameterizedPath(new CurvePath(aCurve),
                            aIncludingStartPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
  }

  /**
   * The squared distances above which a segment is broken.
   */
  private static final double DEFAULT_WORLD_BREAK_DISTANCE_SQUARED = 6.25E14;  // 25 000 km squared
  private double worldBreakDistanceSquared = DEFAULT_WORLD_BREAK_DISTANCE_SQUARED;
  /**
   * This is 500 squared, in pixels squared; it is recomputed from the world distance before each
   * AWT path.
   */
  private double viewBreakDistanceSquared = 250000; // 500 pixels

  /**
   * Renders a parameterized path into the AWT path by adaptive sampling in view space. It keeps
   * its state in instance fields, so one pen cannot append two paths at the same time. The start,
   * middle and end samples decide whether recursion is needed; afterwards the last points are set
   * from the end sample, so a following lineTo continues from there.
   */
  public void appendParameterizedPath(ILcdParameterizedPath aParameterizedPath,
                                      boolean aIncludingStartPoint,
                                      ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                      ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                      ILcdAWTPath aAWTPathSFCT) {
    parameterizedPath = aParameterizedPath;
    awtPath = aAWTPathSFCT;
    fMWT = aModelXYWorldTransformation;
    fVWT = aGXYViewXYWorldTransformation;
    lastSamplePoint = new SamplePoint();
    appendedPointCount = 0;
    updateEdgeSupport(aModelXYWorldTransformation, true);
    updateViewBreakDistance(aModelXYWorldTransformation);

    SamplePoint startPoint = new SamplePoint();
    SamplePoint middlePoint = new SamplePoint();
    SamplePoint endPoint = new SamplePoint();
    retrieveAWTSample(0.0, startPoint);
    retrieveAWTSample(0.5, middlePoint);

    // Buffers for the end point, used to update the last points afterwards.
    ILcd3DEditablePoint endPoint_model = fMWT.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    ILcd2DEditablePoint endPoint_world = new TLcdXYPoint();
    retrieveAWTSampleWithBuffers(1.0, endPoint, endPoint_model, endPoint_world);

    if (aIncludingStartPoint) {
      if (startPoint.fValidMove) {
        double x = startPoint.point.getX();
        double y = startPoint.point.getY();
        awtPath.lineTo(x, y);
      } else {
        awtPath.breakLine();
      }
    }

    lastSamplePoint.copyFrom(startPoint);
    lastRecursionDepth = 0;
    // lastSamplePoint starts at the start sample; the recursion moves it forward, and the final
    // segment joins it to the end point.
    if (needsSubdivision(startPoint, middlePoint, endPoint)) {
      subdivideAWTPath(startPoint, middlePoint, endPoint, 1);
    }

    // The left point was already appended.
    appendAWTSegmentRefined(lastSamplePoint, endPoint);
    setLastPoints(endPoint.fValidMove, endPoint.point, endPoint_world, endPoint_model);
    edgeProjectionActive = false;
  }

  /**
   * Same algorithm as the AWT variant, but all tests run in world coordinates, and the last view
   * point is left unchanged.
   */
  public void appendParameterizedPath(ILcdParameterizedPath aParameterizedPath,
                                      boolean aIncludingStartPoint,
                                      ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                      ILcdGeneralPath aGeneralPathSFCT) {
    parameterizedPath = aParameterizedPath;
    generalPath = aGeneralPathSFCT;
    fMWT = aModelXYWorldTransformation;
    lastSamplePoint = new SamplePoint();
    appendedPointCount = 0;

    // Update the edge projection support
    updateEdgeSupport(aModelXYWorldTransformation, false);
    // Set up the break distances using the projection info if necessary.
    updateBreakDistance(aModelXYWorldTransformation);

    SamplePoint startPoint = new SamplePoint();
    SamplePoint middlePoint = new SamplePoint();
    SamplePoint endPoint = new SamplePoint();
    retrieveGeneralSample(0.0, startPoint);
    retrieveGeneralSample(0.5, middlePoint);

    // Buffer for the end point, used to update the last points afterwards.
    ILcd3DEditablePoint endPoint_model = fMWT.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    retrieveGeneralSampleWithBuffer(1.0, endPoint, endPoint_model);

    if (aIncludingStartPoint) {
      if (startPoint.fValidMove) {
        generalPath.lineTo(startPoint.point.getX(), startPoint.point.getY());
      } else {
        generalPath.breakLine();
      }
    }

    lastSamplePoint.copyFrom(startPoint);
    lastRecursionDepth = 0;
    if (needsGeneralSubdivision(startPoint, middlePoint, endPoint)) {
      subdivideGeneralPath(startPoint, middlePoint, endPoint, 1);
    }

    // The left point was already appended.
    appendGeneralSegmentRefined(lastSamplePoint, endPoint);
    // No view point is known here, so fLastViewPoint keeps its previous value even though
    // fValidMove may now be true.
    setLastPoints(endPoint.fValidMove, null, endPoint.point, endPoint_model);
    edgeProjectionActive = false;
  }

  /**
   * The edge workaround is active only for grid world references with a conic projection. It stays
   * on for this path until appendParameterizedPath clears it at the end.
   */
  private void updateEdgeSupport(ILcdModelXYWorldTransformation aModelXYWorldTransformation, boolean aForAWTPath) {
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    boolean useEdgeProjectionWorkaround = edgeProjectionWorkaroundEnabled && (worldRef instanceof ILcdGridReference && ((ILcdGridReference) worldRef).getProjection() instanceof ALcdConic);
    if (useEdgeProjectionWorkaround) {
      if (aForAWTPath) {
        edgeProjectionSupport.updateView((ILcdGridReference) worldRef, fVWT);
      } else {
        edgeProjectionSupport.update((ILcdGridReference) worldRef);
      }
    }
    edgeProjectionActive = useEdgeProjectionWorkaround;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Helper methods for recursive subdivision
  ///////////////////////////////////////////////////////////////////////////

  private void subdivideAWTPath(SamplePoint aLeft,
                                SamplePoint aMiddle,
                                SamplePoint aRight,
                                int aRecursionDepth) {
    //    We will always receive a left point as the last sample point if there's an interruption. Use that one if it's
    //    more to the right (i.e. not equal).
    if (lastSamplePoint.parameter > aLeft.parameter) {
      // The recursion may already have appended points beyond aLeft (for instance after a
      // bisection around a break), so the segment restarts from the last appended sample to avoid
      // drawing backwards over it.
      aLeft.copyFrom(lastSamplePoint);
    }
    // At the depth limit, or when the middle and right samples both failed to transform, the
    // segment is appended as is; appendAWTSegment then handles breaks and invalid endpoints.
    if (reachedDepthLimit(aMiddle, aRight, aRecursionDepth)) {
      appendAWTSegment(aLeft, aMiddle);
      lastSamplePoint.copyFrom(aMiddle);
      lastRecursionDepth = aRecursionDepth;
    } else {
      if (aLeft.fValidMove && aMiddle.fValidMove && aRight.fValidMove && aRecursionDepth >= minRecursionDepth) {
        // Do some checks in view space.
        boolean validEdge1 = isValidViewEdge(aLeft.point, aMiddle.point);
        if (isWithinDistance(aLeft.point, aMiddle.point, viewDistanceThresholdSquared) && validEdge1) {
          boolean validEdge2 = isValidViewEdge(aMiddle.point, aRight.point);
          if (isWithinDistance(aMiddle.point, aRight.point, viewDistanceThresholdSquared) && validEdge2) {
            // The view segments are short enough to draw a line.
            double x = aMiddle.point.getX();
            double y = aMiddle.point.getY();
            awtPath.lineTo(x, y);
            lastSamplePoint.copyFrom(aMiddle);
            lastRecursionDepth = aRecursionDepth;
            appendedPointCount++;
          } else {
            // The view segments are long. Try to subdivide in the middle (flattest spot).
            SamplePoint middle2 = new SamplePoint();
            retrieveAWTSample((aMiddle.parameter + aRight.parameter) / 2.0, middle2);
            // All three triples must be flat within the angle threshold, so a curve that bends
            // only between middle and right is still subdivided.
            if (isFlat(aLeft.point, aMiddle.point, aRight.point, angleTangent) // left/middle/right are in line
                && isFlat(aLeft.point, aMiddle.point, middle2.point, angleTangent) // left/middle/middle2 are in line
                && isFlat(aMiddle.point, middle2.point, aRight.point, angleTangent) // middle/middle2/right are in line
                ) {
              // Subdivide check passed. You can draw a line now.
              double x = aMiddle.point.getX();
              double y = aMiddle.point.getY();
              awtPath.lineTo(x, y);
              lastSamplePoint.copyFrom(aMiddle);
              lastRecursionDepth = aRecursionDepth;
              appendedPointCount++;
            } else {
              // Subdivide in the middle.
              int newRecursionDepth = aRecursionDepth + 1;
              subdivideAWTPath(aLeft, aMiddle, middle2, newRecursionDepth);
              subdivideAWTPath(aMiddle, middle2, aRight, newRecursionDepth);
            }
          }
        } else if (lastRecursionDepth == maxRecursionDepth) {
          // Try to bisect deeper because we might be performing badly in view space.
          SamplePoint middle2 = new SamplePoint();
          retrieveAWTSample((aMiddle.parameter + aRight.parameter) / 2.0, middle2);
          if (validEdge1 && isFlat(aLeft.point, aMiddle.point, aRight.point, angleTangent) // left/middle/right are in line
              && isFlat(aLeft.point, aMiddle.point, middle2.point, angleTangent) // left/middle/middle2 are in line
              && isFlat(aMiddle.point, middle2.point, aRight.point, angleTangent) // middle/middle2/right are in line
              ) {
            // Subdivide check passed. You can draw a line now.
            double x = aMiddle.point.getX();
            double y = aMiddle.point.getY();
            awtPath.lineTo(x, y);
            lastSamplePoint.copyFrom(aMiddle);
            lastRecursionDepth = aRecursionDepth;
            appendedPointCount++;
          } else {
            // Subdivide in the middle.
            int newRecursionDepth = aRecursionDepth + 1;
            subdivideAWTPath(aLeft, aMiddle, middle2, newRecursionDepth);
            subdivideAWTPath(aMiddle, middle2, aRight, newRecursionDepth);
          }
        } else {
          // Check the flatness with an extra sample on both sides of the middle point.
          SamplePoint middle1 = new SamplePoint();
          retrieveAWTSample((aLeft.parameter + aMiddle.parameter) / 2.0, middle1);
          SamplePoint middle2 = new SamplePoint();
          retrieveAWTSample((aMiddle.parameter + aRight.parameter) / 2.0, middle2);
          if (validEdge1 && isFlat(aLeft.point, aMiddle.point, aRight.point, angleTangent) // left/middle/right are in line
              && isFlat(aLeft.point, middle1.point, aMiddle.point, angleTangent) // left/middle1/middle are in line
              && isFlat(middle1.point, aMiddle.point, middle2.point, angleTangent) // middle1/middle/middle2 are in line
              && isFlat(aMiddle.point, middle2.point, aRight.point, angleTangent) // middle/middle2/right are in line
              ) {
            // Subdivide check passed. You can draw a line now.
            double x = aMiddle.point.getX();
            double y = aMiddle.point.getY();
            awtPath.lineTo(x, y);
            lastSamplePoint.copyFrom(aMiddle);
            lastRecursionDepth = aRecursionDepth;
            appendedPointCount++;
          } else {
            // Subdivide in the middle.
            int newRecursionDepth = aRecursionDepth + 1;
            subdivideAWTPath(aLeft, middle1, aMiddle, newRecursionDepth);
            subdivideAWTPath(middle1, aMiddle, middle2, newRecursionDepth);
            subdivideAWTPath(aMiddle, middle2, aRight, newRecursionDepth);
          }
        }
      } else {
        // Invalid points or below the minimum depth: subdivide on both sides of the middle point.
        SamplePoint middle1 = new SamplePoint();
        retrieveAWTSample((aLeft.parameter + aMiddle.parameter) / 2.0, middle1);
        SamplePoint middle2 = new SamplePoint();
        retrieveAWTSample((aMiddle.parameter + aRight.parameter) / 2.0, middle2);
        int newRecursionDepth = aRecursionDepth + 1;
        subdivideAWTPath(aLeft, middle1, aMiddle, newRecursionDepth);
        subdivideAWTPath(middle1, aMiddle, middle2, newRecursionDepth);
        subdivideAWTPath(aMiddle, middle2, aRight, newRecursionDepth);
      }
    }
  }

  private void subdivideGeneralPath(SamplePoint aLeft,
                                    SamplePoint aMiddle,
                                    SamplePoint aRight,
                                    int aRecursionDepth) {
    //    We will always receive a left point as the last sample point if there's an interruption. Use that one if it's
    //    more to the right (i.e. not equal).
    if (lastSamplePoint.parameter > aLeft.parameter) {
      // Same rule as for the AWT path: continue from the last appended sample when it lies further
      // along the path than aLeft.
      aLeft.copyFrom(lastSamplePoint);
    }

    if (reachedDepthLimit(aMiddle, aRight, aRecursionDepth)) {
      appendGeneralSegment(aLeft, aMiddle);
      lastSamplePoint.copyFrom(aMiddle);
      lastRecursionDepth = aRecursionDepth;
    } else {
      if (aLeft.fValidMove && aMiddle.fValidMove && aRight.fValidMove && aRecursionDepth >= minRecursionDepth) {
        // Do some checks in world space.
        boolean validEdge1 = isValidWorldEdge(aLeft.point, aMiddle.point);
        if (isWithinDistance(aLeft.point, aMiddle.point, worldDistanceThresholdSquared) && validEdge1) {
          boolean validEdge2 = isValidWorldEdge(aMiddle.point, aRight.point);
          if (isWithinDistance(aMiddle.point, aRight.point, worldDistanceThresholdSquared) && validEdge2) {
            // The segments are short enough to draw a line.
            generalPath.lineTo(aMiddle.point.getX(), aMiddle.point.getY());
            lastSamplePoint.copyFrom(aMiddle);
            lastRecursionDepth = aRecursionDepth;
            appendedPointCount++;
          } else {
            // The world segments are long.
            // Try to subdivide in the middle (flattest spot).
            SamplePoint middle2 = new SamplePoint();
            retrieveGeneralSample((aMiddle.parameter + aRight.parameter) / 2.0, middle2);
            if (isFlat(aLeft.point, aMiddle.point, aRight.point, angleTangent) // left/middle/right are in line
                && isFlat(aLeft.point, aMiddle.point, middle2.point, angleTangent) // left/middle/middle2 are in line
                && isFlat(aMiddle.point, middle2.point, aRight.point, angleTangent) // middle/middle2/right are in line
                ) {
              // Subdivide check passed. You can draw a line now.
              appendSamplePoint(aMiddle, aRecursionDepth);
            } else {
              // Subdivide in the middle.
              int newRecursionDepth = aRecursionDepth + 1;
              subdivideGeneralPath(aLeft, aMiddle, middle2, newRecursionDepth);
              subdivideGeneralPath(aMiddle, middle2, aRight, newRecursionDepth);
            }
          }
        } else if (lastRecursionDepth == maxRecursionDepth) {
          // Try to bisect deeper.
          SamplePoint middle2 = new SamplePoint();
          retrieveGeneralSample((aMiddle.parameter + aRight.parameter) / 2.0, middle2);
          if (validEdge1 && isFlat(aLeft.point, aMiddle.point, aRight.point, angleTangent) // left/middle/right are in line
              && isFlat(aLeft.point, aMiddle.point, middle2.point, angleTangent) // left/middle/middle2 are in line
              && isFlat(aMiddle.point, middle2.point, aRight.point, angleTangent) // middle/middle2/right are in line
              ) {
            // Subdivide check passed. You can draw a line now.
            appendSamplePoint(aMiddle, aRecursionDepth);
          } else {
            // Subdivide in the middle.
            int newRecursionDepth = aRecursionDepth + 1;
            subdivideGeneralPath(aLeft, aMiddle, middle2, newRecursionDepth);
            subdivideGeneralPath(aMiddle, middle2, aRight, newRecursionDepth);
          }
        } else {
          // Check the flatness with an extra sample on both sides of the middle point.
          SamplePoint middle1 = new SamplePoint();
          retrieveGeneralSample((aLeft.parameter + aMiddle.parameter) / 2.0, middle1);
          SamplePoint middle2 = new SamplePoint();
          retrieveGeneralSample((aMiddle.parameter + aRight.parameter) / 2.0, middle2);
          if (validEdge1 && isFlat(aLeft.point, aMiddle.point, aRight.point, angleTangent) // left/middle/right are in line
              && isFlat(aLeft.point, middle1.point, aMiddle.point, angleTangent) // left/middle1/middle are in line
              && isFlat(middle1.point, aMiddle.point, middle2.point, angleTangent) // middle1/middle/middle2 are in line
              && isFlat(aMiddle.point, middle2.point, aRight.point, angleTangent) // middle/middle2/right are in line
              ) {
            // Subdivide check passed. You can draw a line now.
            appendSamplePoint(aMiddle, aRecursionDepth);
          } else {
            // Subdivide in the middle.
            int newRecursionDepth = aRecursionDepth + 1;
            subdivideGeneralPath(aLeft, middle1, aMiddle, newRecursionDepth);
            subdivideGeneralPath(middle1, aMiddle, middle2, newRecursionDepth);
            subdivideGeneralPath(aMiddle, middle2, aRight, newRecursionDepth);
          }
        }
      } else {
        // Invalid points or below the minimum depth: subdivide on both sides of the middle point.
        SamplePoint middle1 = new SamplePoint();
        retrieveGeneralSample((aLeft.parameter + aMiddle.parameter) / 2.0, middle1);
        SamplePoint middle2 = new SamplePoint();
        retrieveGeneralSample((aMiddle.parameter + aRight.parameter) / 2.0, middle2);
        int newRecursionDepth = aRecursionDepth + 1;
        subdivideGeneralPath(aLeft, middle1, aMiddle, newRecursionDepth);
        subdivideGeneralPath(middle1, aMiddle, middle2, newRecursionDepth);
        subdivideGeneralPath(aMiddle, middle2, aRight, newRecursionDepth);
      }
    }
  }

  private void appendSamplePoint(SamplePoint aPoint, int aRecursionDepth) {
    generalPath.lineTo(aPoint.point.getX(), aPoint.point.getY());
    lastSamplePoint.copyFrom(aPoint);
    lastRecursionDepth = aRecursionDepth;
    appendedPointCount++;
  }

  /**
   * Returning true when both middle and right are invalid stops the recursion from sampling
   * further into a region that cannot be transformed.
   */
  private boolean reachedDepthLimit(SamplePoint aMiddle, SamplePoint aRight, int aRecursionDepth) {
    // We should draw a line now if we reached maximum recursion or if the middle and right points are invalid.
    return aRecursionDepth >= maxRecursionDepth || (!aMiddle.fValidMove && !aRight.fValidMove);
  }

  private void retrieveAWTSample(double aParameter, SamplePoint aPointSFCT) {
    ILcd3DEditablePoint modelPoint = fMWT.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    ILcd2DEditablePoint worldPoint = new TLcdXYPoint();

    aPointSFCT.parameter = aParameter;
    parameterizedPath.retrievePointAtSFCT(aPointSFCT.parameter, modelPoint);

    try {
      fMWT.modelPoint2worldSFCT(modelPoint, worldPoint);
      fVWT.worldPoint2viewXYPointSFCT(worldPoint, aPointSFCT.point);
      aPointSFCT.fValidMove = true;
    } catch (TLcdOutOfBoundsException e) {
      aPointSFCT.fValidMove = false;
    }
  }

  private void retrieveAWTSampleWithBuffers(double aParameter, SamplePoint aPointSFCT, ILcd3DEditablePoint aModelPointSFCT, ILcd2DEditablePoint aWorldPointSFCT) {
    aPointSFCT.parameter = aParameter;
    parameterizedPath.retrievePointAtSFCT(aPointSFCT.parameter, aModelPointSFCT);

    try {
      fMWT.modelPoint2worldSFCT(aModelPointSFCT, aWorldPointSFCT);
      fVWT.worldPoint2viewXYPointSFCT(aWorldPointSFCT, aPointSFCT.point);
      aPointSFCT.fValidMove = true;
    } catch (TLcdOutOfBoundsException e) {
      aPointSFCT.fValidMove = false;
    }
  }

  private void retrieveGeneralSample(double aParameter, SamplePoint aPointSFCT) {
    ILcd3DEditablePoint modelPoint = fMWT.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    aPointSFCT.parameter = aParameter;
    parameterizedPath.retrievePointAtSFCT(aPointSFCT.parameter, modelPoint);

    try {
      fMWT.modelPoint2worldSFCT(modelPoint, aPointSFCT.point);
      aPointSFCT.fValidMove = true;
    } catch (TLcdOutOfBoundsException e) {
      aPointSFCT.fValidMove = false;
    }
  }

  private void retrieveGeneralSampleWithBuffer(double aParameter, SamplePoint aPointSFCT, ILcd3DEditablePoint aModelPointSFCT) {
    aPointSFCT.parameter = aParameter;
    parameterizedPath.retrievePointAtSFCT(aPointSFCT.parameter, aModelPointSFCT);

    try {
      fMWT.modelPoint2worldSFCT(aModelPointSFCT, aPointSFCT.point);
      aPointSFCT.fValidMove = true;
    } catch (TLcdOutOfBoundsException e) {
      aPointSFCT.fValidMove = false;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Helper methods for appending
  ///////////////////////////////////////////////////////////////////////////

  private void appendAWTSegment(SamplePoint aLeft, SamplePoint aRight) {
    if (aRight.fValidMove) {
      if (aLeft.fValidMove) {
        if (!isViewBreak(aLeft.point, aRight.point) && isValidViewEdge(aLeft.point, aRight.point)) {
          double x = aRight.point.getX();
          double y = aRight.point.getY();
          awtPath.lineTo(x, y);
          appendedPointCount++;
        } else {
          bisectAWTSegment(aLeft, aRight);
        }
      } else {
        appendAWTRightEndpoint(aLeft, aRight);
      }
    } else if (aLeft.fValidMove) {
      appendAWTLeftEndpoint(aLeft, aRight);
    } else {
      awtPath.breakLine();
    }
  }

  private void appendAWTSegmentRefined(SamplePoint aLeft, SamplePoint aRight) {
    if (aRight.fValidMove) {
      if (aLeft.fValidMove) {
        // Appending requires both that the segment is not longer than the break distance and that
        // it does not cross a conic projection edge; otherwise the segment is bisected to locate
        // the gap.
        if (!isViewBreak(aLeft.point, aRight.point) && isValidViewEdge(aLeft.point, aRight.point)) {
          // if more than 20 points were appended and the segment is long, divide it into 3 and check the constraints on each
          if (appendedPointCount > 20 && !isWithinDistance(aLeft.point, aRight.point, 400 * viewDistanceThresholdSquared)) {
            SamplePoint middle1 = new SamplePoint();
            SamplePoint middle2 = new SamplePoint();
            double tmp = (aRight.parameter - aLeft.parameter) / 3.0;
            retrieveAWTSample(aLeft.parameter + tmp, middle1);
            retrieveAWTSample(aLeft.parameter + 2 * tmp, middle2);
            subdivideAWTPath(aLeft, middle1, middle2, lastRecursionDepth);
            subdivideAWTPath(middle1, middle2, aRight, lastRecursionDepth);
          }
          // The right point is appended even after the refinement above, which already ends at
          // aRight, so aRight can appear twice in a row.
          double x = aRight.point.getX();
          double y = aRight.point.getY();
          awtPath.lineTo(x, y);
          appendedPointCount++;
        } else {
          bisectAWTSegment(aLeft, aRight);
        }
      } else {
        appendAWTRightEndpoint(aLeft, aRight);
      }
    } else if (aLeft.fValidMove) {
      appendAWTLeftEndpoint(aLeft, aRight);
    } else {
      awtPath.breakLine();
    }
  }

  private void appendGeneralSegment(SamplePoint aLeft, SamplePoint aRight) {
    if (aRight.fValidMove) {
      if (aLeft.fValidMove) {
        if (!isWorldBreak(aLeft.point, aRight.point) && isValidWorldEdge(aLeft.point, aRight.point)) {
          generalPath.lineTo(aRight.point.getX(), aRight.point.getY());
          appendedPointCount++;
        } else {
          bisectGeneralSegment(aLeft, aRight);
        }
      } else {
        appendGeneralRightEndpoint(aLeft, aRight);
      }
    } else if (aLeft.fValidMove) {
      appendGeneralLeftEndpoint(aLeft, aRight);
    } else {
      generalPath.breakLine();
    }
  }

  private void appendGeneralSegmentRefined(SamplePoint aLeft, SamplePoint aRight) {
    if (aRight.fValidMove) {
      if (aLeft.fValidMove) {
        if (!isWorldBreak(aLeft.point, aRight.point) && isValidWorldEdge(aLeft.point, aRight.point)) {

          // if more than 20 points were appended and the segment is long, divide it into 3 and check the constraints on each
          if (appendedPointCount > 20 && !isWithinDistance(aLeft.point, aRight.point, 400 * worldDistanceThresholdSquared)) {
            SamplePoint middle1 = new SamplePoint();
            SamplePoint middle2 = new SamplePoint();
            double tmp = (aRight.parameter - aLeft.parameter) / 3.0;
            retrieveGeneralSample(aLeft.parameter + tmp, middle1);
            retrieveGeneralSample(aLeft.parameter + 2 * tmp, middle2);
            subdivideGeneralPath(aLeft, middle1, middle2, lastRecursionDepth);
            subdivideGeneralPath(middle1, middle2, aRight, lastRecursionDepth);
          }
          // Unlike the AWT variant, this final point does not increase appendedPointCount.
          generalPath.lineTo(aRight.point.getX(), aRight.point.getY());
        } else {
          bisectGeneralSegment(aLeft, aRight);
        }
      } else {
        appendGeneralRightEndpoint(aLeft, aRight);
      }
    } else if (aLeft.fValidMove) {
      appendGeneralLeftEndpoint(aLeft, aRight);
    } else {
      generalPath.breakLine();
    }
  }

  /**
   * Narrows a broken segment by repeated halving. Whichever half is invalid replaces the
   * corresponding endpoint, so after maxRecursionDepth steps the gap is within
   * 1/2^maxRecursionDepth of the original parameter range.
   */
  private void bisectAWTSegment(SamplePoint aLeft, SamplePoint aRight) {
    for (int tmpRecursionDepth = 1; tmpRecursionDepth <= maxRecursionDepth; tmpRecursionDepth++) {
      SamplePoint middle1 = new SamplePoint();
      retrieveAWTSample((aLeft.parameter + aRight.parameter) / 2.0, middle1);

      if (!isViewBreak(aLeft.point, middle1.point) && isValidViewEdge(aLeft.point, middle1.point)) {
        if (!isViewBreak(middle1.point, aRight.point) && isValidViewEdge(middle1.point, aRight.point)) {
          // Both halves are valid.
          if (isValidViewEdge(aLeft.point, aRight.point)) {
            // The bisection passed OK.
            lineToPoint(aRight.point);
            appendedPointCount++;
            return;
          }
          // The bisection failed.
        } else {
          // Invalid view edge to the right.
          aLeft.copyFrom(middle1);
        }
      } else {
        // Invalid view edge to the left.
        aRight.copyFrom(middle1);
      }
    }
    // Max recursion depth reached. No choice but to make it a line break.
    lineToPoint(aLeft.point);
    appendedPointCount++;
    awtPath.breakLine();
    lineToPoint(aRight.point);
    appendedPointCount++;
  }

  private void bisectGeneralSegment(SamplePoint aLeft, SamplePoint aRight) {
    for (int tmpRecursionDepth = 1; tmpRecursionDepth <= maxRecursionDepth; tmpRecursionDepth++) {
      SamplePoint middle1 = new SamplePoint();
      retrieveGeneralSample((aLeft.parameter + aRight.parameter) / 2.0, middle1);

      if (!isWorldBreak(aLeft.point, middle1.point) && isValidWorldEdge(aLeft.point, middle1.point)) {
        if (!isWorldBreak(middle1.point, aRight.point) && isValidWorldEdge(middle1.point, aRight.point)) {
          // Both halves are valid.
          if (isValidWorldEdge(aLeft.point, aRight.point)) {
            // The bisection passed OK.
            generalPath.lineTo(aRight.point.getX(), aRight.point.getY());
            appendedPointCount++;
            return;
          }
          // The bisection failed.
        } else {
          // Invalid world edge to the right.
          aLeft.copyFrom(middle1);
        }
      } else {
        // Invalid world edge to the left.
        aRight.copyFrom(middle1);
      }
    }
    // Max recursion depth reached. REALLY invalid world edge. No choice but to make it a line break.
    generalPath.lineTo(aLeft.point.getX(), aLeft.point.getY());
    appendedPointCount++;
    generalPath.breakLine();
    generalPath.lineTo(aRight.point.getX(), aRight.point.getY());
    appendedPointCount++;
  }

  /**
   * Locates the last transformable point before an invalid right endpoint by bisection: valid
   * midpoints move aLeft forward, invalid ones move aRight back. The path then ends there with a
   * break.
   */
  private void appendAWTLeftEndpoint(SamplePoint aLeft, SamplePoint aRight) {
    for (int tmpRecursionDepth = 1; tmpRecursionDepth <= maxRecursionDepth; tmpRecursionDepth++) {
      SamplePoint middle1 = new SamplePoint();
      retrieveAWTSample((aLeft.parameter + aRight.parameter) / 2.0, middle1);
      if (middle1.fValidMove) {
        aLeft.copyFrom(middle1);
      } else {
        aRight.copyFrom(middle1);
      }
    }
    double x = aLeft.point.getX();
    double y = aLeft.point.getY();
    awtPath.lineTo(x, y);
    appendedPointCount++;
    awtPath.breakLine();
  }

  private void appendGeneralLeftEndpoint(SamplePoint aLeft, SamplePoint aRight) {
    for (int tmpRecursionDepth = 1; tmpRecursionDepth <= maxRecursionDepth; tmpRecursionDepth++) {
      SamplePoint middle1 = new SamplePoint();
      retrieveGeneralSample((aLeft.parameter + aRight.parameter) / 2.0, middle1);
      if (middle1.fValidMove) {
        aLeft.copyFrom(middle1);
      } else {
        aRight.copyFrom(middle1);
      }
    }
    generalPath.lineTo(aLeft.point.getX(), aLeft.point.getY());
    generalPath.breakLine();
    appendedPointCount++;
  }

  /**
   * Mirror of the left-endpoint search: find the first transformable point after an invalid left
   * endpoint, break the line, then start again at that point.
   */
  private void appendAWTRightEndpoint(SamplePoint aLeft, SamplePoint aRight) {
    for (int tmpRecursionDepth = 1; tmpRecursionDepth <= maxRecursionDepth; tmpRecursionDepth++) {
      SamplePoint middle1 = new SamplePoint();
      retrieveAWTSample((aLeft.parameter + aRight.parameter) / 2.0, middle1);
      if (middle1.fValidMove) {
        aRight.copyFrom(middle1);
      } else {
        aLeft.copyFrom(middle1);
      }
    }
    awtPath.breakLine();
    double x = aRight.point.getX();
    double y = aRight.point.getY();
    awtPath.lineTo(x, y);
    appendedPointCount++;
  }

  private void appendGeneralRightEndpoint(SamplePoint aLeft, SamplePoint aRight) {
    for (int tmpRecursionDepth = 1; tmpRecursionDepth <= maxRecursionDepth; tmpRecursionDepth++) {
      SamplePoint middle1 = new SamplePoint();
      retrieveGeneralSample((aLeft.parameter + aRight.parameter) / 2.0, middle1);
      if (middle1.fValidMove) {
        aRight.copyFrom(middle1);
      } else {
        aLeft.copyFrom(middle1);
      }
    }
    generalPath.breakLine();
    generalPath.lineTo(aRight.point.getX(), aRight.point.getY());
    appendedPointCount++;
  }

  /**
   * Decides whether the initial three samples can be used without recursion. If all three are
   * invalid and no minimum depth is requested, the path is skipped. Any mix of valid and invalid
   * samples always needs subdivision so that the boundary can be found.
   */
  private boolean needsSubdivision(SamplePoint aLeft,
                                   SamplePoint aMiddle,
                                   SamplePoint aRight) {
    if (skipInvalidSegments &&
        !aLeft.fValidMove && !aMiddle.fValidMove && !aRight.fValidMove &&
        minRecursionDepth == 0) {
      return false;
    } else if (aLeft.fValidMove && aMiddle.fValidMove && aRight.fValidMove && minRecursionDepth <= 0) {
      if (maxRecursionDepth == 0) {
        return false;
      } else if (!isValidViewEdge(aLeft.point, aMiddle.point)) {
        return true;
      } else if (!isValidViewEdge(aMiddle.point, aRight.point)) {
        return true;
      } else {
        SamplePoint middle1 = new SamplePoint();
        retrieveAWTSample((aLeft.parameter + aMiddle.parameter) / 2.0, middle1);
        // No subdivision is needed when both halves are short enough or flat enough.
        return (!isWithinDistance(aLeft.point, aMiddle.point, viewDistanceThresholdSquared) ||
                !isWithinDistance(aMiddle.point, aRight.point, viewDistanceThresholdSquared)) &&
               (!isFlat(aLeft.point, aMiddle.point, aRight.point, halfAngleTangent) ||
                !isFlat(aLeft.point, middle1.point, aMiddle.point, halfAngleTangent));
      }
    } else {
      return true;
    }
  }

  private boolean needsGeneralSubdivision(SamplePoint aLeft,
                                          SamplePoint aMiddle,
                                          SamplePoint aRight) {
    if (skipInvalidSegments &&
        !aLeft.fValidMove && !aMiddle.fValidMove && !aRight.fValidMove &&
        minRecursionDepth == 0) {
      return false;
    } else if (aLeft.fValidMove && aMiddle.fValidMove && aRight.fValidMove && minRecursionDepth <= 0) {
      if (maxRecursionDepth == 0) {
        return false;
      } else if (!isValidWorldEdge(aLeft.point, aMiddle.point)) {
        return true;
      } else if (!isValidWorldEdge(aMiddle.point, aRight.point)) {
        return true;
      } else {
        SamplePoint middle1 = new SamplePoint();
        retrieveGeneralSample((aLeft.parameter + aMiddle.parameter) / 2.0, middle1);
        // No subdivision is needed when both halves are short enough or flat enough.
        return (!isWithinDistance(aLeft.point, aMiddle.point, worldDistanceThresholdSquared) ||
                !isWithinDistance(aMiddle.point, aRight.point, worldDistanceThresholdSquared)) &&
               (!isFlat(aLeft.point, aMiddle.point, aRight.point, halfAngleTangent) ||
                !isFlat(aLeft.point, middle1.point, aMiddle.point, halfAngleTangent));
      }
    } else {
      return true;
    }
  }

  private boolean isValidWorldEdge(ILcdPoint aWorldPoint0,
                                   ILcdPoint aWorldPoint1) {
    return !edgeProjectionActive || edgeProjectionSupport.validEdge(aWorldPoint0, aWorldPoint1);
  }

  private boolean isValidViewEdge(ILcdPoint aViewPoint0,
                                  ILcdPoint aViewPoint1) {
    return !edgeProjectionActive || edgeProjectionSupport.validViewEdge(aViewPoint0, aViewPoint1);
  }

  /**
   * For a world reference that is not a grid reference, the default break distance is used.
   */
  private void updateBreakDistance(ILcdModelXYWorldTransformation aModelXYWorldTransformation) {
    // The world break distance is 25 000 km, converted to world units and scaled
    // by the cosine of the standard parallel for equidistant cylindrical projections.
    if (!(aModelXYWorldTransformation.getXYWorldReference() instanceof ILcdGridReference)) {
      worldBreakDistanceSquared = DEFAULT_WORLD_BREAK_DISTANCE_SQUARED;
      return;
    }
    ILcdGridReference worldReference = (ILcdGridReference) aModelXYWorldTransformation.getXYWorldReference();
    double worldUOM = worldReference.getUnitOfMeasure();
    // Example: for a world unit of 1 meter this gives 2.5e7; with a standard parallel of 60
    // degrees it is halved to 1.25e7.
    double worldBreakDistance = 25000000d / worldUOM;
    if (worldReference.getProjection() instanceof TLcdEquidistantCylindrical) {
      TLcdEquidistantCylindrical projection = (TLcdEquidistantCylindrical) worldReference.getProjection();
      if (projection.getStandardParallel() != 0) {
        worldBreakDistance *= Math.cos(projection.getStandardParallel() * TLcdConstant.DEG2RAD);
      }
    } else if (worldReference.getProjection() instanceof TLcdEllipsoidalEquidistantCylindrical) {
      TLcdEllipsoidalEquidistantCylindrical projection = (TLcdEllipsoidalEquidistantCylindrical) worldReference.getProjection();
      if (projection.getStandardParallel() != 0) {
        worldBreakDistance *= Math.cos(projection.getStandardParallel() * TLcdConstant.DEG2RAD);
      }
    }
    worldBreakDistanceSquared = worldBreakDistance * worldBreakDistance;
  }

  /**
   * Converts the world break distance into pixels. Example: a scale of 1e-4 pixels per world unit
   * turns 2.5e7 world units into 2500 pixels.
   */
  private void updateViewBreakDistance(ILcdModelXYWorldTransformation aModelXYWorldTransformation) {
    updateBreakDistance(aModelXYWorldTransformation);
    if (fVWT instanceof TLcdGXYViewXYWorldTransformation) {
      double scale = ((TLcdGXYViewXYWorldTransformation) fVWT).getScale();
      viewBreakDistanceSquared = worldBreakDistanceSquared * scale * scale;
    } else {
      double viewBreakDistance = fVWT.worldDistance2view(Math.sqrt(worldBreakDistanceSquared));
      viewBreakDistanceSquared = viewBreakDistance * viewBreakDistance;
    }
  }

  private boolean isWorldBreak(ILcdPoint aP1, ILcdPoint aP2) {
    double dx = aP2.getX() - aP1.getX();
    double dy = aP2.getY() - aP1.getY();
    return dx * dx + dy * dy > worldBreakDistanceSquared;
  }

  private boolean isViewBreak(ILcdPoint aP1, ILcdPoint aP2) {
    double dx = aP2.getX() - aP1.getX();
    double dy = aP2.getY() - aP1.getY();
    return dx * dx + dy * dy > viewBreakDistanceSquared;
  }

  private boolean isWithinDistance(ILcdPoint aP1, ILcdPoint aP2, double aThresholdSquared) {
    double dx = aP2.getX() - aP1.getX();
    double dy = aP2.getY() - aP1.getY();
    return dx * dx + dy * dy <= aThresholdSquared;
  }

  /**
   * The cross product against the dot product gives the tangent of the turn angle at aP2. Example:
   * with a threshold of 5 degrees (tan 0.0875), the points (0,0), (10,0), (20,1) give ll = 10 and
   * rr = 100; 10 > 8.75, so they are not flat. Requiring rr >= 0 rejects reversals of more than 90
   * degrees, which a small tangent would otherwise accept, since such turns can have a small ll.
   */
  private boolean isFlat(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, double aTanAngleThreshold) {
    double dx1 = aP2.getX() - aP1.getX();
    double dy1 = aP2.getY() - aP1.getY();
    double dx2 = aP3.getX() - aP2.getX();
    double dy2 = aP3.getY() - aP2.getY();
    double ll = Math.abs(dy2 * dx1 - dy1 * dx2);
    double rr = dx2 * dx1 + dy2 * dy1;
    return ll <= Math.abs(rr * aTanAngleThreshold) && rr >= 0; // the direction must not turn back
  }

  private void setLastPoints(boolean aValid, ILcdPoint aAWTPoint, ILcdPoint aWorldPoint, ILcdPoint aModelPoint) {
    fValidMove = aValid;
    if (aAWTPoint != null) {
      fLastViewPoint.move2D(aAWTPoint.getX(), aAWTPoint.getY());
    }
    fLastModelPoint.move3D(aModelPoint);
    fLastWorldPoint.move2D(aWorldPoint);
  }

  private void lineToPoint(ILcd2DEditablePoint aPoint) {
    double x = aPoint.getX();
    double y = aPoint.getY();
    awtPath.lineTo(x, y);
  }

  /**
   * Holds one sample of the parameterized path: its parameter in [0, 1], its transformed point
   * (view coordinates for AWT paths, world coordinates for general paths) and whether the
   * transformation succeeded.
   */
  private class SamplePoint {
    boolean fValidMove = false;
    double parameter = 0.0;
    ILcd2DEditablePoint point = new TLcdXYPoint();

    /**
     * The point object is shared rather than copied, so a later change to the source's coordinates
     * also shows through this sample; callers only ever replace samples wholesale, never edit the
     * shared point.
     */
    void copyFrom(SamplePoint aPoint) {
      fValidMove = aPoint.fValidMove;
      parameter = aPoint.parameter;
      point = aPoint.point;
    }
  }

  private ILcdParameterizedPath parameterizedPath;
  private ILcdAWTPath awtPath;
  private ILcdGeneralPath generalPath;
  private ILcdModelXYWorldTransformation fMWT;
  private ILcdGXYViewXYWorldTransformation fVWT;
  private SamplePoint lastSamplePoint;
  private int lastRecursionDepth;
  private int appendedPointCount;
}
