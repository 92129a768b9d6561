package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.R;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.F;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.C;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * class that has the responsibility to compute model shapes for different types of view paintables
 * @param <T> Generic type of the view paintable for which this shape computer is meant
 * @param <S> Generic type of the state of the view paintable
 **/
public abstract class ViewShapeComputer<T extends ILcdView, S> {

  protected static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ViewShapeComputer.class.getName());

  /**
   * One fully failed edge is tolerated; a second makes the computation throw.
   */
  private int maxOutOfBoundsEdges = 1;
  /**
   * The number of points sampled per edge, including its start corner but not its end corner: 15
   * per edge gives 60 points in all.
   */
  private int segmentSubdivisions = 15;
  private Rectangle viewRectangle = new Rectangle();
  /**
   * Weak keys let discarded views drop out; entries are also removed when a view leaves the map.
   */
  Map<T, S> stateCache = new WeakHashMap<T, S>();
  /**
   * Scratch lists are shared across calls, so an instance must not be used from several threads at
   * once.
   */
  private ArrayList<Point> viewPoints = new ArrayList<Point>();
  private ArrayList<TLcdXYZPoint> worldPoints = new ArrayList<TLcdXYZPoint>();
  private ArrayList<ILcd3DEditablePoint> modelPointsOuter = new ArrayList<ILcd3DEditablePoint>();
  private ArrayList<ILcd3DEditablePoint> modelPointsInner = new ArrayList<ILcd3DEditablePoint>();
  /**
   * Scratch points are reused by the conversion methods, so their results are valid only until the
   * next call.
   */
  private ILcd3DEditablePoint scratchModelPoint = new R();
  private ILcd2DEditablePoint scratchViewPoint = new TLcdXYPoint();

  protected ViewShapeComputer(ILcyLucyEnv lucyEnv) {
    lucyEnv.getCombinedMapManager().addMapManagerListener(new CacheCleanupListener(this));
  }

  /**
   * Calculates the SelectionShape belonging to a A, using its width and height as view bounds.
   * @throws aM if the view rectangle cannot be transformed to model coordinates.
   */
  public SelectionShape computeSelectionShape(ILcdModelXYWorldTransformation aT, S aState, T anIA) throws TLcdOutOfBoundsException {
    return computeSelectionShapeForSize(aT, aState, getCoordinateReference(anIA), getWidth(anIA), getHeight(anIA));
  }

  public SelectionShape computeSelectionShapeForSize(ILcdModelXYWorldTransformation aT, S aState, C aReference, int aWidth, int aHeight) throws TLcdOutOfBoundsException {
    viewRectangle.setLocation(0,0);
    // The shared rectangle is reused, so this is not reentrant.
    viewRectangle.setSize(aWidth, aHeight);
    return computeSelectionShapeForRect(aT, aState, aReference, viewRectangle);
  }

  public SelectionShape computeSelectionShapeForRect(ILcdModelXYWorldTransformation aT, S aState, C aReference, Rectangle aRectangle) throws TLcdOutOfBoundsException {
    computeRectangleEdges(aRectangle, modelPointsOuter, modelPointsInner, aState, aT, aReference);
    // Arrays are copied because the point lists are cleared on the next call.
    ILcd2DEditablePoint[] outerPoints = modelPointsOuter.toArray(new ILcd2DEditablePoint[modelPointsOuter.size()]);
    F outerPolygon = new F(outerPoints, false);
    ILcd2DEditablePoint[] innerPoints = modelPointsInner.toArray(new ILcd2DEditablePoint[modelPointsInner.size()]);
    F innerPolygon = new F(innerPoints, false);
    return new SelectionShape(outerPolygon, innerPolygon);
  }

  /**
   * Computes the selection shape for a A, using a state derived from its cached state,
   * the given state, the anchor point and the scale.
   *
   * @param aT the transformation to apply
   * @param aState the state to merge with the cached state
   * @param anIA the A for which to compute the selection shape
   * @param anAnchorPoint the anchor point on the shape
   * @param aScale the scale at which to paint the shape
   * @return the selection shape
   * @throws aM
   */
  public SelectionShape computeSelectionShapeForShape(ILcdModelXYWorldTransformation aT, S aState, T anIA, ILcdPoint anAnchorPoint, double aScale) throws TLcdOutOfBoundsException {
    S newState = null;
    S current = stateCache.get(anIA);
    //create a new state if none is associated yet
    if (current == null) {
      // A state is created and cached the first time a view is seen; later calls merge into a copy
      // of it.
      current = createState(anIA);
      //and store it in the cache
      stateCache.put(anIA, current);
    }
    // The anchor and scale are applied to the merged state, not to the cached one.
    newState = mergeStates(current, aState);

    applyAnchorPoint(anAnchorPoint, newState);
    applyScale(aScale, newState);

    return computeSelectionShape(aT, newState, anIA);
  }
  /**
   * Converts a view point into a world point.
   * @param aViewPoint the Point to convert. Point is expected to be absolute (not relative to some origin)
   * @param aWorldPoint the resulting world point
   * @param aT the transformation to convert the points
   * @param aConverter the converter to be used to convert the view point
   * @param aFromReference the coordinate reference from which to transform
   * @param aToReference the coordinate reference to which to transform
   * @param anIA unused
   * @throws aM see documentation on convert.
   */
  public void convertViewPointToWorld(Point aViewPoint, ILcd2DEditablePoint aWorldPoint, ILcdModelXYWorldTransformation aT, com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation aConverter, C aFromReference, C aToReference, T anIA) throws TLcdOutOfBoundsException {
    // Cloned so the caller's transformation keeps its reference after it is switched twice here.
    ILcdModelXYWorldTransformation transformation = (ILcdModelXYWorldTransformation) aT.clone();
    aConverter.a(aViewPoint, scratchViewPoint);
    transformation.c(aFromReference);
    transformation.d(scratchViewPoint, scratchModelPoint);
    transformation.c(aToReference);
    transformation.f(scratchModelPoint, aWorldPoint);
  }

  /**
   * Converts a world point into a view point.
   * @param aWorldPoint the Point to convert.
   * @param aViewPoint the resulting view point
   * @param aT the transformation to convert the points
   * @param aConverter the converter to be used to convert the result to a View point
   * @param aFromReference the coordinate reference from which to transform
   * @param aToReference the coordinate reference to which to transform
   * @param anIA unused
   * @throws aM see documentation on convert.
   */
  public void convertWorldPointToView(ILcdPoint aWorldPoint, Point aViewPoint, ILcdModelXYWorldTransformation aT, com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation aConverter, C aFromReference, C aToReference, T anIA) throws TLcdOutOfBoundsException {
    // The reverse order of the conversion above: world to model, then model to view, then view to
    // a point.
    ILcdModelXYWorldTransformation transformation = (ILcdModelXYWorldTransformation) aT.clone();
    transformation.c(aToReference);
    transformation.d(aWorldPoint, scratchModelPoint);
    transformation.c(aFromReference);
    transformation.f(scratchModelPoint, scratchViewPoint);
    aConverter.a(scratchViewPoint, aViewPoint);
  }

  /**
   * Get the current state of the A
   */
  public abstract S getState(T anIA);

  /**
   * Extracts the coordinate reference of this shape.
   */
  public abstract C getCoordinateReference(T anIA);

  /**
   * Extracts the anchor point from the state of this shape.
   */
  public abstract ILcdPoint getAnchorPoint(T anIA);

  /**
   * Sets the anchor point on the current State of this shape.
   */
  public abstract void setAnchorPoint(ILcdPoint aAnchorPoint, T anIA);

  /**
   * Extracts the scale from the state of this shape.
   */
  public abstract double getScale2(T anIA);

  /**
   * Sets a new scale on the state of this shape.
   *
   * @see #getScale2(A)
   */
  public abstract void setScale(double aScale, T anIA);

  /**
   * Extracts the width from the state of this shape.
   */
  public abstract int getWidth(T anIA);

  /**
   * Extracts the height from the state of this shape.
   */
  public abstract int getHeight(T anIA);

  /**
   * Applies the anchor point to the given state.
   */
  public abstract void applyAnchorPoint(ILcdPoint aAnchorPoint, S aState);

  /**
   * Applies the scale to the given state.
   */
  public abstract void applyScale(double aScale, S anIA);

  /**
   * Computes a completely empty state of the same type used by this shape instance
   */
  public abstract S createState(T anIA);

  /**
   * Merges two states into one.
   *
   * @param aFirst  the first state
   * @param aSecond the second state
   * @return a state containing a merger between aFirst and aSecond
   */
  public abstract S mergeStates(S aFirst, S aSecond);

  /**
   * Computes the outline of the shape for the given view rectangle and state.
   * @param aViewRectangle the bounds
   * @param aRect the view rectangle
   * @param anIA the state
   */
  public abstract void computeRectangleShape(com.luciad.shape.ILcdBounds aViewRectangle, Rectangle aRect, S anIA);

  /**
   * Converts a view point into a world point using the given state.
   * @param aPoint          the view point to convert
   * @param tempPoint       the point receiving the world coordinates
   * @param anIA            the state to use
   */
  public abstract void computePointShape(Point aPoint, ILcd3DEditablePoint tempPoint, S anIA);

  /**
   * Gets the maximum number of edges of the view rectangle that may be out of bounds
   * while converting it to model coordinates. If it is exceeded, an aM is thrown.<br>
   * Default value is 1.
   *
   * @return Maximum number of edges allowed to be out of bounds
   */
  public int getMaxOutOfBoundsEdges() {
    return maxOutOfBoundsEdges;
  }

  /**
   * Sets the number of maximum allowed out of bounds edges
   *
   * @param aMaxOutOfBoundsEdges Maximum number of edges allowed to be out of bounds
   */
  public void setMaxOutOfBoundsEdges(int aMaxOutOfBoundsEdges) {
    maxOutOfBoundsEdges = aMaxOutOfBoundsEdges;
  }

  public int getSegmentSubdivisions() {
    return segmentSubdivisions;
  }

  public void setSegmentSubdivisions(int aSegmentSubdivisions) {
    segmentSubdivisions = aSegmentSubdivisions;
  }

  /**
   * Converts a view rectangle to lists of model points using the transformation.
   * Each edge of the rectangle is interpolated separately; points that cannot be
   * converted are skipped.
   *
   * @param aRectangle		the rectangle in view coordinates
   * @param aModelPointListOuter		list receiving the model points of the interpolated edges
   * @param aModelPointListInner		list receiving the model points of the corners
   * @param aT				the transformation
   * @param aState            The state implied for this A.
   * @param aReference        The coordinate reference in which to calculate the model points.
   * @throws aM if more edges than allowed are out of bounds.
   */
  private void computeRectangleEdges(Rectangle aRectangle, List<ILcd3DEditablePoint> aModelPointListOuter, List<ILcd3DEditablePoint> aModelPointListInner, S aState, ILcdModelXYWorldTransformation aT, C aReference) throws TLcdOutOfBoundsException {
    int xMin = (int) aRectangle.getX();
    int yMin = (int) aRectangle.getY();
    int width = (int) aRectangle.getWidth();
    int height = (int) aRectangle.getHeight();

    Point[] rectangle = new Point[]{
        new Point(xMin, yMin),
        new Point(xMin + width, yMin),
        new Point(xMin + width, yMin + height),
        new Point(xMin, yMin + height)};

    // Cloned so setting the reference leaves the caller's transformation unchanged.
    ILcdModelXYWorldTransformation transformation = (ILcdModelXYWorldTransformation) aT.clone();
    transformation.c(aReference);

    aModelPointListOuter.clear();

    int previousModelPointCount = 0;
    int edgesOutOfBoundsCount = 0;

    for (int i = 0; i < rectangle.length; i++) {
      viewPoints.clear();
      worldPoints.clear();

      // Interpolate between view corners
      interpolateSegment(rectangle[i].getX(), rectangle[i].getY(), rectangle[(i + 1) % rectangle.length].getX(), rectangle[(i + 1) % rectangle.length].getY(), getSegmentSubdivisions(), viewPoints);

      // To model coordinates
      viewToWorldPoints(viewPoints, worldPoints, aState);
      worldToModelPoints(worldPoints, aModelPointListOuter, transformation);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("viewRectangleToModelPointList(): aModelPointList.size() = " + aModelPointListOuter.size());
        sLogger.trace("viewRectangleToModelPointList(): previousModelPointCount = " + previousModelPointCount);
      }

      // Check if all points in the segment are out of view
      if (aModelPointListOuter.size() == previousModelPointCount) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("viewRectangleToModelPointList(): All points out of bounds on segment " + i);
        }
        edgesOutOfBoundsCount++;
      }

      // Edges out of bounds exceeds limit, stop
      if (edgesOutOfBoundsCount > getMaxOutOfBoundsEdges()) {
        throw new TLcdOutOfBoundsException("Too many edges out of bounds: " + edgesOutOfBoundsCount + " > " + getMaxOutOfBoundsEdges());
      }

      // Points from earlier edges accumulate, so the count must move on to detect the next edge's
      // additions.
      previousModelPointCount = aModelPointListOuter.size();
    }

    aModelPointListInner.clear();
    viewPoints.clear();
    worldPoints.clear();

    // Only the view corners
    viewPoints.addAll(Arrays.asList(rectangle));

    viewToWorldPoints(viewPoints, worldPoints, aState);
    worldToModelPoints(worldPoints, aModelPointListInner, transformation);
  }

  /**
   * Converts view points to world points using the given state.
   */
  private void viewToWorldPoints(List<Point> aViewPointList, List<TLcdXYZPoint> aWorldPointList, S aState) {
    sLogger.a(() -> "view2worldPointList(): aViewPointList = " + aViewPointList);
    sLogger.a(() -> "view2worldPointList(): aWorldPointList = " + aWorldPointList);
    for (Point point : aViewPointList) {
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      computePointShape(point, worldPoint, aState);
      aWorldPointList.add(worldPoint);
    }
  }

  /**
   * Converts world points to model points; points that fail to convert are skipped.
   */
  private void worldToModelPoints(List<TLcdXYZPoint> aWorldPointList, List<ILcd3DEditablePoint> aModelPointList, ILcdModelXYWorldTransformation aT) {
    sLogger.a(() -> "world2modelPointList(): aWorldPointList = " + aWorldPointList);
    sLogger.a(() -> "world2modelPointList(): aModelPointList = " + aModelPointList);
    for (TLcdXYZPoint point : aWorldPointList) {
      try {
        // A new point per sample, because the list keeps references to each point.
        ILcd3DEditablePoint modelPoint = aT.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        aT.d(point, modelPoint);
        aModelPointList.add(modelPoint);
      } catch (TLcdOutOfBoundsException ex) {
        sLogger.a(() -> "Exception", ex);
      }
    }
  }

  /**
   * Adds points to a list by interpolating between two points.
   *
   * @param x0          Original x-position of the first view point
   * @param y0          Original y-position of the first view point
   * @param x1          Original x-position of the second view point
   * @param y1          Original y-position of the second view point
   * @param aNumPoints  The number of view points to add, starting at the first view point. This can be 0.
   * @param aViewPoints The list to which to add the points.
   */
  private void interpolateSegment(double x0, double y0, double x1, double y1, int aNumPoints, List<Point> aViewPoints) {
    //starting point of segment, first point of interpolation

    double xdelta = x1 - x0;
    double ydelta = y1 - y0;

    // t runs over [0,1); from 0 to 10 with 5 points this gives 0, 2, 4, 6, 8. Values are truncated
    // toward zero, not rounded, and zero points adds nothing.
    for (int peek = 0; peek < aNumPoints; peek++) {
      //iterate over all intermediate points
      double t = ((double) peek) / aNumPoints;
      double x = x0 + t * xdelta;
      double y = y0 + t * ydelta;
      aViewPoints.add(new Point((int) x, (int) y));
    }
  }
}
