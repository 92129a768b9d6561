package com.luciad.internal.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helper class to compute an overview polygon for an active view.
 * <p/>
 * Use the computeOverviewPolygon method to compute a visible polygon for the active view and
 * one of the convertOverviewPointToSlave or convertSlavePointToOverview to switch between
 * coordinates on the overview map and coordinates on the active view.
 *
 */
public abstract class OverviewPolygonSupport<T extends ILcdView, S> {

  protected static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(OverviewPolygonSupport.class.getName());

  private int allowedOutOfBoundsEdges = 1;
  private int discretizationSteps = 15;

  private Rectangle slaveViewRectangle = new Rectangle();
  /**
   * Cached transformations are keyed weakly by view, so a view that is no longer referenced drops
   * its entry. Entries are also removed when a map component is removed.
   */
  private Map<T, S> viewTransformations = new WeakHashMap<T, S>();

  // Buffer lists used to convert sides of a rectangle of points from view coordinates to model coordinates.
  // They are used to prevent creating new lists for each conversion.
  private ArrayList<Point> viewPoints = new ArrayList<Point>();
  private ArrayList<TLcdXYZPoint> worldPoints = new ArrayList<TLcdXYZPoint>();
  private ArrayList<ILcd3DEditablePoint> modelPoints = new ArrayList<ILcd3DEditablePoint>();
  private ArrayList<ILcd3DEditablePoint> vertexModelPoints = new ArrayList<ILcd3DEditablePoint>();

  // Instance variables used in coordinate conversions to avoid creating objects for each conversion.
  private ILcd3DEditablePoint modelPoint = new TLcdLonLatHeightPoint();
  private ILcd2DEditablePoint worldPoint = new TLcdXYPoint();

  protected OverviewPolygonSupport(ILcyLucyEnv aLucyEnv) {
    // The listener holds this object only weakly, so registering it does not keep this support
    // alive in the map manager.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new WeakMapManagerListener(this));
  }

  /**
   * Returns a polygon for the given view.
   *
   * @param aOverviewModelXYWorldTransformation the transformation used to convert world points to
   *                                            model points.
   * @param aSlaveGXYViewXYWorldTransformation  the transformation used to convert view points to world points.
   * @param aSlaveView                          the view for which to compute the overview polygon.
   *
   * @return a polygon for the given view.
   *
   * @throws TLcdOutOfBoundsException if too many edges of the view rectangle are out of bounds.
   */
  public OverviewPolygon computeOverviewPolygon(ILcdModelXYWorldTransformation aOverviewModelXYWorldTransformation,
                                                S aSlaveGXYViewXYWorldTransformation, T aSlaveView)
      throws TLcdOutOfBoundsException {
    return computePolygonForViewSize(
        aOverviewModelXYWorldTransformation, aSlaveGXYViewXYWorldTransformation,
        getViewXYWorldReference(aSlaveView), getViewWidth(aSlaveView), getViewHeight(aSlaveView));
  }

  /**
   * Returns the overview polygon for the specified slave view given the slave view's size.
   *
   * @param overviewModelXYWorldTransformation the transformation used to convert world points to
   *                                           model points.
   * @param slaveView2World                    the transformation used to convert view points to world points.
   * @param slaveXYWorldReference              The coordinate reference for slaveView2World
   * @param slaveViewWidth                     The width of the slave view
   * @param slaveViewHeight                    The height of the slave view.
   *
   * @return the overview polygon for the specified slave view given the slave view's size
   */
  public OverviewPolygon computePolygonForViewSize(ILcdModelXYWorldTransformation overviewModelXYWorldTransformation,
                                                   S slaveView2World,
                                                   ILcdXYWorldReference slaveXYWorldReference,
                                                   int slaveViewWidth,
                                                   int slaveViewHeight
  ) throws TLcdOutOfBoundsException {

    // The shared rectangle is reused, so the result is only valid before the next call.
    slaveViewRectangle.setLocation(0, 0);
    slaveViewRectangle.setSize(slaveViewWidth, slaveViewHeight);
    return computePolygonForRectangle(
        overviewModelXYWorldTransformation,
        slaveView2World,
        slaveXYWorldReference,
        slaveViewRectangle
    );

  }

