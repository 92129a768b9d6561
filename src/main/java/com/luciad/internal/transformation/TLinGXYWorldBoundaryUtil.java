package com.luciad.internal.transformation;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.gxy.GeneralPathCopier;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdMillerCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdGeneralPath;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Helper class providing several static utility methods for a {@link TLinWorldBoundary}.
 */
public class TLinGXYWorldBoundaryUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinGXYWorldBoundaryUtil.class.getName());

  /**
   * Sentinel stored in the cache to mean "computed, and there is no boundary". A plain get returns
   * null both for this case and for "not computed yet", so null cannot be used.
   */
  private static final Object NO_BOUNDARY = new Object() {
    @Override
    public String toString() {
      return "No world boundary";
    }
  };

  /**
   * Weak keys let a world reference be collected once no view uses it. The map is synchronized
   * because this static cache is shared by every instance. Values are either a TLinWorldBoundary
   * or NO_BOUNDARY.
   */
  private static Map<ILcdXYWorldReference, Object> worldBoundaryCache = Collections.synchronizedMap(new WeakHashMap<ILcdXYWorldReference, Object>());

  /**
   * Gets the {@link TLinWorldBoundary} of a GXY view's world reference.
   * @param aGXYView The view for which to get the {@link TLinWorldBoundary}.
   * @return The {@link TLinWorldBoundary} of the view. {@code null} if the world reference doesn't have a boundary.
   */
  public TLinWorldBoundary getWorldBoundary(ILcdGXYView aGXYView) {
    return getWorldBoundary(aGXYView.getXYWorldReference());
  }

  /**
   * Gets the {@link TLinWorldBoundary} of an {@link com.luciad.view.ILcdXYWorldReference}
   *
   * @param aWorldReference The world reference for which to return the boundary.
   * @return The {@link TLinWorldBoundary} of the view. {@code null} if the world reference doesn't have a boundary.
   */
  public TLinWorldBoundary getWorldBoundary(ILcdXYWorldReference aWorldReference) {
    Object result = worldBoundaryCache.get(aWorldReference);

    if (result == NO_BOUNDARY) {
      return null;
    }

    // A missing entry (null) and any non-boundary value both lead to a rebuild, so a reference is
    // built at most once while it stays in the cache.
    if (!(result instanceof TLinWorldBoundary)) {
      // The world reference is cast to ILcdGeoReference, so this method expects a geo world
      // reference. A clone is handed over, so the boundary does not hold the view's own reference
      // object.
      result = TLinWorldBoundary.buildBoundary((ILcdGeoReference) aWorldReference.clone());

      // Also cache the absence of a boundary, so it is not rebuilt each time
      if (result == null) {
        result = NO_BOUNDARY;
      }

      worldBoundaryCache.put(aWorldReference, result);
    }
    return result == NO_BOUNDARY ? null : (TLinWorldBoundary) result;
  }

  private final Map<ILcdModelReference, TLcdGeoReference2GeoReference> geodeticToModelCache = new TLcdWeakIdentityHashMap<ILcdModelReference, TLcdGeoReference2GeoReference>();

  private static final double EPSILON = 1e-5;

  /**
   * Checks whether there is a need to adjust the fill path for various drawing operations.
   * @param aObject the object for which to check
   * @param aContext the GXY context
   * @return true for many ellipse based shapes and polygons when the GXYView's world reference has a boundary that can be crossed.
   */
  public static boolean needsFillPath(Object aObject, ILcdGXYContext aContext) {
    if (!isSupportedPen(aContext)) {
      return false;
    }
    boolean rectangular = isSupportedBoundary(aContext);

    //circles, ellipses and arc bands are drawn complete, not part of them. So those also have to be fully
    //intersected with the boundary
    if (!rectangular && !(aObject instanceof ILcdCircle) && !(aObject instanceof ILcdEllipse) && !(aObject instanceof ILcdArcBand)) {
      return false;
    }
    return true;
  }

  /**
   * Checks whether the pen of the context is supported.
   * Geodetic and Grid pens are supported, provided they're not in straight line mode.
   * @param aContext the GXYContext for which to check the pen.
   * @return true if the pen is supported
   */
  public static boolean isSupportedPen(ILcdGXYContext aContext) {
    if ((aContext.getGXYPen() instanceof TLcdGeodeticPen && !((TLcdGeodeticPen) aContext.getGXYPen()).isStraightLineMode()) || (
        aContext.getGXYPen() instanceof TLcdGridPen && !((TLcdGridPen) aContext.getGXYPen()).isStraightLineMode())) {
      return true;
    }
    return false;
  }

  /**
   * Checks whether the world reference is supported. Only grid world references using a projection accepted by {@link #isSupportedProjection(com.luciad.projection.ILcdProjection)}
   * are supported.
   * @param aContext the GXYContext for which to check the world reference.
   * @return true if the world reference is supported
   */
  public static boolean isSupportedBoundary(ILcdGXYContext aContext) {
    return aContext.getGXYView().getXYWorldReference() instanceof ILcdGridReference
           &&
           isSupportedProjection(((ILcdGridReference) aContext.getGXYView().getXYWorldReference()).getProjection());
  }

  /**
   * Checks whether the projection is supported. The supported projections are cylindrical ones.
   * @param aProjection the projection to check.
   * @return true when the projection is supported.
   */
  private static boolean isSupportedProjection(ILcdProjection aProjection) {
    return aProjection instanceof TLcdEquidistantCylindrical ||
           aProjection instanceof TLcdEllipsoidalEquidistantCylindrical ||
           aProjection instanceof TLcdMercator ||
           aProjection instanceof TLcdMillerCylindrical ||
           aProjection instanceof TLcdGeodetic;
  }

  /**
   * Prepares a {@link com.luciad.view.gxy.ILcdGeneralPath} for a GXY object so that it can
   * be drawn correctly when it passes the world boundary.
   *
   * @param aBoundary the worldboundary
   * @param aGeneralPath the GeneralPath with the GXY coordinates for the given object
   * @param aObject the original 'object' which is transformed (based on which a {@link com.luciad.view.gxy.ILcdGeneralPath} is build) and is drawn
   * @param aContext the GXYContext
   * @return a general path on which it is safe to draw
   */
  public ILcdGeneralPath fixPathForFill(TLinWorldBoundary aBoundary, ILcdGeneralPath aGeneralPath, Object aObject, ILcdGXYContext aContext) {
    if (!needsFillPath(aObject, aContext)) {
      return aGeneralPath;
    }

    // Every sub path is closed, so nothing is cut by the boundary and only the boundary-covering
    // case of boundaryFillPath is handled.
    if (!crossesBoundary(aGeneralPath)) {
      return boundaryFillPath(aBoundary, aGeneralPath, aObject, aContext);
    } else {
      // Make sure that we don't draw inside-out donuts
      if ((!(aObject instanceof ILcdComplexPolygon) || ((ILcdComplexPolygon) aObject).getPolygonCount() == 1)
          && !(aObject instanceof ILcdSurface)) {
        aGeneralPath = GeneralPathCopier.copyPath(aGeneralPath, aContext);
      }
    }

    return clipPathToBoundary(aBoundary, aGeneralPath, aObject, aContext);
  }

  private ILcdGeneralPath boundaryFillPath(TLinWorldBoundary aBoundary, ILcdGeneralPath aGeneralPath, Object aObject, ILcdGXYContext aContext) {
    if (aObject instanceof ILcdCircle || aObject instanceof ILcdEllipse || aObject instanceof ILcdArcBand) {
      int count =
          getContainmentCount(aBoundary, 0, aBoundary.getBoundary().size() - 1, 4, 1, aObject, getGeodeticToModel(aBoundary, aContext.getGXYLayer().getModel().getModelReference()),
                              aContext.getGXYLayer().getModel().getModelReference(), null);
      // More than two of the four samples lie inside the shape. The shape is then taken to cover
      // the boundary, so the whole boundary ring is emitted first and the shape's path is appended
      // after it.
      if (count > 2) {
        TLcdGeneralPath result = new TLcdGeneralPath();
        boolean first = true;

        for (int i1 = 0; i1 < aBoundary.getBoundary().size(); i1++) {
          ILcdPoint point = aBoundary.getBoundary().get(i1).getWorldPoint();
          first = appendPoint(result, point.getX(), point.getY(), first);
        }
        // Closes the boundary ring as its own sub path before the shape's path is appended.
        result.breakPolygon();

        // When filling, orientation is irrelevant here
        GeneralPathCopier.copySubPaths(aGeneralPath, result);
        return result;
      }
    }
    return aGeneralPath;
  }

  /**
   * Helper method which checks overlapping of a medium amount of points.
   *
   * @param aBoundary the world boundary
   * @param aIndex0 start index on the boundary
   * @param aIndex1 end index on the boundary
   * @param aNb the number of points between aIndex0 and aIndex1 that should be checked.
   * @param aDirection forwards or backwards through the list of points taking aIndex1 to be greater than aIndex0.
   * @param aObject the object to intersect
   * @param aGeodetic2Model the transformation from geodetic model reference to geometry reference
   * @param aModelReference the model reference to use when transforming
   * @param aRotatedEllipsoid rotated ellipsoid to use when doing transformations (can be null)
   * @return the number of points that overlap the given geometry
   */
  public static int getContainmentCount(TLinWorldBoundary aBoundary, int aIndex0, int aIndex1, int aNb,
                                        int aDirection, Object aObject,
                                        TLcdGeoReference2GeoReference aGeodetic2Model, ILcdModelReference aModelReference, ILinRotatedEllipsoid aRotatedEllipsoid) {
    List<TLinWorldBoundary.WorldBoundaryPoint> boundary = aBoundary.getBoundary();
    int steps1 = Math.abs(aIndex0 - aIndex1);
    int steps2 = boundary.size() - steps1;
    // steps is the length of the arc walked in aDirection. When the direction runs against the
    // order of the indices, the wrap-around arc (size - |i0 - i1|) is used instead.
    int steps = steps1;
    if ((aIndex0 > aIndex1 && aDirection > 0) ||
        (aIndex0 < aIndex1 && aDirection < 0)) {
      steps = steps2;
    }

    int containsCount = 0;
    ILcd3DEditablePoint mp = aModelReference.makeModelPoint().cloneAs3DEditablePoint();
    for (int i = 1; i <= aNb; i++) {
      // The product is formed before dividing, so the spacing is even. For example, with aIndex0 =
      // 0, aIndex1 = 99, aNb = 4, aDirection = 1 and a boundary of 100 points, steps = 99 and the
      // sampled indices are 19, 39, 59 and 79. A negative product truncates toward zero.
      int index = aIndex0 + aDirection * (i * steps) / (aNb + 1);

      // The offset from aIndex0 is always smaller than the boundary size, so a single wrap in
      // either direction brings the index back into range.
      if (index < 0) {
        index += boundary.size();
      }
      if (index >= boundary.size()) {
        index -= boundary.size();
      }

      ILcdPoint bp = boundary.get(index).getLonLatPoint();

      TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint(bp);
      try {
        if (aRotatedEllipsoid != null) {
          aRotatedEllipsoid.rotate(llh);
        }
        // Boundary points are converted into the model reference so that containment is tested in
        // the shape's own coordinates. Points that fail to convert are simply not counted.
        aGeodetic2Model.sourcePoint2destinationSFCT(llh, mp);

        // A shape is tested exactly. Other bounded objects fall back to their bounding box. Any
        // other object is never counted.
        if (aObject instanceof ILcdShape) {
          if (((ILcdShape) aObject).contains2D(mp)) {
            containsCount++;
          }
        } else if (aObject instanceof ILcdBounded) {
          if (((ILcdBounded) aObject).getBounds().contains2D(mp)) {
            containsCount++;
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        // point didn't project, ignore and continue with next.
      }
    }
    return containsCount;
  }

  /**
   * Auxiliary function that indicates whether a {@link ILcdGeneralPath} is crossing a boundary.
   * @param aPath the general path to check.
   * @return true if the path is open at the end (does not form a closed loop)
   */
  public static boolean crossesBoundary(ILcdGeneralPath aPath) {
    int nbSubPaths = aPath.subPathCount();
    for (int i = 0; i < nbSubPaths; i++) {
      if (isSubPathOpen(aPath, i)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Indicates whether the given sub path of a path is open at the end (does not form closed loop).
   *
   * @param aPath the path to check
   * @param aSubPath the sub path to check
   * @return true if the given sub path of a path is open at the end
   */
  private static boolean isSubPathOpen(ILcdGeneralPath aPath, int aSubPath) {
    // A sub path with fewer than two vertices is treated as closed.
    if (aPath.subPathLength(aSubPath) < 2) {
      return false;
    }
    // Allow some EPSILON, and have it square for efficiency (otherwise we'd be calling sqrt for each subpath)
    double dX = aPath.getX(aSubPath, aPath.subPathLength(aSubPath) - 1) - aPath.getX(aSubPath, 0);
    double dY = aPath.getY(aSubPath, aPath.subPathLength(aSubPath) - 1) - aPath.getY(aSubPath, 0);
    //noinspection SuspiciousNameCombination
    boolean result = (dX * dX + dY * dY >= EPSILON * EPSILON);

    return result;
  }

  private static boolean subPathHasJump(ILcdGeneralPath aPath, int i) {
    int nbVertices = aPath.subPathLength(i);
    if (nbVertices >= 2) {
      TLcdXYPoint firstPoint = new TLcdXYPoint(aPath.getX(i, 0), aPath.getY(i, 0));
      TLcdXYPoint secondPoint = new TLcdXYPoint(aPath.getX(i, 1), aPath.getY(i, 1));
      TLcdXYPoint lastPoint = new TLcdXYPoint(aPath.getX(i, nbVertices - 1), aPath.getY(i, nbVertices - 1));
      double sqrDist = TLcdCartesian.squaredDistance2D(firstPoint, lastPoint);
      double sqrNormalDist = TLcdCartesian.squaredDistance2D(firstPoint, secondPoint);
      // A factor of 4 on the squared distances means the gap between the endpoints is more than
      // twice the length of the first segment.
      if (sqrDist > 4.0 * sqrNormalDist) {
        // Conclude there's a jump, as first and last are much more far apart than the first two
        // This may give a false positive though.
        return true;
      }
    }
    return false;
  }

  /**
   * Return the indices on the world boundary which are nearest the given points on the path.
   * Also the relative position of the path relative to the world boundary is returned, as well as which
   * boundary points belong together.
   *
   * @param aBoundary the boundary to check for
   * @param aPath the path to determine the nearest boundaries for
   * @return list of {@link PathBoundaryPoint}s in order of appearance on the boundary. This only contains the points that
   *         have a boundary point nearest to them.
   */
  private ArrayList<PathBoundaryPoint> getPathBoundaryPoints(TLinWorldBoundary aBoundary, ILcdGeneralPath aPath) {
    ArrayList<PathBoundaryPoint> result = new ArrayList<PathBoundaryPoint>();
    int count = aPath.subPathCount();
    for (int i = 0; i < count; i++) {
      collectBoundaryPoints(aBoundary, aPath, i, result);
    }
    // Sorting by boundary index, then by sub path, then by vertex makes consecutive entries
    // neighbours along the boundary. clipPathToBoundary relies on this ordering to pair segments.
    Collections.sort(result);
    return result;
  }

  private void collectBoundaryPoints(TLinWorldBoundary aBoundary, ILcdGeneralPath aPath, int aSubPath, ArrayList<PathBoundaryPoint> aPoints) {
    // Closed sub paths add no points. They are copied unchanged at the end of clipPathToBoundary.
    if (!isSubPathOpen(aPath, aSubPath)) {
      return;
    }
    int nbVertices = aPath.subPathLength(aSubPath);
    TLcdXYPoint firstPoint = new TLcdXYPoint(aPath.getX(aSubPath, 0), aPath.getY(aSubPath, 0));
    TLcdXYPoint lastPoint = new TLcdXYPoint(aPath.getX(aSubPath, nbVertices - 1), aPath.getY(aSubPath, nbVertices - 1));

    int closestFirstPointIndex = getClosestBoundaryIndex(aBoundary, firstPoint);
    int closestLastPointIndex = getClosestBoundaryIndex(aBoundary, lastPoint);

    PathBoundaryPoint first = new PathBoundaryPoint(aSubPath, 0, closestFirstPointIndex);
    PathBoundaryPoint last = new PathBoundaryPoint(aSubPath, nbVertices - 1, closestLastPointIndex);
    // The two ends of one open sub path refer to each other. This lets the walk jump from the
    // entry point to the exit point after tracing the sub path.
    first.fCorrespondingBoundaryPoint = last;
    last.fCorrespondingBoundaryPoint = first;

    aPoints.add(first);
    aPoints.add(last);
  }

  private int getClosestBoundaryIndex(TLinWorldBoundary aBoundary, ILcdPoint aPoint) {
    TLinWorldBoundary.WorldBoundaryPoint nearestPoint = aBoundary.getClosestBoundaryPoint(aPoint);
    // When no nearest boundary point is found, index 0 is used.
    return nearestPoint == null ? 0 : nearestPoint.getIndex();
  }

  /**
   * Auxiliary method that appends a point to the result {@link com.luciad.view.gxy.ILcdGeneralPath}.
   * @param aPath the general path to which the point has to be appended
   * @param aX the x coordinate
   * @param aY the y coordinate
   * @param aFirst flag indicating whether this point is the first one
   * @return always false, as the next point is no longer the first one
   */
  private boolean appendPoint(ILcdGeneralPath aPath, double aX, double aY, boolean aFirst) {
    // Always returns false, so the caller's flag turns off after the first point. Only the first
    // point of a run starts a new sub path with moveTo.
    if (aFirst) {
      aPath.moveTo(aX, aY);
    } else {
      aPath.lineTo(aX, aY);
    }
    return false;
  }

  /**
   * Auxiliary method that returns a cached {@link TLcdGeoReference2GeoReference} for a given model reference
   * @param aBoundary the world boundary providing the source reference
   * @param aModelReference the modelreference to use.
   * @return the {@link TLcdGeoReference2GeoReference}
   */
  private TLcdGeoReference2GeoReference getGeodeticToModel(TLinWorldBoundary aBoundary, ILcdModelReference aModelReference) {
    // The conversion is cached per model reference, keyed by identity with weak keys. A model
    // reference that is no longer used drops its entry.
    TLcdGeoReference2GeoReference geodetic2Model = geodeticToModelCache.get(aModelReference);
    if (geodetic2Model == null) {
      geodetic2Model = new TLcdGeoReference2GeoReference(aBoundary.getGeoReference(), (ILcdGeoReference) aModelReference);
      geodeticToModelCache.put(aModelReference, geodetic2Model);
    }
    return geodetic2Model;
  }

  /**
   * Clips a general path to a world boundary (polygon), which is rather convoluted when taking donuts into account.
   * The method works as follows:
   * <ol>
   * <li> detect if segments on the boundary are inside or outside the 'original' object (either a polygon or an ellipsis). Calling them + and -.</li>
   * <li> Segments which have only + neighbours on the boundary should be connected, while segments which have only - neighbours should be dismissed. This sorting can be done by sorting the
   * segments on boundary indices, and taking segments 01 23 45 67 ... while ignoring 12 34 55 ... Segments on the other side of the boundary are simply the other half, i.e. 12 34 56 78</li>
   * <li>Draw the world boundary from one + point on one side to + point on the other side of the boundary as long as the non circular general path is not crossed.</li>
   * <li>When at points on both boundaries, jump to other side (jump back and forth so the boundary is drawn
   * in the correct winding direction). From there project the original poly line </li>
   * <li>Go on like this until back to starting position.</li>
   * </ol>
   * To draw inside out donuts (e.g. polygons with holes, and the hole portion is just outside the world boundary, e.g. a ISO rectangle), this list needs complete reordering.
   */
  private ILcdGeneralPath clipPathToBoundary(TLinWorldBoundary aBoundary, ILcdGeneralPath aPath, Object aObject, ILcdGXYContext aContext) {
    TLcdGeneralPath result = new TLcdGeneralPath();

    ILcdModelReference modelRef = aContext.getGXYLayer().getModel().getModelReference();
    TLcdGeoReference2GeoReference geodetic2Model = getGeodeticToModel(aBoundary, modelRef);

    ArrayList<PathBoundaryPoint> pathBoundaryPoints = getPathBoundaryPoints(aBoundary, aPath);

    // Now we create boolean + and - positions for each segment on the boundary. + segments are inside the object, - segments are outside the object.
    int count = pathBoundaryPoints.size();
    boolean[] skips = new boolean[count];
    for (int i = 0; i < count; i++) {
      // Segment i runs from sorted point i to point i + 1. The last segment wraps around to the
      // first point.
      int index0 = pathBoundaryPoints.get(i).fNearestPointOnWorldBoundaryIndex;
      int index1 = pathBoundaryPoints.get((i + 1) % count).fNearestPointOnWorldBoundaryIndex;
      skips[i] = isSegmentSkipped(aBoundary, index0, index1, aObject, geodetic2Model, aContext);
    }

    // After sanitizing, kept and skipped segments alternate, so each entry into the object has a
    // matching exit.
    sanitizeSkips(skips, pathBoundaryPoints, aBoundary.getBoundary().size());

    // Now determine if the segments should be taken + to + or - - +, and mark them as such.
    boolean skip = isEvenSkipMajority(skips);
    for (int i = 0; i < count; i++) {
      int neighbor = skip ? i - 1 : i + 1;
      if (neighbor < 0) {
        neighbor += count;
      }
      if (neighbor >= count) {
        neighbor -= count;
      }

      pathBoundaryPoints.get(i).fNextNeighbor = pathBoundaryPoints.get(neighbor);
      pathBoundaryPoints.get(i).fDirection = skip ? -1 : 1;

      skip = !skip;
    }

    // We just draw the path & boundary lines, and toggle from boundary to polyline whenever we are at a boundary point.
    Set<PathBoundaryPoint> not_visited_boundary_points = Collections.newSetFromMap(new IdentityHashMap<PathBoundaryPoint, Boolean>(Math.max(0, pathBoundaryPoints.size())));
    not_visited_boundary_points.addAll(pathBoundaryPoints);

    // sub paths which have not been visited while following the boundary
    Set<Integer> not_visited_sub_paths = new HashSet<Integer>(aPath.subPathCount());
    for (int i = 0; i < aPath.subPathCount(); i++) {
      not_visited_sub_paths.add(i);
    }

    boolean first = true;

    PathBoundaryPoint point = not_visited_boundary_points.size() > 0 ? pathBoundaryPoints.get(0) : null;
    while (not_visited_boundary_points.size() > 0) {
      int length = aPath.subPathLength(point.fSubPath);
      // A sub path is traced forward when entered at its first vertex, and backward when entered
      // at its last.
      int dir = point.fPointInSubPathIndex == 0 ? 1 : -1;
      int end = point.fPointInSubPathIndex == 0 ? length : -1;
      for (int index = point.fPointInSubPathIndex; index != end; index += dir) {
        first = appendPoint(result, aPath.getX(point.fSubPath, index), aPath.getY(point.fSubPath, index), first);
      }
      //Path has exited the boundary... let's follow the boundary now
      PathBoundaryPoint endPoint = point.fCorrespondingBoundaryPoint;
      not_visited_boundary_points.remove(point);
      not_visited_boundary_points.remove(endPoint);
      not_visited_sub_paths.remove(point.fSubPath);
      PathBoundaryPoint newPoint = endPoint.fNextNeighbor;

      //Follow the world boundary from endPoint to newPoint
      int direction = endPoint.fDirection;
      int startBoundaryIndex = endPoint.fNearestPointOnWorldBoundaryIndex;
      int endBoundaryIndex = newPoint.fNearestPointOnWorldBoundaryIndex;

      List<TLinWorldBoundary.WorldBoundaryPoint> boundary = aBoundary.getBoundary();
      // Indices are unwrapped so that a step of ±1 reaches the end index. The modulo below folds
      // them back. For example, with 100 points, start 95, end 5 and direction +1, the end becomes
      // 105 and the walk visits 95..99 and then 0..4.
      if (endBoundaryIndex < startBoundaryIndex && direction > 0) {
        endBoundaryIndex += boundary.size();
      } else if (endBoundaryIndex > startBoundaryIndex && direction < 0) {
        startBoundaryIndex += boundary.size();
      }
      for (int index = startBoundaryIndex; index != endBoundaryIndex; index += direction) {
        ILcdPoint wp = boundary.get(index % boundary.size()).getWorldPoint();
        first = appendPoint(result, wp.getX(), wp.getY(), first);
      }

      //Let's start the polyline again. If we reached newPoint we already have visited that polyline
      if (!not_visited_boundary_points.contains(newPoint)) {
        result.breakPolygon();

        first = true;
        point = not_visited_boundary_points.isEmpty() ? null : not_visited_boundary_points.iterator().next();
      } else {
        //moving to other side of boundary, but along same side of path.
        point = newPoint;
      }
    }

    // not_visited_sub_paths now only contains the sub paths that were not handled above. Add these as well to the path
    for (Integer index : not_visited_sub_paths) {
      GeneralPathCopier.copySubPath(aPath, index, result);
    }

    // Releases unused capacity in the result path before it is returned.
    result.trimToSize();

    return result;
  }

  /**
   * Ensure that, when going over the skips[] array, the values alternate from one entry to the next.
   * This is done in order to make sure that each 'in' section has a 'out' section at the other side of the world boundary.
   * The alternation starts after the biggest gap between consecutive path boundary points.
   *
   * @param aSkips skips array to be sanitized (i.e. is modified if needed)
   * @param aPathBoundaryPositions the {@link PathBoundaryPoint}s that proceed in the same order as aSkips. Is used to detect gap sizes between to-be-connected aSkips
   * @param aBoundarylength the number of {@link TLinWorldBoundary.WorldBoundaryPoint}s in the boundary
   */
  public static void sanitizeSkips(boolean[] aSkips,
                                   ArrayList<PathBoundaryPoint> aPathBoundaryPositions, int aBoundarylength) {
    boolean allSkipsValid = true;
    // Arrays of length 0 or 1 always pass this check and are left as they are.
    for (int i = 0; i + 1 < aSkips.length; i++) {
      if (aSkips[i] == aSkips[i + 1]) {
        allSkipsValid = false;
        break;
      }
    }
    if (allSkipsValid) {
      return;
    }

    // Now let's find the longest path over the boundary. From endpoint to startpoint
    int pathlength = -Integer.MAX_VALUE;
    int longestIndex = -1;
    int poslen = aPathBoundaryPositions.size();
    for (int i = 0; i < poslen; i++) {
      // The gap is the forward distance along the boundary and wraps around. For example, with a
      // boundary of 100 points, going from index 90 to index 10 gives 10 - 90 + 100 = 20.
      int length = aPathBoundaryPositions.get((i + 1) % poslen).fNearestPointOnWorldBoundaryIndex - aPathBoundaryPositions.get(i).fNearestPointOnWorldBoundaryIndex;
      length = length < 0 ? length + aBoundarylength : length;
      if (length > pathlength) {
        longestIndex = i;
        pathlength = length;
      }
    }

    // Now change elements to create alternating transitions only.
    boolean currentValue = aSkips[longestIndex];
    for (int i = (longestIndex + 1) % aSkips.length; i != longestIndex; i = (i + 1) % aSkips.length) {
      currentValue = !currentValue;
      aSkips[i] = currentValue;
    }
  }

  /**
   * Checks whether more skipped segments have an even index than an odd index.
   *
   * @param skip for each segment on the boundary, whether it is skipped
   * @return true if there are more skipped segments with an even index than with an odd index.
   */
  private boolean isEvenSkipMajority(boolean[] skip) {
    int[] even_odd = new int[]{0, 0};
    for (int i = 0; i < skip.length; i++) {
      if (skip[i]) {
        // Skipped segments are counted by the parity of their index, even in slot 0 and odd in
        // slot 1.
        even_odd[i % 2]++;
      }
    }
    return even_odd[0] > even_odd[1];
  }

  /**
   * Checks whether a segment on the boundary is part of the object that is to be translated.
   *
   * @param aBoundary The {@link TLinWorldBoundary} to cut
   * @param aIndex0   The WorldBoundaryPoint index at the start of the segment
   * @param aIndex1   The WorldBoundaryPoint index at the end of the segment
   * @param aObject   The GXY object to cut the boundary with
   * @param aGeodetic2Model The {@link TLcdGeoReference2GeoReference} of the boundary
   * @param aContext  The GXY context
   * @return true if at most two of the sampled points of the segment lie inside the object.
   */
  private boolean isSegmentSkipped(TLinWorldBoundary aBoundary, int aIndex0, int aIndex1, Object aObject, TLcdGeoReference2GeoReference aGeodetic2Model, ILcdGXYContext aContext) {
    // Five points spread along the segment are sampled in the forward direction.
    int count = getContainmentCount(aBoundary, aIndex0, aIndex1, 5, 1, aObject, aGeodetic2Model, aContext.getGXYLayer().getModel().getModelReference(), null);

    // Two or fewer of the five samples inside the object means the segment lies mostly outside, so
    // it is skipped.
    return (count <= 2);
  }

  /**
   * Stores information on a point on both the path and the boundary of the intersect operation
   */
  public static class PathBoundaryPoint implements Comparable<PathBoundaryPoint> {
    /**
     * the subpath of the point on the path on the GXY object
     */
    public final int fSubPath;

    /**
     * the point index of this point on the sub path on the GXY object
     */
    public final int fPointInSubPathIndex;

    /**
     * the index of the nearest {@link TLinWorldBoundary.WorldBoundaryPoint} on the world boundary.
     */
    public final int fNearestPointOnWorldBoundaryIndex;

    /**
     * The next {@link PathBoundaryPoint} which should be visited when following the boundary of the source object/world boundary.
     */
    public PathBoundaryPoint fNextNeighbor;

    /**
     * the direction to walk over the boundary ({@code +1 or -1})
     */
    public int fDirection;

    /**
     * The {@link PathBoundaryPoint} at the other end of the same sub path.
     */
    public PathBoundaryPoint fCorrespondingBoundaryPoint;

    @Override
    public String toString() {
      return "Path boundary point: " + fSubPath + " " + fPointInSubPathIndex + " " + fNearestPointOnWorldBoundaryIndex + " " + fDirection;
    }

    public PathBoundaryPoint(int aSubPath,int aPointInSubPathIndex,int aNearestPointOnWorldBoundaryIndex) {
      fSubPath = aSubPath;
      fPointInSubPathIndex = aPointInSubPathIndex;
      fNearestPointOnWorldBoundaryIndex = aNearestPointOnWorldBoundaryIndex;
    }

    /**
     * Orders by boundary index, then sub path, then vertex index. This matches equals, so sorting
     * and equality agree.
     */
    @Override
    public int compareTo(PathBoundaryPoint aBoundaryPoint) {
      if (fNearestPointOnWorldBoundaryIndex < aBoundaryPoint.fNearestPointOnWorldBoundaryIndex) {
        return -1;
      }
      if (fNearestPointOnWorldBoundaryIndex > aBoundaryPoint.fNearestPointOnWorldBoundaryIndex) {
        return 1;
      }
      if (fSubPath < aBoundaryPoint.fSubPath) {
        return -1;
      }
      if (fSubPath > aBoundaryPoint.fSubPath) {
        return 1;
      }
      if (fPointInSubPathIndex < aBoundaryPoint.fPointInSubPathIndex) {
        return -1;
      }
      if (fPointInSubPathIndex > aBoundaryPoint.fPointInSubPathIndex) {
        return 1;
      }
      return 0;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      PathBoundaryPoint that = (PathBoundaryPoint) o;

      if (fNearestPointOnWorldBoundaryIndex != that.fNearestPointOnWorldBoundaryIndex) return false;
      if (fPointInSubPathIndex != that.fPointInSubPathIndex) return false;
      if (fSubPath != that.fSubPath) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = fSubPath;
      result = 31 * result + fPointInSubPathIndex;
      result = 31 * result + fNearestPointOnWorldBoundaryIndex;
      return result;
    }
  }
}