  /**
   * Compute the overview polygon for the specified rectangle on the slave.
   *
   * @param overviewModelXYWorldTransformation the transformation used to convert world points to
   *                                           model points.
   * @param slaveView2World                    the transformation used to convert view points to world points.
   * @param slaveXYWorldReference              The coordinate reference for slaveView2World
   * @param selectionRectangle                 The rectangle to highlight.
   *
   * @return the overview polygon for the specified rectangle on the slave
   *
   * @throws TLcdOutOfBoundsException if too many edges of the rectangle are out of bounds.
   */
  public OverviewPolygon computePolygonForRectangle(ILcdModelXYWorldTransformation overviewModelXYWorldTransformation,
                                                    S slaveView2World,
                                                    ILcdXYWorldReference slaveXYWorldReference,
                                                    Rectangle selectionRectangle
  ) throws TLcdOutOfBoundsException {

    // Fills the modelPoints and vertexModelPoints buffers, which are cleared on every call. The
    // arrays built below copy their current contents.
    computeRectangleModelPoints(selectionRectangle, modelPoints, vertexModelPoints,
                                slaveView2World, overviewModelXYWorldTransformation, slaveXYWorldReference);

    ILcd2DEditablePoint[] pointArray = modelPoints.toArray(new ILcd2DEditablePoint[modelPoints.size()]);
    TLcd2DEditablePointList pointlist = new TLcd2DEditablePointList(pointArray, false);
    ILcd2DEditablePoint[] vertexArray = vertexModelPoints.toArray(new ILcd2DEditablePoint[vertexModelPoints.size()]);
    TLcd2DEditablePointList vertexlist = new TLcd2DEditablePointList(vertexArray, false);
    return new OverviewPolygon(pointlist, vertexlist);
  }

  /**
   * Compute a polygon as if the view had the given origin and scale.
   *
   * @param aOverviewModelXYWorldTransformation the transformation used to convert world points to
   *                                            model points.
   * @param aSlaveGXYViewXYWorldTransformation  the transformation used to convert view points to world points.
   * @param aSlaveView                          the view for which to compute the overview polygon.
   * @param aWorldOrigin                        the world origin that the view should have
   * @param aScale                              the scale that the view should have
   *
   * @return the polygon
   *
   * @throws TLcdOutOfBoundsException if too many edges of the view rectangle are out of bounds.
   */
  public OverviewPolygon computePolygonAtOrigin(ILcdModelXYWorldTransformation aOverviewModelXYWorldTransformation,
                                                S aSlaveGXYViewXYWorldTransformation,
                                                T aSlaveView,
                                                ILcdPoint aWorldOrigin,
                                                double aScale)
      throws TLcdOutOfBoundsException {

    OverviewPolygon polygon = null;

    // The cached transformation is combined with the given one and then reoriented, so the cached
    // object itself is expected to stay unchanged.
    S viewWorldTransformation = viewTransformations.get(aSlaveView); // Cached per view
    if (viewWorldTransformation == null) {
      viewWorldTransformation = createViewTransformation(aSlaveView);
      viewTransformations.put(aSlaveView, viewWorldTransformation);
    }
    S transformation = combineTransformations(viewWorldTransformation, aSlaveGXYViewXYWorldTransformation);
    // The origin is applied before the scale; both act on the combined transformation and not on
    // the view.
    applyOrigin(aWorldOrigin, transformation);
    applyScale(aScale, transformation);

    polygon = computeOverviewPolygon(aOverviewModelXYWorldTransformation, transformation, aSlaveView);

    return polygon;
  }

  /**
   * Converts a View point on the overview map to the matching world point on the slave view.
   *
   * @param aOverviewPoint                      the view point on the overview map
   * @param aSlaveWorldPoint                    the matching world point on the slave view
   * @param aOverviewModelXYWorldTransformation the transformation used to convert world points to
   *                                            model points.
   * @param aOverviewGXYViewXYWorldTransformation
   *                                            the transformation used to convert view points to world points
   *                                            on the overview map.
   * @param aOverviewXYWorldReference           the ILcdXYWorldReference used by the world coordinates of aOverviewGXYViewXYWorldTransformation.
   * @param aSlaveXYWorldReference              the ILcdXYWorldReference of the slave view.
   * @param aView                               the slave view
   */
  public void convertOverviewPointToSlave(Point aOverviewPoint,
                                          ILcd2DEditablePoint aSlaveWorldPoint,
                                          ILcdModelXYWorldTransformation aOverviewModelXYWorldTransformation,
                                          ILcdGXYViewXYWorldTransformation aOverviewGXYViewXYWorldTransformation,
                                          ILcdXYWorldReference aOverviewXYWorldReference,
                                          ILcdXYWorldReference aSlaveXYWorldReference, T aView)
      throws TLcdOutOfBoundsException {
    // Works on a clone so that setting the world reference below does not change the caller's
    // transformation.
    ILcdModelXYWorldTransformation model2world = (ILcdModelXYWorldTransformation) aOverviewModelXYWorldTransformation.clone();

    // Convert the overview view point to an overview world point.
    aOverviewGXYViewXYWorldTransformation.viewAWTPoint2worldSFCT(aOverviewPoint, worldPoint);

    // Convert the overview world point to an overview model point.
    model2world.setXYWorldReference(aOverviewXYWorldReference);
    // The result is written into the shared modelPoint and worldPoint fields, so these conversions
    // are not reentrant.
    model2world.worldPoint2modelSFCT(worldPoint, modelPoint);

    // Convert the overview model point to a slave world point.
    model2world.setXYWorldReference(aSlaveXYWorldReference);
    model2world.modelPoint2worldSFCT(modelPoint, aSlaveWorldPoint);
  }

  /**
   * Converts a world point on the slave view to the matching view point on the overview map.
   *
   * @param aSlaveWorldPoint                    the world point on the slave view
   * @param aOverviewPoint                      the matching view point on the overview map
   * @param aOverviewModelXYWorldTransformation the transformation used to convert world points to
   *                                            model points.
   * @param aOverviewGXYViewXYWorldTransformation
   *                                            the transformation used to convert view points to world points
   *                                            on the overview map.
   * @param aOverviewXYWorldReference           the ILcdXYWorldReference used by the world coordinates of aOverviewGXYViewXYWorldTransformation.
   * @param aSlaveXYWorldReference              the ILcdXYWorldReference of the slave view.
   * @param aView                               the slave view
   */
  public void convertSlavePointToOverview(ILcdPoint aSlaveWorldPoint,
                                          Point aOverviewPoint,
                                          ILcdModelXYWorldTransformation aOverviewModelXYWorldTransformation,
                                          ILcdGXYViewXYWorldTransformation aOverviewGXYViewXYWorldTransformation,
                                          ILcdXYWorldReference aOverviewXYWorldReference,
                                          ILcdXYWorldReference aSlaveXYWorldReference, T aView)
      throws TLcdOutOfBoundsException {
    // The conversion runs in reverse order to convertOverviewPointToSlave, using the same
    // cloned-reference trick.
    ILcdModelXYWorldTransformation model2world = (ILcdModelXYWorldTransformation) aOverviewModelXYWorldTransformation.clone();

    // Convert the slave world point to a slave model point.
    model2world.setXYWorldReference(aSlaveXYWorldReference);
    model2world.worldPoint2modelSFCT(aSlaveWorldPoint, modelPoint);

    // Convert the slave model point to an overview world point.
    model2world.setXYWorldReference(aOverviewXYWorldReference);
    model2world.modelPoint2worldSFCT(modelPoint, worldPoint);

    // Convert the overview world point to a view point on the overview.
    aOverviewGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, aOverviewPoint);
  }

  //////////////////////
  // View wrappers.
  //////////////////////

  /**
   * Returns the view transformation used by the rest of the code of this class.
   *
   * @param aView the view for which to retrieve the view transformation.
   */
  public abstract S getViewTransformation(T aView);

  public abstract ILcdXYWorldReference getViewXYWorldReference(T aView);

  public abstract ILcdPoint getViewOrigin(T aView);

  public abstract void setViewOrigin(ILcdPoint aOrigin, T aView);

  public abstract double getViewScale(T aView);

  public abstract void setViewScale(double aScale, T aView);

  public abstract int getViewWidth(T aView);

  public abstract int getViewHeight(T aView);

  public abstract void applyOrigin(ILcdPoint aOrigin, S aTransformation);

  public abstract void applyScale(double aScale, S aTransformation);

  public abstract S createViewTransformation(T aView);

  public abstract S combineTransformations(S aFirst, S aSecond);

  public abstract void computeViewBounds(ILcdBounds aBounds, Rectangle aViewRectangle, S aTransformation);

  public abstract void convertViewPointToWorld(Point aViewPoint, ILcd3DEditablePoint aWorldPoint, S aView2world);

  //////////////////////
  // Configuration options.
  //////////////////////

  /**
   * Returns the number of view rectangle edges that are allowed to produce out-of-bounds world
   * coordinates. If this number is exceeded, a TLcdOutOfBoundsException is thrown.
   * By default this property equals 1.
   */
  public int getAllowedOutOfBoundsEdges() {
    // With the default of 1, a single edge whose samples all fall outside the model can be
    // tolerated, but a second one throws.
    return allowedOutOfBoundsEdges;
  }

  public void setAllowedOutOfBoundsEdges(int aAllowedOutOfBoundsEdges) {
    allowedOutOfBoundsEdges = aAllowedOutOfBoundsEdges;
  }

  /**
   * Returns the number of samples used to discretize each edge of the view rectangle.
   * By default, the view bounds are discretized 15 times per edge, producing 60 coordinates.
   */
  public int getDiscretizationSteps() {
    // Each edge contributes this many samples, starting at its first corner and excluding the next
    // corner. With 15 steps, 4 edges give 60 points.
    return discretizationSteps;
  }

  public void setDiscretizationSteps(int aDiscretizationSteps) {
    discretizationSteps = aDiscretizationSteps;
  }

  //////////////////////
  // Private Helper methods.
  //////////////////////

  private void computeRectangleModelPoints(Rectangle aViewRectangle,
                                           List<ILcd3DEditablePoint> aModelPointList,
                                           List<ILcd3DEditablePoint> aVertexPointList,
                                           S aSlaveGXYViewXYWorldTransformation,
                                           ILcdModelXYWorldTransformation aOverviewModelXYWorldTransformation,
                                           ILcdXYWorldReference aSlaveXYWorldReference)
      throws TLcdOutOfBoundsException {
    int x = (int) aViewRectangle.getX();
    int y = (int) aViewRectangle.getY();
    int width = (int) aViewRectangle.getWidth();
    int height = (int) aViewRectangle.getHeight();
    Point[] points = new Point[4];
    // The corners run clockwise in view coordinates starting at the top-left, and each edge i goes
    // from corner i to corner (i + 1) % 4.
    points[0] = new Point(x, y);
    points[1] = new Point(x + width, y);
    points[2] = new Point(x + width, y + height);
    points[3] = new Point(x, y + height);

    ILcdModelXYWorldTransformation model2world = (ILcdModelXYWorldTransformation) aOverviewModelXYWorldTransformation.clone();
    model2world.setXYWorldReference(aSlaveXYWorldReference);

    aModelPointList.clear();
    int previousModelPointCount = 0;
    int outOfBoundsEdges = 0;
    for (int i = 0; i < points.length; i++) {
      viewPoints.clear();
      worldPoints.clear();
      addInterpolatedPoints(points[i].getX(), points[i].getY(), points[(i + 1) % 4].getX(), points[(i + 1) % 4].getY(), getDiscretizationSteps(), viewPoints);
      convertViewPointsToWorld(viewPoints, worldPoints, aSlaveGXYViewXYWorldTransformation);
      convertWorldPointsToModel(worldPoints, aModelPointList, model2world);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("viewRectangleToModelPointList(): aModelPointList.size() = " + aModelPointList.size());
        sLogger.trace("viewRectangleToModelPointList(): previousModelPointCount = " + previousModelPointCount);
      }
      // If the point count did not grow, every sample on this edge failed to convert, so the edge
      // counts as out of bounds.
      if (aModelPointList.size() == previousModelPointCount) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("viewRectangleToModelPointList(): All points out of bounds on segment " + i);
        }
        outOfBoundsEdges++;
      }
      // The check runs after each edge, so the exception is thrown as soon as the limit is
      // exceeded and the remaining edges are not processed.
      if (outOfBoundsEdges > getAllowedOutOfBoundsEdges()) {
        throw new TLcdOutOfBoundsException("Too many edges out of bounds: " + outOfBoundsEdges + " > " + getAllowedOutOfBoundsEdges());
      }
      previousModelPointCount = aModelPointList.size();
    }

    // Add the vertices.
    aVertexPointList.clear();
    // Corner points whose conversion fails are skipped as well, so the vertex list may hold fewer
    // than four points.
    viewPoints.clear();
    worldPoints.clear();
    viewPoints.addAll(Arrays.asList(points));
    convertViewPointsToWorld(viewPoints, worldPoints, aSlaveGXYViewXYWorldTransformation);
    convertWorldPointsToModel(worldPoints, aVertexPointList, model2world);
  }


  private void addInterpolatedPoints(double aX1, double aY1, double aX2, double aY2, int aSteps, List<Point> aPointList) {
    double deltaX = aX2 - aX1;
    double deltaY = aY2 - aY1;
    for (int i = 0; i < aSteps; i++) {
      // The factor ranges from 0 up to (aSteps-1)/aSteps. For example, with 4 steps from x=0 to
      // x=100 the samples are 0, 25, 50 and 75. Coordinates are truncated to int.
      double factor = (double) i / aSteps;
      aPointList.add(new Point((int) (aX1 + factor * deltaX), (int) (aY1 + factor * deltaY)));
    }
  }

  private void convertViewPointsToWorld(List<Point> aViewPointList, List<TLcdXYZPoint> aWorldPointList, S aView2world) {
    sLogger.trace(() -> "view2worldPointList(): aViewPointList = " + aViewPointList);
    sLogger.trace(() -> "view2worldPointList(): aWorldPointList = " + aWorldPointList);
    for (Point anAViewPointList : aViewPointList) {
      // A new point is allocated per sample because the point is stored in the list.
      TLcdXYZPoint worldPointSFCT = new TLcdXYZPoint();
      convertViewPointToWorld(anAViewPointList, worldPointSFCT, aView2world);
      aWorldPointList.add(worldPointSFCT);
    }
  }

  private void convertWorldPointsToModel(List<TLcdXYZPoint> aWorldPointList, List<ILcd3DEditablePoint> aModelPointList, ILcdModelXYWorldTransformation aModelXYWorldTransformation) {
    sLogger.trace(() -> "world2modelPointList(): aWorldPointList = " + aWorldPointList);
    sLogger.trace(() -> "world2modelPointList(): aModelPointList = " + aModelPointList);
    for (Object anAWorldPointList : aWorldPointList) {
      try {
        // Each model point is created by the model reference, so it matches that reference's point
        // type.
        ILcd3DEditablePoint modelPointSFCT = aModelXYWorldTransformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        aModelXYWorldTransformation.worldPoint2modelSFCT((ILcdPoint) anAWorldPointList, modelPointSFCT);
        aModelPointList.add(modelPointSFCT);
      } catch (TLcdOutOfBoundsException e) {
        sLogger.trace(() -> "Exception", e);
      }
    }
  }

  /**
   * A MapManagerListener that has no strong reference to its accompanying OverviewPolygonSupport.
   * <p/>
   * If the OverviewPolygonSupport has been garbage collected, the listener will detect this and remove itself.
   */
  private static class WeakMapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    private final WeakReference<OverviewPolygonSupport> supportRef;

    /**
     * Creates a WeakMapManagerListener that weakly references the given OverviewPolygonSupport.
     *
     * @param aSupport the OverviewPolygonSupport to reference.
     */
    public WeakMapManagerListener(OverviewPolygonSupport aSupport) {
      supportRef = new WeakReference<OverviewPolygonSupport>(aSupport);
    }

    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
      OverviewPolygonSupport support = supportRef.get();
      // Once the support has been garbage collected, the listener removes itself on the next
      // event.
      if (support == null) {
        aEvent.getMapManager().removeMapManagerListener(this);
      }
      else if (aEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED) {
        // A map component was removed: drop its cached transformation.
        ILcdView removedView = aEvent.getMapComponent().getMainView();
        support.viewTransformations.remove(removedView);
      }
    }
  }
}
